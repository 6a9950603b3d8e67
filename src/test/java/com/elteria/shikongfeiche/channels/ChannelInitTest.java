/*
 * Checks that SDK init, with the backend reporting each channel in turn, logs exactly that
 * channel's SDK init lines. It then checks that a pause of the game reaches the last configured
 * channel. One game activity is reused for every init.
 */
package com.elteria.shikongfeiche.channels;

import static org.junit.Assert.assertEquals;

import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.APPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    /** What the channel SDK stand-ins logged, as "tag: msg". */
    private static List<String> sdkLogs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only tags with this suffix count, so framework logs and other tags can't affect the
            // comparison.
            if (item.tag.endsWith("(stand-in)")) {
                lines.add(item.tag + ": " + item.msg);
            }
        }
        return lines;
    }

    @Test
    public void initStartsOnlyTheConfiguredChannelSdk() {
        Backend.fresh();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Each row is a channel name followed by the exact log lines expected, in order. xiaomi
        // expects two lines, so its wait needs two entries.
        String[][] cases = {
                {"xiaomi", "HyDJ(stand-in): init, appId: 7001", "HyDJ(stand-in): main activity created"},
                {"oppo", "GameCenterSDK(stand-in): init"},
                {"vivo", "VivoUnionSDK(stand-in): init, appId: 7001, debug: false"},
                {"baidu", "DKPlatform(stand-in): bdgame init"},
        };
        for (String[] c : cases) {
            Backend.SERVER.setChannel(c[0]);
            // Cleared before each init so lines from the previous channel are not counted.
            ShadowLog.clear();
            APPub.init(game.get(), "10001", "vd_token_10001");
            // Waits for at least as many lines as expected. Extra lines or wrong text then fail
            // the equality below, whose message is the channel name.
            Backend.idleUntil(() -> sdkLogs().size() >= c.length - 1);
            assertEquals(c[0], String.join("|", Arrays.copyOfRange(c, 1, c.length)), String.join("|", sdkLogs()));
        }
        // The game's pause reaches the Baidu statistics through the module's lifecycle hook.
        ShadowLog.clear();
        // The last row configured the baidu channel, so one statistics line is the whole expected
        // output.
        game.pause();
        assertEquals("DKPlatform(stand-in): statistics paused", String.join("|", sdkLogs()));
        game.stop().destroy();
    }
}
