/*
 * Drives APPay.pay from the game activity and records every answer in a Rec. The first two tests
 * take an order through the chooser or a single cashier to the paying page. Resuming the game then
 * polls /payment/complete until the order is paid or the user gives up in the options dialog. The
 * last test walks through the error codes. Between calls it changes the backend config and runs
 * init again so the SDK picks up the change.
 */
package com.elteria.shikongfeiche.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaro.sdk.pub.APPay;
import com.veldaro.sdk.pub.R;
import com.veldaro.sdk.pub.activity.AppicPayActivity;
import com.veldaro.sdk.pub.bean.PayBaseData;
import com.veldaro.sdk.pub.bean.PayWXWapData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** APPay.pay, its chooser, the preorder, the order poll back in the game, and its error codes. */
public class PayTest extends PubFixture {

    private static Dialog dialog() {
        // The most recently shown dialog, whether chooser or options.
        return ShadowDialog.getLatestDialog();
    }

    /** The options dialog once the order poll gives up, after this many polls in all. */
    private Dialog optionsAfter(int polls) {
        // Matches only the exact poll total, so a count that runs past it never matches and run
        // times out.
        run(() -> server.hits("/payment/complete") == polls && dialog().isShowing()
                && dialog().findViewById(R.id.appic_pay_check_failedBtn) != null);
        return dialog();
    }

    /** Pays iap, then clicks the chooser's cashier at pick, or its close button for -1, or nothing for null. */
    private Object pay(String iap, Integer pick) {
        Rec rec = new Rec();
        // pick indexes the chooser's rows; in this backend's order 1 is weixin_wap and 3 is
        // pailedi.
        new APPay("cp-9", iap).pay(act, rec);
        if (pick != null) {
            Dialog chooser = dialog();
            (pick < 0 ? chooser.findViewById(R.id.appic_pay_dialog_closeBtn)
                    : ((LinearLayout) chooser.findViewById(R.id.appic_pay_dialog_methodLayout)).getChildAt(pick)).performClick();
        }
        // Waits in run for the first answer, so null suits only calls that answer without a click.
        return rec.first();
    }

    @Test
    public void payThroughTheChooserPollsTheUnpaidOrderUntilTheUserGivesUp() {
        install(pkg("com.tencent.mm"));
        init();
        Rec rec = new Rec();
        new APPay("cp-1", "gem_60").pay(act, rec);
        Dialog chooser = dialog();
        assertEquals("6.00元", ((TextView) chooser.findViewById(R.id.appic_pay_dialog_moneyView)).getText().toString());
        LinearLayout cashiers = chooser.findViewById(R.id.appic_pay_dialog_methodLayout);
        assertEquals(4, cashiers.getChildCount());
        assertNotNull(((ImageView) cashiers.getChildAt(0).findViewById(R.id.appic_pay_item_iconView)).getDrawable());
        cashiers.getChildAt(1).performClick(); // weixin_wap
        Intent paying = started();
        assertEquals(AppicPayActivity.class.getName(), paying.getComponent().getClassName());
        assertEquals(APPay.WEIXIN_WAP, paying.getStringExtra("cashier"));
        PayWXWapData data = (PayWXWapData) paying.getSerializableExtra("pay_data");
        assertEquals(server.lastOrderId(), data.getOrderId());
        assertEquals(server.base() + "/pay/wap?order_id=" + server.lastOrderId(), data.getUrl());

        // Resuming starts the poll; five unpaid answers bring up the options dialog.
        game.pause().resume(); // back in the game from the paying page
        optionsAfter(5).findViewById(R.id.appic_pay_check_recheckBtn).performClick();
        // Recheck starts another five polls, ten in all; giving up then makes 55009 the only
        // answer.
        optionsAfter(10).findViewById(R.id.appic_pay_check_failedBtn).performClick();
        assertEquals(Collections.singletonList(55009), rec.got);
        game.pause().resume();
        // A later resume shows no dialog, so polling has stopped.
        assertFalse(dialog().isShowing()); // no further poll
    }

    @Test
    public void aSingleCashierSkipsTheChooserAndAPaidOrderSucceedsOnce() {
        server.setCashiers("pailedi");
        init();
        Rec rec = new Rec();
        new APPay("cp-2", "gem_300").pay(act, rec);
        Intent paying = started();
        assertEquals(APPay.PAILEDI, paying.getStringExtra("cashier"));
        String order = ((PayBaseData) paying.getSerializableExtra("pay_data")).getOrderId();
        // Marked paid on the backend before the game resumes, so the first poll finds it paid.
        assertTrue(server.markPaid(order));

        game.pause().resume();
        // Waits for the success; the second resume must neither poll nor answer again.
        rec.first();
        game.pause().resume();
        assertFalse(dialog().isShowing()); // no further poll
        assertEquals(Collections.singletonList("paid gem_300/cp-2"), rec.got);
        assertEquals(1, server.hits("/payment/complete"));
    }

    @Test
    public void payReportsEachErrorCode() {
        init();
        assertEquals(55005, pay("gem_60", -1));
        assertEquals(55007, pay("gem_60", 1)); // weixin_wap without WeChat
        assertEquals(55008, pay("no_such_iap", 3)); // pailedi
        // Later cases point the preorder URL elsewhere through config, each followed by init so
        // the stored config actually changes.
        server.setFail("/payment/preorder", true);
        assertEquals(59998, pay("gem_60", 3));
        config(true, "payment_preorder_api", server.base() + "/payment/missing"); // HTTP 404
        init();
        assertEquals(59994, pay("gem_60", 3));
        config(true, "payment_preorder_api", server.base() + "/api/activate"); // JSON without "code"
        init();
        assertEquals(59993, pay("gem_60", 3));
        // With no cashiers, pay answers 55004 without any click; with payment switched off, it
        // answers 55003.
        server.setCashiers();
        init();
        assertEquals(55004, pay("gem_60", null));
        config(false, "payment", "0");
        init();
        assertEquals(55003, pay("gem_60", null));
        // None of these attempts left an order on the backend.
        assertEquals(0, server.orders().size());
    }
}
