/*
 * Holds the values a WeChat OpenSDK pay request is built from, beside the inherited cashier, order
 * and product ids. Every value is set once in the constructor and read through getters.
 */
package com.veldaro.sdk.pub.bean;

import com.veldaro.sdk.pub.utils.PubConfig;

/**
 * 微信 OpenSDK 支付（weixin_h5）的调起参数，来自预下单返回的 "appicpay"
 */
public class PayWXData extends PayBaseData {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    /**
     * Kept as a primitive long, unlike the other request values, so getTimestamp can never return
     * null.
     */
    private long timestamp;
    private String sign;
    private String callbackUrl;

    /**
     * Arguments come in the same order as the fields. Several String parameters sit next to each
     * other, so swapping two of them still compiles; callers must keep this exact order.
     */
    public PayWXData(PubConfig.PaymentCashier cashier, String orderId, String iapId, String appId, String partnerId,
                     String prepayId, String packageValue, String nonceStr, long timestamp, String sign, String callbackUrl) {
        super(cashier, orderId, iapId);
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.sign = sign;
        this.callbackUrl = callbackUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
