/*
 * Checks what AppicPayActivity does for each cashier once APPay.pay has made a preorder: Alipay
 * and WeChat wap pages, WeChat's app payment through its OpenSDK, and the handover to JG for
 * pailedi. Each test installs the payment app it needs. pay then limits the backend to that single
 * cashier, inits the pub SDK, pays from the game and captures the intent the game started. open
 * builds the paying page from that intent, so the page runs as if the game had launched it.
 */
package com.elteria.shikongfeiche.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.veldaro.sdk.pub.APPay;
import com.veldaro.sdk.pub.R;
import com.veldaro.sdk.pub.activity.AppicPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The paying page AppicPayActivity, opened by APPay.pay with the cashier's preorder data. */
public class AppicPayActivityTest extends PubFixture {
    /** WeChat's release certificate, which the OpenSDK checks before it sends a request. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** The intent APPay.pay starts the paying page with, for a single cashier. */
    private Intent pay(String cashier) {
        // With one cashier the SDK skips the chooser and starts the paying page directly, which
        // started then collects.
        server.setCashiers(cashier);
        init();
        new APPay("cp-3", "gem_60").pay(act, new Rec());
        return started();
    }

    private ActivityController<AppicPayActivity> open(String cashier) {
        // setup runs create through resume, so the page has already acted on its cashier when the
        // test looks.
        return Robolectric.buildActivity(AppicPayActivity.class, pay(cashier)).setup();
    }

    private String wapUrl() {
        // Meaningful only after pay, since lastOrderId is the order pay created.
        return server.base() + "/pay/wap?order_id=" + server.lastOrderId();
    }

    @Test
    public void alipayWapOpensItsUrlInTheDialogStyledPageWhichClosesOnReturn() throws Exception {
        install(pkg("com.eg.android.AlipayGphone"));
        ActivityController<AppicPayActivity> paying = open(APPay.ALIPAY_WAP);
        AppicPayActivity page = paying.get();
        // Read from the manifest entry, so it confirms the page is declared with the dialog style.
        assertEquals(R.style.appic_payingDialog,
                app.getPackageManager().getActivityInfo(page.getComponentName(), 0).theme);
        assertNotNull(page.findViewById(R.id.appic_pay_paying_tipsView));
        // For the Alipay wap cashier, the page hands the URL to an ACTION_VIEW intent instead of
        // loading it itself.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(wapUrl(), view.getDataString());

        // Pause, stop and restart model the return from the external app; the page finishes once
        // that has run on the main looper.
        paying.pause().stop().restart();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void weixinWapLoadsItsUrlWithTheMerchantRefererAndCloseFinishes() {
        install(pkg("com.tencent.mm"));
        AppicPayActivity page = open(APPay.WEIXIN_WAP).get();
        // For weixin_wap, the page loads the URL in its own WebView instead.
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.appic_pay_paying_webView));
        assertEquals(wapUrl(), web.getLastLoadedUrl());
        assertEquals(server.base(), web.getLastAdditionalHttpHeaders().get("Referer"));

        // The close button finishes the page without any looper idling.
        page.findViewById(R.id.appic_pay_paying_closeBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void weixinH5SendsAPayRequestToWeChatThroughTheOpenSdk() {
        PackageInfo wechat = pkg("com.tencent.mm");
        // Signature parses the hex string into the certificate bytes reported for the installed
        // package.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        install(wechat);
        AppicPayActivity page = open(APPay.WEIXIN_H5).get();
        // The pay request reaches WeChat as an activity intent whose extras carry the pay fields.
        Intent toWeChat = shadowOf(page).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        assertEquals("1601234567", toWeChat.getStringExtra("_wxapi_payreq_partnerid"));
    }

    @Test
    public void pailediHandsThePaymentToJgsPayUi() {
        server.setChannel("pailedi");
        // The intent is captured before any JG user is stored; loginJg stores one before the page
        // opens.
        Intent paying = pay(APPay.PAILEDI);
        loginJg();
        Robolectric.buildActivity(AppicPayActivity.class, paying).setup();
        // Passes once the backend has seen exactly one get_buy_type request; run fails after 30
        // seconds otherwise.
        run(() -> server.hits("/api/get_buy_type") == 1);
    }
}
