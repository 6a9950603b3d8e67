/*
 * Tests of APPub's redeem-code and IAP-list calls against the fixture's fake server. Rec keeps
 * what a callback delivers, in order, in got: a map means a granted reward and an integer means an
 * error code. Between cases the tests rewrite the fixture config with config(...) and call init()
 * again, so the changed voucher settings apply to the next redeem.
 */
package com.elteria.shikongfeiche.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.veldaro.sdk.pub.APIAP;
import com.veldaro.sdk.pub.APPub;
import com.veldaro.sdk.pub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Redeem codes and the IAP list. */
public class RedeemIapTest extends PubFixture {

    private Object redeem(String code) {
        Rec rec = new Rec();
        APPub.redeemCode(act, code, rec);
        return rec.first();
    }

    @Test
    public void redeemGrantsAListedCodeOnceAndReportsServerFaults() {
        // The permission is granted first because, as the next test shows, a redeem without it
        // stops at 55010 before it reaches the server.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        Map<String, Object> reward = new HashMap<>();
        reward.put("gem", 100);
        reward.put("gold", 5000);
        assertEquals(reward, redeem("WELCOME2024"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        assertEquals(59998, redeem("WELCOME2024")); // refused: once per device

        // Each server fault maps to its own code: a failed HTTP request gives 59994, and a reply
        // that parses but has no "code" gives 59993.
        config(false, "voucher_redeem_api", server.base() + "/voucher/missing"); // HTTP 404
        init();
        assertEquals(59994, redeem("VIPGIFT888"));
        config(false, "voucher_redeem_api", server.base() + "/api/activate"); // JSON without "code"
        init();
        assertEquals(59993, redeem("VIPGIFT888"));
    }

    @Test
    public void redeemDisabledOrWithoutPhonePermissionFailsBeforeAsking() {
        // With "voucher" at "0" redeem answers 55002; at "1" but without the phone permission it
        // answers 55010 and opens the permission tips.
        config(false, "voucher", "0");
        init();
        assertEquals(55002, redeem("WELCOME2024"));

        config(false, "voucher", "1");
        init();
        assertEquals(55010, redeem("WELCOME2024"));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.appic_pub_permission_tips_grantBtn).performClick();
        assertFalse(tips.isShowing());
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(act).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, server.hits("/voucher/redeem"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void iapListPollsUntilTheConfigArrivesAndGivesTheFirstCashiersIaps() {
        // The list is asked for straight after init, before the config has arrived, so the call
        // must poll for it within the 60 s limit.
        APPub.init(act, "10001", "vd_token_10001");
        Rec rec = new Rec();
        APPub.loadIAPList(act, 60000, rec);
        List<APIAP> iaps = (List<APIAP>) rec.first();
        assertEquals(3, iaps.size());
        assertEquals("gem_60", iaps.get(0).getIapID());
        assertEquals("com.elteria.shikongfeiche.gem60", iaps.get(0).getChannelIAPID());
        assertEquals(600, iaps.get(0).getPrice());
        assertEquals(990, iaps.get(2).getPrice()); // "9.90" yuan
        // Idling past the limit checks that success cancels the time-out, so the callback fires
        // only once.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, rec.got.size()); // no time-out after success
    }

    @Test
    public void iapListTimesOutWithoutConfigAndRefusesANullActivity() {
        server.setFail("/module/config", true);
        APPub.init(act, "10001", "vd_token_10001");
        Rec rec = new Rec();
        APPub.loadIAPList(act, 3000, rec);
        assertEquals(55011, rec.first());
        assertEquals(1, rec.got.size());
        // A null activity is refused at once with 59993, which is the second value recorded.
        APPub.loadIAPList(null, 3000, rec);
        assertEquals(59993, rec.got.get(1));
    }
}
