/*
 * Adds one value to the base payment data: the callback address passed on with the OPPO payment.
 * Like the base fields, it is set only in the constructor.
 */
package com.veldaro.sdk.pub.bean;

import com.veldaro.sdk.pub.utils.PubConfig;

/**
 * OPPO 支付：OPPO 通知支付结果的服务器回调地址
 */
public class PayOppoData extends PayBaseData {
    private String callbackUrl;

    public PayOppoData(PubConfig.PaymentCashier cashier, String orderId, String iapId, String callbackUrl) {
        super(cashier, orderId, iapId);
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
