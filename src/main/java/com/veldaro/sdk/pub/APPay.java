/*
 * Runs one in-app purchase for a caller's order id and item id. pay() keeps only the
 * server-configured cashiers whose provider is in CASHIER_NAMES, then either starts the only one
 * or lets the user pick from a dialog. startPayment() asks the preorder API for a server order id
 * and provider-specific data, which buildPayData() wraps for AppicPayActivity. A lifecycle
 * callback registered in pay() restarts status polling each time the paying activity resumes while
 * a server order is pending, and handleCheckResult() turns the poll outcome into a listener call
 * or a retry-or-give-up dialog. The instance fields hold the shared state, and both
 * notifyPayFailed() and the success path clear activity and serverOrderId and unregister the
 * callback, which ends the flow.
 */
package com.veldaro.sdk.pub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.others.ErrorCodes;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.VolleyListener;
import com.veldaro.sdk.pub.activity.AppicPayActivity;
import com.veldaro.sdk.pub.bean.PayAliwapData;
import com.veldaro.sdk.pub.bean.PayBaseData;
import com.veldaro.sdk.pub.bean.PayOppoData;
import com.veldaro.sdk.pub.bean.PayVivoData;
import com.veldaro.sdk.pub.bean.PayWXData;
import com.veldaro.sdk.pub.bean.PayWXWapData;
import com.veldaro.sdk.pub.listener.APPayListener;
import com.veldaro.sdk.pub.utils.PaymentAvailability;
import com.veldaro.sdk.pub.utils.PubConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APPay {
    public static final String WEIXIN_H5 = "weixin_h5";
    public static final String WEIXIN_WAP = "weixin_wap";
    public static final String ALIPAY_WAP = "alipay_wap";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String HUAWEI = "huawei";
    public static final String MEIZU = "meizu";
    public static final String XIAOMI = "xiaomi";
    public static final String BAIDU = "baidu";
    public static final String PAILEDI = "pailedi";
    private static final String TAG = "APPay";
    /**
     * checkOrderState counts tryTimes from 0, so one recheck sends at most five completion
     * requests (tries 0 to 4) before try 5 hands UNKNOWN to handleCheckResult.
     */
    private static final int MAX_CHECK_TIMES = 5;
    /**
     * Wait between a failed or non-200 check and the next one. The timer also ticks every 100 ms,
     * but only onFinish does any work. If all five checks fail, five waits add about 7.5 s on top
     * of the request times.
     */
    private static final long CHECK_DELAY_MS = 1500L;
    /**
     * The only provider strings the builders below handle; retainSupportedCashiers drops every
     * server cashier whose provider is null or not in this list.
     */
    private static final List CASHIER_NAMES = Arrays.asList(WEIXIN_H5, WEIXIN_WAP, ALIPAY_WAP, OPPO, VIVO, HUAWEI, MEIZU, XIAOMI, BAIDU, PAILEDI);
    private String iapId;
    private APPayListener listener;
    private String orderId;
    /**
     * Set from the preorder response. While it is non-null a payment is pending, and a resume of
     * the paying activity triggers a status check.
     */
    private String serverOrderId;
    private String productName;
    /**
     * Price in hundredths of the display unit: the dialog and several cashier params divide it by
     * 100.
     */
    private int productPrice;
    private Activity activity;
    private Dialog optionsDialog;
    private Dialog checkingDialog;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Guards against calling paySuccess twice if more than one check succeeds for the same
     * instance.
     */
    private boolean paid = false;
    /**
     * The cashier chosen in startPayment. The build*Data helpers read this field, not their string
     * argument, so it must be set before buildPayData runs.
     */
    private PubConfig.PaymentCashier cashier;

    /**
     * 构造方法,创个支付订单
     *
     * @param orderId ：cp自己的订单号
     * @param iapId：商品id
     */
    @Keep
    public APPay(String orderId, String iapId) {
        // The fields are assigned before the null checks, but the exception aborts construction,
        // so no caller ever holds an instance with a null id.
        this.orderId = orderId;
        this.iapId = iapId;
        if (orderId == null) {
            throw new RuntimeException("order id must not be null");
        }
        if (iapId == null) {
            throw new RuntimeException("iap id must not be null");
        }
    }

    /**
     * 过滤掉不支持的支付方式
     *
     * @param paymentCashiers：服务器返回的支付方式列表
     * @return 支持的支付方式列表
     */
    private List<PubConfig.PaymentCashier> retainSupportedCashiers(List<PubConfig.PaymentCashier> paymentCashiers) {
        // Rejected cashiers are collected first and removed in one call afterwards, because
        // removing during the for-each would throw ConcurrentModificationException. The method
        // changes the list it is given and returns that same list.
        List notSupportedCashiers = new ArrayList();
        for (PubConfig.PaymentCashier cashier : paymentCashiers) {
            if (cashier.getProvider() == null || !CASHIER_NAMES.contains(cashier.getProvider())) notSupportedCashiers.add(cashier);
        }
        paymentCashiers.removeAll(notSupportedCashiers);
        return paymentCashiers;
    }

    /**
     * 注册生命周期监听
     */
    private void registerLifecycleCallbacks() {
        // Only resume and destroy matter; every other callback is a no-op.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity current, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity current) {
            }

            @Override
            public void onActivityResumed(Activity current) {
                // The callback sees every activity in the application, so it filters by identity.
                // serverOrderId is non-null only after a preorder succeeded, so returning from the
                // payment screen starts a check, while resumes before that do nothing.
                if (current == activity && serverOrderId != null) recheckOrderStatus();
            }

            @Override
            public void onActivityPaused(Activity current) {
            }

            @Override
            public void onActivityStopped(Activity current) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity current, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity current) {
                // When the paying activity is destroyed, the callback detaches itself and drops
                // the reference, so this instance stops holding the activity.
                if (current == activity) {
                    unregisterLifecycleCallbacks();
                    activity = null;
                }
            }
        };
        // Registered on the Application, which needs activity to be stored first; pay() assigns it
        // just before this call.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 重新检查订单状态
     */
    private void recheckOrderStatus() {
        LogUtils.i(TAG, "this order: " + serverOrderId + "'s relied activity resumed or manually click the recheck button, trying to check order status....");
        // While the progress dialog or the options dialog is showing, a check chain is already
        // under way or waiting for the user, so a second one is not started. The recheck button
        // dismisses the options dialog before calling here so that this guard passes.
        if (checkingDialog == null || !checkingDialog.isShowing()) {
            if (optionsDialog == null || !optionsDialog.isShowing()) {
                LogUtils.i(TAG, "now start checking order state.");
                // The seed result is what handleCheckResult receives if every attempt runs out
                // without a 200.
                CHECK_RESULT checkResult = CHECK_RESULT.UNKNOWN;
                checkingDialog = new ProgressDialog(activity);
                ((ProgressDialog) checkingDialog).setMessage("支付结果检查中，请勿关闭该页面...");
                // Not cancelable, so the user cannot leave the spinner while polling; only
                // handleCheckResult dismisses it.
                checkingDialog.setCancelable(false);
                checkingDialog.show();
                checkOrderState(0, checkResult);
            } else LogUtils.i(TAG, "this order is still in checking state...");
        } else LogUtils.i(TAG, "this order is still in checking state...");
    }

    /**
     * 根据结果进行不同的操作
     *
     * @param state：订单的状态
     */
    private void handleCheckResult(CHECK_RESULT state) {
        // Dismissed first so the options dialog shown for UNKNOWN does not stack on the spinner.
        checkingDialog.dismiss();
        switch (state) {
            case FAILED:
                // Reports with the same code as the options dialog's failed button.
                notifyPayFailed(55009);
                break;
            case SUCCESS:
                if (!paid) {
                    paid = true;
                    listener.paySuccess(iapId, orderId);
                }
                // Clearing the pending order stops later resumes from rechecking; the callback and
                // activity are released like in notifyPayFailed, but without a failure report.
                serverOrderId = null;
                unregisterLifecycleCallbacks();
                activity = null;
                break;
            case UNKNOWN:
                // Polling gave no answer, so the user chooses between giving up and checking
                // again.
                showCheckOptionsDialog();
                break;
        }
    }

    /**
     * 提示取消还是查询状态的提示
     */
    private void showCheckOptionsDialog() {
        LogUtils.i(TAG, "show options dialog...");
        // Built anew on each UNKNOWN result and kept in the field so recheckOrderStatus can see
        // whether it is showing.
        optionsDialog = new Dialog(activity, R.style.appic_paySelectDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.appic_pay_check, null);
        TextView phoneView = (TextView) view.findViewById(R.id.appic_pay_check_phoneView);
        View failedButton = view.findViewById(R.id.appic_pay_check_failedBtn);
        View recheckButton = view.findViewById(R.id.appic_pay_check_recheckBtn);
        // Shows the payment contact info from PubConfig so the user has someone to ask when the
        // status stays unknown.
        phoneView.setText(PubConfig.getInstance(APCore.getContext()).getPaymentContactInfo());
        // Giving up ends the order with code 55009 and resets state through notifyPayFailed.
        failedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dismiss();
                notifyPayFailed(55009);
            }
        });
        recheckButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dismiss must come before recheckOrderStatus, or its isShowing guard would
                // skip the new check.
                optionsDialog.dismiss();
                recheckOrderStatus();
            }
        });
        optionsDialog.setContentView(view);
        optionsDialog.setCancelable(false);
        optionsDialog.show();
    }

    /**
     * 检查订单的状态
     *
     * @param tryTimes：尝试的次数
     * @param state:次数用尽时交给handleCheckResult的结果
     */
    private void checkOrderState(final int tryTimes, final CHECK_RESULT state) {
        // Both callers pass UNKNOWN as state, so running out of tries always leads to the options
        // dialog.
        if (tryTimes >= MAX_CHECK_TIMES) handleCheckResult(state);
        else {

            LogUtils.i(TAG, "checking order state...");
            // Computed once and captured by the listener, so every retry path advances the same
            // counter: for example try 2 schedules try 3.
            final int next = tryTimes + 1;
            String checkUrl = PubConfig.getInstance(APCore.getContext()).getPaymentCompleteApi();
            // Asks the completion API about the server order id, not the caller's order id.
            CoreUtils.requestAPI(APCore.getContext(), checkUrl, true, CoreUtils.buildMap(new String[]{"order_id"}, new Object[]{serverOrderId}), new VolleyListener() {
                public void success(Object response) {
                    handleOrderResponse((String) response);
                }

                public void before() {
                }

                public void handleOrderResponse(String response) {
                    try {
                        // Only code 200 counts as success. Any other code, a missing field or
                        // unparsable JSON schedules another try, so these outcomes never end in
                        // FAILED.
                        int code = new JSONObject(response).getInt("code");
                        if (code == 200) handleCheckResult(CHECK_RESULT.SUCCESS);
                        else scheduleRecheck();

                    } catch (Exception e) {
                        scheduleRecheck();
                    }
                }

                public void error(String msg) {
                    scheduleRecheck();
                }

                public void cancel() {
                }

                public void after() {
                }

                // Waits CHECK_DELAY_MS and then calls checkOrderState with the captured next
                // count. Each chain is sequential, because a request is only sent after the
                // previous one answered.
                private void scheduleRecheck() {
                    LogUtils.i(TAG, "trying to recheck this order's state after a delay period");
                    (new CountDownTimer(CHECK_DELAY_MS, 100L) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // The retry is posted to the activity's UI thread because it may
                            // create or dismiss dialogs, and it needs activity to still be set
                            // when the timer fires.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    checkOrderState(next, CHECK_RESULT.UNKNOWN);
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * 断开生命周期监听
     */
    private void unregisterLifecycleCallbacks() {
        // Called from every end path, including onActivityDestroyed itself and failures before
        // registration, so it may run with a null activity or more than once.
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        } catch (Exception e) {
            // activity 可能已经被置空
        }
    }

    /**
     * 调起支付
     */
    @Keep
    public void pay(Activity activity, APPayListener listener) {
        // Both arguments are required; a null one throws at once, before any state changes.
        if (activity != null && listener != null) {
            this.listener = listener;
            PubConfig pubConfig = PubConfig.getInstance(activity);
            // Checked before activity is stored or the callback registered, so a disabled payment
            // reports 55003 without touching lifecycle state.
            if (!pubConfig.isPaymentEnabled()) this.notifyPayFailed(55003);
            else {
                // Must come before registerLifecycleCallbacks, which reads this field to reach the
                // Application.
                this.activity = activity;
                registerLifecycleCallbacks();
                List<PubConfig.PaymentCashier> paymentCashiers = this.retainSupportedCashiers(pubConfig.getPaymentCashiers());
                // Nothing survived the filter, so the payment fails with 55004.
                if (paymentCashiers.size() == 0) this.notifyPayFailed(55004);
                else {
                    // Name and price come from the first cashier's item entry. If that cashier
                    // lacks the item, they fall back to "" and 0, and startPayment later rejects a
                    // cashier without the item with 55008.
                    APIAP apiap = paymentCashiers.get(0).getIapById(this.iapId);
                    this.productName = apiap == null ? "" : apiap.getProductName();
                    this.productPrice = apiap == null ? 0 : apiap.getPrice();
                    // With one cashier there is no chooser, so startPayment gets a null dialog and
                    // has nothing to dismiss.
                    if (paymentCashiers.size() > 1) {
                        this.showCashierDialog(paymentCashiers);
                    } else {
                        startPayment(paymentCashiers.get(0), null);
                    }
                }
            }
        } else {
            throw new RuntimeException("activity and listener must not be null while trying to do pay stuff");
        }
    }


    /**
     * 呈现支付列表
     *
     * @param paymentCashiers：在符合条件且appic平台开启了的支付列表
     */
    private void showCashierDialog(List<PubConfig.PaymentCashier> paymentCashiers) {
        // The selection dialog is local and final so each row's click handler can pass it to
        // startPayment, which dismisses it.
        final Dialog selectDialog = new Dialog(this.activity, R.style.appic_paySelectDialog);
        selectDialog.setCancelable(false);
        PubConfig pubConfig = PubConfig.getInstance(APCore.getContext());
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.appic_pay_dialog, null);
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.appic_pay_dialog_methodLayout);
        TextView contactView = (TextView) dialogView.findViewById(R.id.appic_pay_dialog_contactView);
        TextView productView = (TextView) dialogView.findViewById(R.id.appic_pay_dialog_productView);
        TextView moneyView = (TextView) dialogView.findViewById(R.id.appic_pay_dialog_moneyView);
        TextView appNameView = (TextView) dialogView.findViewById(R.id.appic_pay_dialog_titleView);
        contactView.setText(pubConfig.getPaymentContactInfo());
        productView.setText(this.productName);
        // Display price: productPrice 650 becomes 6.5f, is passed through CoreUtils.limit2Float,
        // and has the configured currency string appended.
        moneyView.setText(CoreUtils.limit2Float((float) this.productPrice / 100.0F) + pubConfig.getPaymentCurrency());
        appNameView.setText(pubConfig.getPaymentAppName());
        // Closing the chooser counts as a failed payment with 55005, which also resets state.
        dialogView.findViewById(R.id.appic_pay_dialog_closeBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectDialog.dismiss();
                notifyPayFailed(55005);
            }
        });
        // One row per remaining cashier, inflated into the method layout without attaching so
        // addView places it. Each row's listener captures its own final cashier.
        Iterator it = paymentCashiers.iterator();
        while (it.hasNext()) {
            final PubConfig.PaymentCashier cashier = (PubConfig.PaymentCashier) it.next();
            View cashierItem = inflater.inflate(R.layout.appic_pay_item, layout, false);
            ImageView iconView = (ImageView) cashierItem.findViewById(R.id.appic_pay_item_iconView);
            TextView nameTextView = (TextView) cashierItem.findViewById(R.id.appic_pay_item_nameView);
            nameTextView.setText(cashier.getProviderName());
            // The icon is looked up by resource name, so it depends on a drawable with the
            // configured name existing in the app.
            iconView.setImageResource(CoreUtils.getDrawableIdentifier(APCore.getContext(), cashier.getProviderIcon()));
            layout.addView(cashierItem);
            cashierItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickLayoutView) {
                    startPayment(cashier, selectDialog);
                }
            });
        }
        selectDialog.setContentView(dialogView);
        selectDialog.show();
        return;
    }

    /**
     * 根据编码返回支付失败的信息
     *
     * @param errorCode：错误码
     */
    private void notifyPayFailed(int errorCode) {
        // The listener is told first, then state is reset. With serverOrderId null and the
        // callback gone, no later resume can start a check for this order.
        this.listener.payFailed(this.iapId, this.orderId, errorCode, ErrorCodes.getErrorMsg(errorCode));
        this.unregisterLifecycleCallbacks();
        this.activity = null;
        this.serverOrderId = null;
        return;
    }

    /**
     * 封装预下单接口参数
     *
     * @param cashier：类别
     * @param params：参数列表
     * @return 参数列表
     */
    private Map<String, Object> buildTradeParams(String cashier, Map<String, Object> params) {
        // Request body for the preorder API: the provider, the caller's order id as trade_no, the
        // item id, and the cashier map nested under "params".
        Map tradeParams = new HashMap();
        tradeParams.put("cashier", cashier);
        tradeParams.put("trade_no", this.orderId);
        tradeParams.put("iap_id", this.iapId);
        tradeParams.put("params", params);
        return tradeParams;
    }

    /**
     * 判断支付方式是否生效
     *
     * @param cashier：类别
     * @return 是否可用
     */
    private boolean isCashierAvailable(String cashier) {
        boolean available = false;
        LogUtils.i(TAG, "check is specific cashier avaliable: " + cashier);
        // Providers arriving here passed retainSupportedCashiers, so they are non-null, which
        // matters because a switch on a null String throws NullPointerException. Any provider
        // without a case stays unavailable.
        switch (cashier) {
            case WEIXIN_H5:
                available = PaymentAvailability.isWeChatInstalled(APCore.getContext());
                break;
            case WEIXIN_WAP:
                available = PaymentAvailability.isWeChatAppInstalled(APCore.getContext());
                break;
            case ALIPAY_WAP:
                available = PaymentAvailability.isAlipayInstalled(APCore.getContext());
                break;
            case HUAWEI:
                available = PaymentAvailability.isBlankClassPresent(APCore.getContext());
                break;
            case VIVO:
                available = PaymentAvailability.isVivoSdkPresent(APCore.getContext());
                break;
            case OPPO:
                available = PaymentAvailability.isOppoSdkPresent(APCore.getContext());
                break;
            case MEIZU:
                available = PaymentAvailability.isBlankClassPresentAlt(APCore.getContext());
                break;
            case XIAOMI:
                available = PaymentAvailability.isXiaomiSdkPresent(APCore.getContext());
                break;
            case BAIDU:
                available = PaymentAvailability.isDuokuSdkPresent(APCore.getContext());
                break;
            case PAILEDI:
                available = PaymentAvailability.isJgSdkPresent(APCore.getContext());
                break;
        }
        return available;
    }

    /**
     * 封装支付请求的参数
     *
     * @param cashier：支付方式
     * @return 参数列表
     */
    private Map<String, Object> buildCashierParams(String cashier) {
        // MEIZU leaves the map null, so buildTradeParams puts null under "params" for it.
        Object map = null;
        switch (cashier) {
            case WEIXIN_H5:
                // total_fee is sent as the raw integer price in hundredths, while ALIPAY_WAP, VIVO
                // and PAILEDI send the divided amount, for example 650 as 6.5f.
                map = CoreUtils.buildMap(new String[]{"total_fee", "body"}, new Object[]{this.productPrice, this.productName});
                break;
            case WEIXIN_WAP:
                map = CoreUtils.buildMap(new String[]{"total_fee", "scene_type", "scene_one", "scene_two", "body"}, new Object[]{this.productPrice, "Android", CoreUtils.getAppName(APCore.getContext()), APCore.getContext().getPackageName(), this.productName});
                break;
            case ALIPAY_WAP:
                map = CoreUtils.buildMap(new String[]{"amount", "subject"}, new Object[]{CoreUtils.limit2Float(1.0F * (float) this.productPrice / 100.0F), this.productName,});
                break;
            case OPPO:
                map = CoreUtils.buildMap(new String[]{"amount"}, new Object[]{this.productPrice});
                break;
            case VIVO:
                map = CoreUtils.buildMap(new String[]{"amount", "title", "desc"}, new Object[]{CoreUtils.limit2Float(1.0F * (float) this.productPrice / 100.0F), this.productName, this.productName});
                break;
            case MEIZU:
                break;
            case XIAOMI:
                map = CoreUtils.buildMap(new String[]{"amount"}, new Object[]{this.productPrice});
                break;
            case BAIDU:
                map = CoreUtils.buildMap(new String[]{"amount"}, new Object[]{this.productPrice});
                break;
            case PAILEDI:
                map = CoreUtils.buildMap(new String[]{"amount"}, new Object[]{CoreUtils.limit2Float(1.0F * (float) this.productPrice / 100.0F)});
                break;
        }
        return (Map<String, Object>) map;
    }

    /**
     * 获取预下单返回数据中该支付方式对应的字段名
     *
     * @param cashier：支付方式
     * @return 字段名，不需要额外数据时为null
     */
    private String getResponseKey(String cashier) {
        // Names the field of the preorder response that carries this provider's pay data.
        // WEIXIN_WAP reads "weixin_h5" and WEIXIN_H5 reads "appicpay". null means the provider
        // needs only the order id.
        switch (cashier) {
            case WEIXIN_WAP:
                return "weixin_h5";
            case WEIXIN_H5:
                return "appicpay";
            case ALIPAY_WAP:
                return "alipay_wap";
            case VIVO:
                return "vivo";
            case OPPO:
                return "oppo";
            default:
                return null;

        }
    }

    /**
     * 组装VIVO数据
     *
     * @param data：返回的json结构
     * @return 支付数据
     * @throws JSONException
     */
    private Serializable buildVivoData(JSONObject data) throws JSONException {
        // getString throws JSONException when a field is missing; startPayment's handler catches
        // it and reports 59993.
        String signature = data.getString("vivoSignature");
        String order = data.getString("vivoOrder");
        // Uses the cashier field set in handleOrderResponse, not a provider string.
        return new PayVivoData(cashier, serverOrderId, iapId, signature, order);
    }

    /**
     * 组装微信数据
     *
     * @param data：返回的json结构
     * @return 支付数据
     * @throws JSONException
     */
    private Serializable buildWxData(JSONObject data) throws JSONException {
        String appId = data.getString("appid");
        String partnerId = data.getString("partnerid");
        String prepayId = data.getString("prepayid");
        String packageValue = data.getString("package");
        String nonceStr = data.getString("noncestr");
        // Read as a long; a value that is not numeric throws JSONException like a missing field.
        long timestamp = data.getLong("timestamp");
        String sign = data.getString("sign");
        String callbackUrl = data.getString("url");
        return new PayWXData(cashier, serverOrderId, iapId, appId, partnerId, prepayId, packageValue, nonceStr, timestamp, sign, callbackUrl);
    }

    /**
     * 组装微信WAP数据
     *
     * @param data：返回的json结构
     * @return 支付数据
     * @throws JSONException
     */
    private Serializable buildWxWapData(JSONObject data) throws JSONException {
        String url = data.getString("mwebUrl");
        String host = data.getString("host");
        return new PayWXWapData(cashier, serverOrderId, iapId, url, host);
    }

    /**
     * 组装支付宝数据
     *
     * @param data：返回的数据
     * @return 支付数据
     */
    private Serializable buildAliwapData(String data) {
        // This provider's preorder field is taken as a plain string and passed through unparsed.
        return new PayAliwapData(cashier, serverOrderId, iapId, data);
    }

    /**
     * 根据支付方式组装支付数据
     *
     * @param cashier：支付方式
     * @param serverOrderId：订单号
     * @param data：返回的数据
     * @return 支付数据
     * @throws JSONException
     */
    private Serializable buildPayData(String cashier, String serverOrderId, Object data) throws JSONException {
        Serializable payData = null;
        // Stores the same id handleOrderResponse has already assigned, so the field holds it even
        // if a builder throws.
        this.serverOrderId = serverOrderId;
        // Each cast follows getResponseKey's field; a response field of another type throws
        // ClassCastException, which startPayment's catch also reports as 59993.
        switch (cashier) {
            case WEIXIN_H5:
                payData = buildWxData((JSONObject) data);
                break;
            case ALIPAY_WAP:
                payData = buildAliwapData((String) data);
                break;
            case WEIXIN_WAP:
                payData = buildWxWapData((JSONObject) data);
                break;
            case VIVO:
                payData = buildVivoData((JSONObject) data);
                break;
            case OPPO:
                payData = buildOppoData((JSONObject) data);
                break;
            // No pay data is built for MEIZU, so AppicPayActivity receives null for it.
            case MEIZU:
                break;
            case XIAOMI:
                // XIAOMI, BAIDU and PAILEDI need no extra response field, so they carry only the
                // cashier, server order id and item id.
                payData = new PayBaseData(this.cashier, serverOrderId, iapId);
                break;
            case BAIDU:
                payData = new PayBaseData(this.cashier, serverOrderId, iapId);
                break;
            case PAILEDI:
                payData = new PayBaseData(this.cashier, serverOrderId, iapId);
                break;
        }
        return payData;
    }

    /**
     * 根据返回的数据来获取OPPO的回调地址
     *
     * @param data：返回的json结构
     * @return 支付数据
     * @throws JSONException
     */
    private Serializable buildOppoData(JSONObject data) throws JSONException {
        String url = data.getString("callbackUrl");
        return new PayOppoData(cashier, serverOrderId, iapId, url);
    }

    /**
     * 开始支付
     */
    private void startPayment(final PubConfig.PaymentCashier paymentCashier, final Dialog dialog) {
        // The chooser is closed first, so a failure below is never reported while it is still
        // open.
        if (dialog != null) dialog.dismiss();
        // Two local checks run before any network call: the provider must be present on the device
        // (55007) and this cashier must list the item (55008).
        if (!isCashierAvailable(paymentCashier.getProvider())) {
            notifyPayFailed(55007);
        } else if (paymentCashier.getIapById(iapId) == null) {
            notifyPayFailed(55008);
        } else {
            String cashierOrderUrl = PubConfig.getInstance(APCore.getContext()).getPaymentPreorderApi();
            // Both maps are built from the current productName and productPrice, which pay()
            // filled from the first cashier.
            CoreUtils.requestAPI(APCore.getContext(), cashierOrderUrl, true, this.buildTradeParams(paymentCashier.getProvider(), this.buildCashierParams(paymentCashier.getProvider())), new VolleyListener() {
                private ProgressDialog progressDialog;

                public void success(Object response) {
                    this.handleOrderResponse((String) response);
                }

                public void before() {
                    // after() dismisses the dialog created here, so it relies on before() having
                    // run first for each request.
                    this.progressDialog = new ProgressDialog(activity);
                    this.progressDialog.setMessage("订单生成中，请稍候...");
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.show();
                }

                public void handleOrderResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Any code other than 200 ends the payment with 59998.
                        if (result.getInt("code") == 200) {
                            String newServerOrderId = result.getString("order_id");
                            String dataKey = getResponseKey(paymentCashier.getProvider());
                            Object data = null;
                            if (dataKey != null) {
                                data = result.get(dataKey);
                            }
                            // Needs a non-empty order id and, when the provider expects data, a
                            // non-null field. A missing order_id or data field already makes
                            // JSONObject throw, which also ends in 59993.
                            if (newServerOrderId != null && !newServerOrderId.equals("") && (dataKey == null || data != null)) {
                                // Once this is set, every resume of the paying activity starts a
                                // status check, which is how the result is collected after the
                                // payment screen returns.
                                serverOrderId = newServerOrderId;
                                // Must be assigned before buildPayData, whose builders read this
                                // field.
                                cashier = paymentCashier;
                                Serializable payData = buildPayData(paymentCashier.getProvider(), newServerOrderId, data);
                                AppicPayActivity.start(activity, paymentCashier.getProvider(), payData);
                            } else {
                                notifyPayFailed(59993);
                            }
                        } else {
                            notifyPayFailed(59998);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyPayFailed(59993);
                    }
                }

                // Network or request failure ends the payment with 59994.
                public void error(String msg) {
                    notifyPayFailed(59994);
                }

                public void cancel() {
                }

                public void after() {
                    this.progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Outcome handed to handleCheckResult: SUCCESS comes from a 200 answer, and UNKNOWN comes from
     * running out of tries.
     */
    enum CHECK_RESULT {
        SUCCESS,
        FAILED,
        UNKNOWN
    }
}
