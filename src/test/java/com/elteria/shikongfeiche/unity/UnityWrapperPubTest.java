/*
 * Robolectric tests of the Unity wrapper's publishing calls: init, pause, exit, IAP list, redeem
 * and pay. Answers reach the game as delegate messages whose argument joins fields with "#".
 * Structured data, such as the IAP list and a redeem reward, travels as base64 JSON.
 */
package com.elteria.shikongfeiche.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.elteria.shikongfeiche.Backend;
import com.veldaro.sdk.pub.utils.PubConfig;
import com.veldaro.sdk.unitywrapper.APSDKUnityWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class UnityWrapperPubTest extends UnityHost {

    /**
     * Waits until PubConfig holds the backend's config, so that later calls see it; the init test
     * expects exactly one config request.
     */
    private void initPub() {
        APSDKUnityWrapper.initPub(activity, "10001", "vd_token_10001");
        Backend.idleUntil(() -> PubConfig.getInstance(activity).isNotEmpty());
    }

    /** Unity decodes with a line-break-tolerant decoder (the wrapper's base64 has line breaks). */
    private static JSONObject base64Json(String text) throws Exception {
        return new JSONObject(new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8));
    }

    @Test
    public void initPauseAndExitReachPub() {
        initPub();
        assertEquals(1, Backend.SERVER.hits("/module/config"));

        APSDKUnityWrapper.pauseGame(activity);
        // Pause has no visible effect, so the test checks for APPub's own log line.
        assertTrue(ShadowLog.getLogsForTag("APPub").stream().anyMatch(l -> l.msg.equals("pauseGame...")));

        APSDKUnityWrapper.exitGame(activity);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void iapListArrivesAsBase64JsonOrTimesOut() throws Exception {
        // Before initPub there is no config, so the call ends after its 3 s limit with 55011 and
        // the time-out message.
        APSDKUnityWrapper.loadIAPList(activity, 3000); // no config yet: nothing to list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("55011#获取商品列表超时", received("csIAPListLoadFailed"));

        initPub();
        APSDKUnityWrapper.loadIAPList(activity, 3000);
        JSONArray list = base64Json(received("csIAPListLoadSuccess")).getJSONArray("iap_list");
        assertEquals(3, list.length());
        JSONObject first = list.getJSONObject(0);
        assertEquals("gem_60", first.getString("id"));
        assertEquals("com.elteria.shikongfeiche.gem60", first.getString("channelIAPID"));
        assertEquals("60钻石", first.getString("productName"));
        assertEquals(600, first.getInt("price"));
    }

    @Test
    public void redeemSendsCodeWithBase64RewardOrTheFailure() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The fixed ANDROID_ID gives the device an identity for the once-per-device rule, and the
        // permission lets redeem reach the server.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "t6device");
        initPub();

        APSDKUnityWrapper.redeemCode(activity, "WELCOME2024");
        // Success sends the code and the base64 reward joined by "#"; the repeat fails with the
        // code, the error code and its ErrorCodes message.
        String[] parts = received("csRedeemCodeSuccess").split("#");
        assertEquals("WELCOME2024", parts[0]);
        JSONObject reward = base64Json(parts[1]);
        assertEquals(100, reward.getInt("gem"));
        assertEquals(5000, reward.getInt("gold"));

        APSDKUnityWrapper.redeemCode(activity, "WELCOME2024"); // once per device
        assertEquals("WELCOME2024#59998#" + com.veldaro.sdk.core.others.ErrorCodes.getErrorMsg(59998),
                received("csRedeemCodeFailed"));
    }

    @Test
    public void payFailureSendsIapOrderCodeAndMessage() {
        // With the pailedi cashier an unknown IAP id fails with 55008, reported as IAP id, order
        // id, code and message.
        Backend.SERVER.setCashiers("pailedi");
        initPub();

        APSDKUnityWrapper.pay(activity, "cp-order-7", "no_such_iap");
        assertEquals("no_such_iap#cp-order-7#55008#该支付方式下没有此商品", received("csPayFailed"));
    }
}
