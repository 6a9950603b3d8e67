/*
 * Reports how a payment ended, with the product and order ids, plus an error code and message on
 * failure.
 */
package com.veldaro.sdk.pub.listener;

/**
 * 支付结果回调
 */
public interface APPayListener {
    void paySuccess(String iapID, String orderID);

    void payFailed(String iapID, String orderID, int errorCode, String message);
}
