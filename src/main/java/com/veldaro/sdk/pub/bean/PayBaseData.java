/*
 * Holds what every cashier needs: the chosen cashier, the server order id and the product id. All
 * three are set only in the constructor and have no setters. Being Serializable lets this object
 * and its subclasses be put whole into an Intent extra.
 */
package com.veldaro.sdk.pub.bean;

import com.veldaro.sdk.pub.utils.PubConfig;

import java.io.Serializable;

/**
 * 支付数据：选中的支付方式、服务器订单号和商品id，交给 AppicPayActivity 调起支付
 */
public class PayBaseData implements Serializable {
    private PubConfig.PaymentCashier cashier;
    private String orderId;
    private String iapId;

    public PayBaseData(PubConfig.PaymentCashier cashier, String orderId, String iapId) {
        this.cashier = cashier;
        this.orderId = orderId;
        this.iapId = iapId;
    }

    public PubConfig.PaymentCashier getCashier() {
        return cashier;
    }

    /**
     * @return 服务器订单号（预下单返回的 order_id）
     */
    public String getOrderId() {
        return orderId;
    }

    public String getIapId() {
        return iapId;
    }
}
