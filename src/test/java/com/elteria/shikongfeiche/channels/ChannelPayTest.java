/*
 * Pays for the same product through each channel cashier in turn and checks the pay request its
 * SDK logs. Each pass sets the backend's cashier and re-inits until the config shows it. It then
 * starts a pay that must open AppicPayActivity and runs that activity until it finishes. Finally
 * it compares the SDK's pay log with the order the backend last created.
 */
package com.elteria.shikongfeiche.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.APPay;
import com.veldaro.sdk.pub.APPub;
import com.veldaro.sdk.pub.activity.AppicPayActivity;
import com.veldaro.sdk.pub.listener.APPayListener;
import com.veldaro.sdk.pub.utils.PubConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    /**
     * Returns the first message under the tag that starts with "pay ", or null when none does.
     */
    private static String payLog(String tag) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("pay ")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void channelCashierPaysThroughItsSdkAndFinishes() {
        Backend.fresh().setChannel("oppo");
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        APPub.init(game, "10001", "vd_token_10001");
        // Waits for the first config so the loop below starts from a loaded PubConfig.
        Backend.idleUntil(() -> PubConfig.getInstance(game).isNotEmpty());
        String base = Backend.SERVER.base();
        // Each row is the cashier provider, the SDK's log tag and a prefix of the expected pay
        // log. The vivo prefix stops at vivoSignature=, so the signature's value is not compared.
        String[][] cases = {
                {"oppo", "GameCenterSDK(stand-in)", "pay PayInfo{order=%s, attach=gem_60, amount=600, callbackUrl=" + base + "/payment/notify/oppo}"},
                {"vivo", "VivoUnionSDK(stand-in)", "pay VivoPayInfo{appId=7001, transNo=VV%2$s, vivoSignature="},
                {"xiaomi", "HyDJ(stand-in)", "pay PurchaseInfo{cpOrderId=%s, productCode=mi_gem60}"},
                {"baidu", "DKPlatform(stand-in)", "pay props bd_gem60 for %s:"},
        };
        for (String[] c : cases) {
            Backend.SERVER.setCashiers(c[0]);
            APPub.init(game, "10001", "vd_token_10001");
            // Waits until the refreshed config lists this channel as the first cashier, so the pay
            // below is made with it.
            Backend.idleUntil(() -> PubConfig.getInstance(game).getPaymentCashiers().get(0).getProvider().equals(c[0]));
            // Cleared after the re-init so payLog sees only lines from this pay.
            ShadowLog.clear();
            new APPay("cp-" + c[0], "gem_60").pay(game, new APPayListener() {
                public void paySuccess(String iapId, String orderId) {
                }

                public void payFailed(String iapId, String orderId, int code, String msg) {
                    throw new AssertionError(c[0] + " failed " + code);
                }
            });
            // The pay opens its activity asynchronously, so the loop waits until a started
            // activity exists before taking it.
            Backend.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(AppicPayActivity.class.getName(), intent.getComponent().getClassName());
            AppicPayActivity paying = Robolectric.buildActivity(AppicPayActivity.class, intent).setup().get();
            // Finishing marks the end of the channel pay, so the SDK's pay log is complete by
            // then.
            Backend.idleUntil(paying::isFinishing);
            String order = Backend.SERVER.lastOrderId();
            // %s is the full order id and %2$s the same id without its first two characters. If
            // the order were AB123, the vivo transNo would be VV123. Formats that don't use the
            // second argument ignore it.
            String expected = String.format(c[2], order, order.substring(2));
            String log = payLog(c[1]);
            assertTrue(c[0] + ": " + log, log != null && log.startsWith(expected));
        }
    }
}
