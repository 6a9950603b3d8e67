/*
 * Checks that pausing the game goes through the Duoku SDK without finishing the game. It then
 * checks that exiting first shows a confirmation dialog, and that only its positive button
 * finishes the activity and kills the process.
 */
package com.elteria.shikongfeiche.channels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.APPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DuokuExitTest {

    /**
     * True when any message under the tag starts with msg, so text after the expected part doesn't
     * matter.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pauseAndExitGoThroughDuoku() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        APPub.pauseGame(game);
        // Idles the main looper so any work posted by pauseGame has run before the log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("APPub", "baidu sdk pause invoke complete"));
        assertFalse(game.isFinishing());

        APPub.exitGame(game);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(game.isFinishing());
        // Until the dialog is answered, nothing is finished or killed. ShadowProcess records the
        // kill instead of ending the test process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so work posted by the click runs before the finishing and kill checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
