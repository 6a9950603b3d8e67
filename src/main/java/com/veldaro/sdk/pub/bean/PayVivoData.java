/*
 * Adds two values the server got from vivo to the base payment data: the signature and vivo's own
 * order number. Both are set only in the constructor. The vivo order is separate from the
 * inherited server order id returned by getOrderId.
 */
package com.veldaro.sdk.pub.bean;

import com.veldaro.sdk.pub.utils.PubConfig;

/**
 * vivo 支付：服务器向 vivo 下单得到的签名和 vivo 订单号
 */
public class PayVivoData extends PayBaseData {
    private String vivoSignature;
    private String vivoOrder;

    public PayVivoData(PubConfig.PaymentCashier cashier, String orderId, String iapId, String vivoSignature, String vivoOrder) {
        super(cashier, orderId, iapId);
        this.vivoSignature = vivoSignature;
        this.vivoOrder = vivoOrder;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getVivoOrder() {
        return vivoOrder;
    }
}
