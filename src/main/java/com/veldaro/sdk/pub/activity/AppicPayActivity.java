/*
 * Shows a dialog-style paying page and hands one order to the payment route named by its cashier.
 * start packs the cashier and a PayBaseData into the Intent; onCreate reads them back and
 * startPayment picks one route. Routes that open a browser or another app set leftForPayment, and
 * onRestart closes the page when the user comes back. Routes through a channel SDK close it from
 * that SDK's result callback. Every ending, an unsupported cashier or a missing SDK included, goes
 * through finishPaying, which only logs the outcome.
 */
package com.veldaro.sdk.pub.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.pub.APIAP;
import com.veldaro.sdk.pub.APPay;
import com.veldaro.sdk.pub.R;
import com.veldaro.sdk.pub.bean.PayAliwapData;
import com.veldaro.sdk.pub.bean.PayBaseData;
import com.veldaro.sdk.pub.bean.PayOppoData;
import com.veldaro.sdk.pub.bean.PayVivoData;
import com.veldaro.sdk.pub.bean.PayWXData;
import com.veldaro.sdk.pub.bean.PayWXWapData;
import com.veldaro.sdk.pub.utils.PubConfig;
import com.veldaro.sdk.pub.utils.SdkPresenceChecker;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGCallPayListener;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.PurchaseInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付中页面：以对话框样式显示，调起所选支付方式的支付。支付结果不在这里判断，
 * 本页面关闭后游戏页面恢复，由 APPay 向服务器查询订单状态。
 */
public class AppicPayActivity extends Activity {
    private static final String TAG = "AppicPayActivity";
    /**
     * start writes these keys and onCreate reads them; both must match.
     */
    private static final String EXTRA_CASHIER = "cashier";
    private static final String EXTRA_PAY_DATA = "pay_data";

    private WebView webView;
    /**
     * 已跳转到外部页面或应用（浏览器、微信）去支付：用户回到本页面时关闭它。
     */
    private boolean leftForPayment = false;

    /**
     * 打开支付中页面
     *
     * @param activity：游戏页面
     * @param cashier：支付方式，APPay 中的常量
     * @param payData：PayBaseData 或其子类
     */
    public static void start(Activity activity, String cashier, Serializable payData) {
        Intent intent = new Intent(activity, AppicPayActivity.class);
        intent.putExtra(EXTRA_CASHIER, cashier);
        // onCreate casts the extra to PayBaseData, so any other Serializable fails there with
        // ClassCastException.
        intent.putExtra(EXTRA_PAY_DATA, payData);
        // Started from the game activity itself, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appic_pay_paying);
        // 只能通过关闭按钮（或返回键）关闭，点对话框外不关闭
        setFinishOnTouchOutside(false);
        TextView tipsView = (TextView) findViewById(R.id.appic_pay_paying_tipsView);
        webView = (WebView) findViewById(R.id.appic_pay_paying_webView);
        // The close button ends the page at any time, even while an SDK route is still waiting for
        // its callback.
        findViewById(R.id.appic_pay_paying_closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tipsView.setText("正在调起支付，支付完成后请返回游戏...");
        startPayment(getIntent().getStringExtra(EXTRA_CASHIER), (PayBaseData) getIntent().getSerializableExtra(EXTRA_PAY_DATA));
    }

    @Override
    protected void onRestart() {
        // onRestart runs only after the page was stopped, which leaving for another app causes;
        // channel SDK screens that stop the page trigger it too, but then leftForPayment is false.
        super.onRestart();
        // 从浏览器或微信返回：关闭本页面，让游戏页面恢复并查询订单
        if (leftForPayment) {
            finishPaying("back from the payment page.");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, so it is released along with the
            // page.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 根据支付方式调起支付
     */
    private void startPayment(String cashier, PayBaseData data) {
        LogUtils.i(TAG, "start payment, cashier: " + cashier + ", order: " + data.getOrderId());
        // Each case casts data to the subclass its cashier's pay data uses, so a mismatch throws
        // ClassCastException; a null cashier makes the switch itself throw NullPointerException.
        switch (cashier) {
            case APPay.ALIPAY_WAP:
                openExternal(((PayAliwapData) data).getUrl());
                break;
            case APPay.WEIXIN_WAP:
                loadWxWap((PayWXWapData) data);
                break;
            case APPay.WEIXIN_H5:
                sendWxPayReq((PayWXData) data);
                break;
            case APPay.OPPO:
                payWithOppo((PayOppoData) data);
                break;
            case APPay.VIVO:
                payWithVivo((PayVivoData) data);
                break;
            case APPay.XIAOMI:
                payWithXiaomi(data);
                break;
            case APPay.BAIDU:
                payWithBaidu(data);
                break;
            case APPay.PAILEDI:
                payWithPld(data);
                break;
            default:
                finishPaying("unsupported cashier: " + cashier);
                break;
        }
    }

    /**
     * 用浏览器或对应应用打开支付地址
     */
    private void openExternal(String url) {
        try {
            // A URI that no installed app handles throws here, so the page closes at once instead
            // of waiting.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            leftForPayment = true;
        } catch (Exception e) {
            finishPaying("no app can open the payment url: " + url);
        }
    }

    /**
     * 微信WAP支付：带 Referer（商户域名）在页面内打开支付地址，支付页跳转到 weixin:// 时交给微信
     */
    private void loadWxWap(PayWXWapData data) {
        webView.setVisibility(View.VISIBLE);
        // The pay page's scripts run only with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                openExternal(url);
                return true;
            }
        });
        Map<String, String> headers = new HashMap<>();
        // The header goes with the initial loadUrl request for this address.
        headers.put("Referer", data.getHost());
        webView.loadUrl(data.getUrl(), headers);
    }

    /**
     * 微信支付：通过微信 OpenSDK 发送支付请求
     */
    private void sendWxPayReq(PayWXData data) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, data.getAppId());
        // registerApp comes before sendReq, since the request is sent under this app id.
        api.registerApp(data.getAppId());
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNonceStr();
        // PayReq takes the timestamp as text, so the numeric value is converted.
        req.timeStamp = String.valueOf(data.getTimestamp());
        req.sign = data.getSign();
        // false from sendReq closes the page at once; true leaves it waiting for the user to come
        // back.
        if (api.sendReq(req)) {
            LogUtils.i(TAG, "wechat pay request sent.");
            leftForPayment = true;
        } else {
            finishPaying("wechat pay request not sent.");
        }
    }

    private void payWithOppo(PayOppoData data) {
        // When the SDK is reported absent, the page closes without touching GameCenterSDK classes;
        // the same guard opens each channel route below.
        if (!SdkPresenceChecker.hasOppoSdk()) {
            finishPaying("oppo sdk not exists.");
            return;
        }
        // OPPO 金额单位为分，附加数据为商品id
        PayInfo payInfo = new PayInfo(data.getOrderId(), data.getIapId(), getIap(data).getPrice());
        payInfo.setCallbackUrl(data.getCallbackUrl());
        // Success and failure end the same way, with the result message and code only in the log.
        GameCenterSDK.getInstance().doPay(this, payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                finishPaying("oppo pay success: " + resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                finishPaying("oppo pay failed, code: " + resultCode + ", msg: " + resultMsg);
            }
        });
    }

    private void payWithVivo(PayVivoData data) {
        if (!SdkPresenceChecker.hasVivoSdk()) {
            finishPaying("vivo sdk not exists.");
            return;
        }
        // 服务器已向 vivo 下单，客户端只需 vivo 订单号和签名
        VivoPayInfo payInfo = new VivoPayInfo(PubConfig.getInstance(this).getChannelAppId(), data.getVivoOrder(), data.getVivoSignature());
        VivoUnionSDK.pay(this, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String transNo, boolean isSucc, String errorCode) {
                // isSucc false still just closes the page; transNo and errorCode reach only the
                // log.
                finishPaying("vivo pay result, transNo: " + transNo + ", success: " + isSucc + ", code: " + errorCode);
            }
        });
    }

    private void payWithXiaomi(PayBaseData data) {
        if (!SdkPresenceChecker.hasXiaomiSdk()) {
            finishPaying("xiaomi sdk not exists.");
            return;
        }
        // 小米按渠道商品id计费
        PurchaseInfo purchaseInfo = new PurchaseInfo(data.getOrderId(), getIap(data).getChannelIAPID());
        HyDJ.getInstance().pay(this, purchaseInfo, new PayResultCallback() {
            @Override
            public void onSuccess(String cpOrderId) {
                finishPaying("xiaomi pay success, order: " + cpOrderId);
            }

            @Override
            public void onError(int code, String msg) {
                finishPaying("xiaomi pay failed, code: " + code + ", msg: " + msg);
            }
        });
    }

    private void payWithBaidu(PayBaseData data) {
        if (!SdkPresenceChecker.hasDuokuSdk()) {
            finishPaying("baidu sdk not exists.");
            return;
        }
        // 百度按渠道道具id计费，透传数据为服务器订单号
        GamePropsInfo propsInfo = new GamePropsInfo(getIap(data).getChannelIAPID(), data.getOrderId());
        DKPlatform.getInstance().invokePayCenterActivity(this, propsInfo, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                finishPaying("baidu pay result: " + response);
            }
        });
    }

    private void payWithPld(PayBaseData data) {
        if (!SdkPresenceChecker.hasJgSdk()) {
            finishPaying("pld sdk not exists.");
            return;
        }
        // Looked up once; it feeds the price, channel id and name below.
        APIAP iap = getIap(data);
        // 订单号用服务器订单号，金额单位为元
        com.elteria.paysdk.old.model.PayInfo payInfo = new com.elteria.paysdk.old.model.PayInfo();
        payInfo.setOrder(data.getOrderId());
        // The channel takes yuan as text, so a price of 250 goes as "2.50".
        payInfo.setMoney(toYuan(iap.getPrice()));
        payInfo.setProductId(iap.getChannelIAPID());
        payInfo.setProductName(iap.getProductName());
        JGSDK.getInstance().Pay(this, payInfo, new JGCallPayListener() {
            @Override
            public void PayListener(JGCallBackListener.JGCallBackEnum code, String msg, String orderId) {
                finishPaying("pld pay result: " + code + ", msg: " + msg + ", order: " + orderId);
            }
        });
    }

    /**
     * 支付数据对应的商品（APPay 下单前已确认该支付方式有此商品）
     */
    private APIAP getIap(PayBaseData data) {
        // The product is resolved through the pay data's cashier by its iap id, so routes read
        // price and channel id from the cashier's list, not from the pay data.
        return data.getCashier().getIapById(data.getIapId());
    }

    /**
     * 分转元：1999 -> "19.99"
     */
    private static String toYuan(int fen) {
        // movePointLeft keeps two decimals, so 100 gives "1.00" and 5 gives "0.05"; toPlainString
        // avoids exponent notation.
        return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
    }

    /**
     * 记录结果并关闭本页面，支付结果由 APPay 查询订单得到
     */
    private void finishPaying(final String log) {
        // runOnUiThread runs at once on the UI thread and posts from any other, so callbacks from
        // any thread log and finish on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, log);
                finish();
            }
        });
    }
}
