/*
 * Follows JGSDK.Pay from the pay-type list to JGPayViewActivity and back to the game's listener.
 * choose() clicks a row and returns the intent the SDK starts. open() builds that activity.
 * follow() feeds links to the page's WebViewClient the way a click in the page would. Results
 * arrive as "CODE order" strings through last(), so every check depends on whether the order was
 * paid, failed or closed, and on login state and the tourist flag set before Pay.
 */
package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elteria.paysdk.old.JGPayViewActivity;
import com.elteria.paysdk.old.JGSDK;
import com.elteria.shikongfeiche.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JgPayTest extends JgSession {

    private ListView payList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, so waits on this end once the pay-type list is actually
        // visible.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id("pld_payview_list")) : null;
    }

    /** Picks a pay type in PayUI; returns the intent of the pay page it starts. */
    private Intent choose(int position) {
        // Waits for the list, clicks the row at this position, and waits for the started activity.
        // getNextStartedActivity then removes that intent from the queue.
        Backend.idleUntil(() -> payList() != null);
        payList().performItemClick(null, position, position);
        Backend.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private Activity open(Intent intent) {
        return start(Robolectric.buildActivity(JGPayViewActivity.class, intent));
    }

    private ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(id("p8_payview_wv")));
    }

    private void follow(Activity page, String url) {
        WebView view = page.findViewById(id("p8_payview_wv"));
        // Calls the client directly, so any intent it starts or finish it triggers happens
        // synchronously.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void paidOrderOfAChosenPayTypeSucceedsFromThePayPage() {
        init();
        login("racer_01", "NormalUser");
        JGSDK.getInstance().Pay(game, payInfo(), pay);
        Backend.idleUntil(() -> payList() != null);
        ListView list = payList();
        String shown = "";
        View row = null;
        // Reusing the previous row in getView checks that every row's text is rewritten on a
        // recycled view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            row = list.getAdapter().getView(i, row, list); // a scrolled list hands a row back for reuse
            shown += ((TextView) row.findViewById(id("pld_payview_list_desc"))).getText() + ";";
        }
        assertEquals("支付宝支付;微信支付;微信H5支付;", shown);

        // Position 1 is the second listed type. Choosing it creates an order, whose id the intent
        // carries.
        Intent intent = choose(1);
        String order = Backend.SERVER.lastOrderId();
        assertEquals(order, intent.getStringExtra("order_id"));
        Activity page = open(intent);
        // This type loads the server's pay page for the order.
        assertEquals(Backend.SERVER.base() + "/pay/page?order_id=" + order, web(page).getLastLoadedUrl());

        // A weixin: link is passed to the system as an ACTION_VIEW intent.
        follow(page, "weixin://wap/pay?prepayid%3Dwx1");
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin", app.getData().getScheme());

        // Only after the server marks the order paid does the return link finish the page and
        // report success with that order id.
        Backend.SERVER.markPaid(order);
        follow(page, "jgsdk://returngame");
        assertTrue(page.isFinishing());
        Backend.idleUntil(() -> !events.isEmpty());
        assertEquals("WX_PAY_SUCCESS " + order, last());
    }

    @Test
    public void payFailsBeforeLoginAndAnUnpaidOrderFailsOnReturnAndClosesOnClose() {
        init();
        JGSDK.getInstance().Pay(game, payInfo(), pay);
        // Before login, Pay fails at once, with no idling, using the caller's order id.
        assertEquals("WX_PAY_FAILURE cp-1001", last());
        login("racer_02", "NormalUser");
        JGSDK.getInstance().Pay(game, payInfo(), pay);
        Backend.idleUntil(() -> payList() != null);
        // Backing out of the list reports a close for the caller's order.
        ShadowDialog.getLatestDialog().findViewById(id("pld_payview_back")).performClick();
        assertEquals("WX_PAY_CLOSE cp-1001", last());

        JGSDK.getInstance().Pay(game, payInfo(), pay);
        // Position 2 is the third type. Its page loads a URL the server returns, not the pay page.
        Intent intent = choose(2);
        String order = intent.getStringExtra("order_id");
        Activity page = open(intent);
        // WeChat H5: the order's url answers the pay URL, loaded with the merchant Referer
        Backend.idleUntil(() -> web(page).getLastLoadedUrl() != null);
        assertTrue(web(page).getLastLoadedUrl().startsWith("https://wx.tenpay.com/"));
        assertEquals("http://api.sdk.example", web(page).getLastAdditionalHttpHeaders().get("Referer"));

        follow(page, "jgsdk://returngame");
        Backend.idleUntil(() -> last().endsWith(order));
        // An unpaid order reports failure on return, tagged with the server's order id.
        assertEquals("WX_PAY_FAILURE " + order, last());
        events.clear();
        // closed at once: the page is gone before its pay URL comes back
        ActivityController<JGPayViewActivity> closed = Robolectric.buildActivity(JGPayViewActivity.class, intent).create().start().resume();
        // The activity is destroyed right after the click, and the close still reaches the game.
        closed.get().findViewById(id("p8_payview_backgame")).performClick();
        closed.pause().stop().destroy();
        Backend.idleUntil(() -> !events.isEmpty());
        assertEquals("WX_PAY_CLOSE " + order, last());
        events.clear();
        // with the network gone the order check fails as plain text, and closing still tells the game
        networkOff();
        open(intent).findViewById(id("p8_payview_backgame")).performClick();
        // Here the close is reported synchronously, without idling.
        assertEquals("WX_PAY_CLOSE " + order, last());
    }

    @Test
    public void touristWithTheSwitchOnBindsAPhoneBeforeThePayTypes() {
        Backend.SERVER.setFlag("is_tourist", "1");
        init();
        login("yk_guest01", "Default");
        JGSDK.getInstance().Pay(game, payInfo(), pay);
        shadowOf(game.getMainLooper()).idle();
        // A tourist with the switch on is sent to the login dialog's bind view instead of the pay
        // types.
        assertEquals(View.VISIBLE, loginDialog().findViewById(id("tv_bind_text")).getVisibility());
        loginDialog().findViewById(id("iv_back")).performClick();
        shadowOf(game.getMainLooper()).idle();
        // Backing out fails the pay, and the pay types are never requested.
        assertEquals("WX_PAY_FAILURE cp-1001", last());
        assertEquals(0, Backend.SERVER.hits("/api/get_buy_type"));

        JGSDK.getInstance().Pay(game, payInfo(), pay);
        Backend.idleUntil(() -> game.getFragmentManager().findFragmentByTag("login") != null);
        View root = loginDialog();
        ((EditText) root.findViewById(id("et_user_phone"))).setText("13800138000");
        root.findViewById(id("btn_code")).performClick();
        Backend.idleUntil(() -> Backend.SERVER.lastSmsCode("13800138000") != null);
        ((EditText) root.findViewById(id("et_password_code"))).setText(Backend.SERVER.lastSmsCode("13800138000"));
        root.findViewById(id("btn_login_register")).performClick();
        // Binding a phone inside Pay goes straight on to the pay-type list.
        Backend.idleUntil(() -> payList() != null);
        // The bind also raises the guest account to "NormalUser" on the server.
        assertEquals("NormalUser", Backend.SERVER.account("yk_guest01").get("istemp"));
    }
}
