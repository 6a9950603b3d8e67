/*
 * Reports a redeem code's result: its content map on success, or an error code and message.
 */
package com.veldaro.sdk.pub.listener;

import java.util.Map;

/**
 * 兑换码兑换结果回调
 */
public interface APRedeemListener {
    void redeemSuccess(String redeemCode, Map<String, Object> content);

    void redeemFailed(String redeemCode, int errorCode, String msg);
}
