/*
 * Base for the Unity-wrapper tests: each test gets a reset fake backend, an empty record of Unity
 * messages and a fresh running UnityPlayerActivity, which is destroyed afterwards. Tests wait for
 * the wrapper's asynchronous answers through received().
 */
package com.elteria.shikongfeiche.unity;

import static org.junit.Assert.assertEquals;

import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Unity game's side: its activity, and the messages the wrapper sends to its delegate object. */
abstract class UnityHost {
    ActivityController<UnityPlayerActivity> game;
    UnityPlayerActivity activity;

    @Before
    public void startGame() {
        Backend.fresh().setChannel("huawei"); // a channel that starts no SDK of its own
        UnityPlayer.clearSentMessages();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
    }

    @After
    public void stopGame() {
        game.pause().stop().destroy();
    }

    /** Idles until the delegate gets a call of method, and returns its argument. */
    static String received(String method) {
        // The one-element array carries the match out of the lambda. Clearing the record on a
        // match means the next received() only sees later messages, and every match must target
        // APSDKServiceDelegate.
        String[] found = new String[1];
        Backend.idleUntil(() -> {
            for (UnityPlayer.SentMessage m : UnityPlayer.getSentMessages()) {
                if (m.methodName.equals(method)) {
                    assertEquals("APSDKServiceDelegate", m.gameObject);
                    found[0] = m.message;
                    UnityPlayer.clearSentMessages();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
