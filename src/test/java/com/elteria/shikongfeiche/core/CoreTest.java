/*
 * Checks an APFuncModule's lifecycle hooks and config callback. It must see the resume of the
 * activity it was made with, get its fetched config once and ignore another activity's lifecycle.
 * It must also hear nothing once destroyed.
 */
package com.elteria.shikongfeiche.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.core.APFuncModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void moduleGetsItsConfigAndTheGameActivityUntilDestroyed() {
        Backend.fresh();
        List<String> calls = new ArrayList<>();
        // Only created here, so the module exists before the game starts and resumes.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        // The module receives the game activity, the app id and the token. Each overridden hook
        // appends its call, so the list keeps the order they arrived in.
        APFuncModule module = new APFuncModule(game.get(), "10001", "vd_token_10001", true) {
            @Override
            protected void activityOnResume(Activity activity) {
                calls.add("resume");
            }

            @Override
            protected void activityOnPause(Activity activity) {
                calls.add("pause");
            }

            @Override
            protected void stuffInConstructor() {
            }

            @Override
            protected void stuffAfterConfigFetched() {
                calls.add("config");
            }

            @Override
            protected String getModuleConfigType() {
                return "TrackingConfig";
            }
        };
        game.start().resume();
        // A second, separate activity runs its whole lifecycle; its pause must not reach the
        // module.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy(); // not the game's
        Backend.idleUntil(() -> calls.contains("config"));
        // Destroyed before the game pauses, so a recorded "pause" would mean the module kept
        // listening.
        module.destroy();
        game.pause().stop().destroy();
        assertEquals(asList("resume", "config"), calls);
    }
}
