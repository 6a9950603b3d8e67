/*
 * Adds the pre-order's payment page address to the base payment data. The address is set once in
 * the constructor and has no setter.
 */
package com.veldaro.sdk.pub.bean;

import com.veldaro.sdk.pub.utils.PubConfig;

/**
 * 支付宝 WAP 支付（alipay_wap）：预下单返回的支付页地址
 */
public class PayAliwapData extends PayBaseData {
    private String url;

    public PayAliwapData(PubConfig.PaymentCashier cashier, String orderId, String iapId, String url) {
        super(cashier, orderId, iapId);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
