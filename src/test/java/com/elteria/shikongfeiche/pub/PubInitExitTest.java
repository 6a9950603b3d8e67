/*
 * Tests, built on the shared PubFixture, of how APPub starts on each channel and of pause and
 * exit. Each test sets the channel on the fake server before init, and PubConfig is then expected
 * to report that channel. Only pailedi should start JG, which activates once and then shows its
 * login dialog. The exit test logs into JG first, so that it can see exit clear the user before
 * the activity and the process end.
 */
package com.elteria.shikongfeiche.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.Process;

import com.elteria.paysdk.old.common.JGContext;
import com.elteria.shikongfeiche.Backend;
import com.veldaro.sdk.pub.APPub;
import com.veldaro.sdk.pub.utils.PubConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Without a channel SDK: init per channel, pause, exit. */
public class PubInitExitTest extends PubFixture {

    /**
     * Null until JG has added its login fragment, which is how the tests tell whether JG started
     * at all.
     */
    private DialogFragment login() {
        return (DialogFragment) act.getFragmentManager().findFragmentByTag("login");
    }

    /** APPub.init with channel pailedi: JG is initialised with the channel config, then its login dialog shows. */
    private void initPailedi() {
        server.setChannel("pailedi");
        init();
        // The null checks cover a fragment that has been added but whose dialog is not yet
        // created; idling until the dialog shows puts the later steps after JG's start-up.
        Backend.idleUntil(() -> login() != null && login().getDialog() != null && login().getDialog().isShowing());
    }

    @Test
    public void initWithPailediStartsJgThenItsLoginDialog() {
        initPailedi();
        assertEquals("pailedi", PubConfig.getInstance(app).getChannelName());
        assertEquals(1, server.hits("/api/activate"));
        // channel_appid is the JG game id, channel_appkey the JG channel
        assertEquals("7001", JGContext.mInitinfo.getGame_id());
        assertEquals("jg_official", JGContext.getChannel());
    }

    @Test
    public void initWithAChannelWhoseSdkIsAbsentStartsNothing() {
        for (String channel : new String[]{"xiaomi", "oppo", "vivo", "baidu"}) {
            server.setChannel(channel);
            init();
            assertEquals(channel, PubConfig.getInstance(app).getChannelName());
        }
        Backend.idleUntil(() -> true);
        assertEquals(0, server.hits("/api/activate"));
        assertNull(login());
    }

    @Test
    public void pauseKeepsTheGameAndExitLogsOutOfJgThenEndsTheProcess() {
        initPailedi();
        loginJg();
        assertNotNull(JGContext.getNowLoginUser());

        APPub.pauseGame(act);
        assertFalse(act.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        APPub.exitGame(act);
        assertNull(JGContext.getNowLoginUser());
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
