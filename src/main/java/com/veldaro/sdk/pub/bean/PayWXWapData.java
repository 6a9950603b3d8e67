/*
 * Adds two pre-order values to the base payment data: the WAP page address and the host. Both are
 * set once in the constructor and read through getters.
 */
package com.veldaro.sdk.pub.bean;

import com.veldaro.sdk.pub.utils.PubConfig;

/**
 * 微信 WAP 支付（weixin_wap）：支付页地址和作为 Referer 发送的域名
 */
public class PayWXWapData extends PayBaseData {
    private String url;
    private String host;

    public PayWXWapData(PubConfig.PaymentCashier cashier, String orderId, String iapId, String url, String host) {
        super(cashier, orderId, iapId);
        this.url = url;
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }
}
