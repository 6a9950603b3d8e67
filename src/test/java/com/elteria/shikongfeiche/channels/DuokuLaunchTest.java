package com.elteria.shikongfeiche.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.activity.AppicPayLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DuokuLaunchTest {

    @Test
    public void gameStartsOnlyFromDuokuInitCallback() {
        // APApplication ran PubAPApplicationInvoker, which starts Duoku at application level.
        assertTrue(ShadowLog.getLogsForTag("DKPlatform(stand-in)").stream().anyMatch(l -> l.msg.equals("application init")));
        AppicPayLauncherActivity launcher = Robolectric.buildActivity(AppicPayLauncherActivity.class).create().get();
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        assertFalse(launcher.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
