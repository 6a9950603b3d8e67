package com.elteria.paysdk.old.common;

/**
 * 支付回调，由游戏在 JGSDK.Pay 时传入
 */
public interface JGCallPayListener {

    /**
     * @param code  WX_PAY_SUCCESS, WX_PAY_FAILURE or WX_PAY_CLOSE
     * @param msg   说明文字
     * @param order 订单号；PayInfo 为空时为 null
     */
    void PayListener(JGCallBackListener.JGCallBackEnum code, String msg, String order);
}
