/*
 * Checks that the launcher activity, driven up to resume, opens the Unity game activity, asks for
 * landscape and finishes itself.
 */
package com.elteria.shikongfeiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.activity.AppicPayLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsTheGameActivityWithItsOrientationAndFinishes() {
        // setup() runs create, start and resume, so everything the launcher does in those steps
        // has happened before the asserts below.
        AppicPayLauncherActivity launcher = Robolectric.buildActivity(AppicPayLauncherActivity.class).setup().get();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
        assertTrue(launcher.isFinishing());
    }
}
