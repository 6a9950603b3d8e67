/*
 * Checks that the launcher waits for the Duoku SDK's init callback before it opens the game. It
 * also checks that the launcher still opens the game at once when that init throws.
 */
package com.elteria.shikongfeiche.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duoku.platform.single.DKPlatform;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.activity.AppicPayLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DuokuLaunchTest {

    @Test
    public void gameStartsOnlyFromDuokuInitCallback() {
        // APApplication ran PubAPApplicationInvoker, which starts Duoku at application level.
        assertTrue(ShadowLog.getLogsForTag("DKPlatform(stand-in)").stream().anyMatch(l -> l.msg.equals("application init")));
        // Only create() runs and the looper is not idled, so the asserts below show the game is
        // not started from onCreate itself.
        AppicPayLauncherActivity launcher = Robolectric.buildActivity(AppicPayLauncherActivity.class).create().get();
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        assertFalse(launcher.isFinishing());

        // Idling runs the pending init callback, which starts the game and finishes the launcher.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void gameStillStartsWhenDuokuInitThrows() {
        // Keeps the singleton's handler so the finally block can put it back.
        Object handler = ReflectionHelpers.getField(DKPlatform.getInstance(), "mainHandler");
        ReflectionHelpers.setField(DKPlatform.getInstance(), "mainHandler", null); // init then throws
        try {
            // No idle here: with init failing, the game is started and the launcher finished
            // during create itself.
            AppicPayLauncherActivity launcher = Robolectric.buildActivity(AppicPayLauncherActivity.class).create().get();
            assertEquals(UnityPlayerActivity.class.getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launcher.isFinishing());
        } finally {
            // Restored even when an assert fails, so later code in the run sees DKPlatform's
            // normal handler.
            ReflectionHelpers.setField(DKPlatform.getInstance(), "mainHandler", handler);
        }
    }
}
