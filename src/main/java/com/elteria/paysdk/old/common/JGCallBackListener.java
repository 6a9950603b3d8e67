/*
 * Callback that the game supplies to get the results of initialization, login and logout. The
 * shared enum also holds the payment codes, which reach the game through JGCallPayListener instead
 * of this class.
 */
package com.elteria.paysdk.old.common;

import com.elteria.paysdk.old.model.UserEntity;

/**
 * SDK 回调（初始化、登录、注销），由游戏在 JGSDK.Initialization 时传入
 */
public abstract class JGCallBackListener {

    /**
     * 回调状态码
     */
    public enum JGCallBackEnum {
        WX_INITIALIZE_SUCCESS,  // 初始化成功
        WX_INITIALIZE_FAILURE,  // 初始化失败
        WX_LOGIN_SUCCESS,       // 登录成功
        WX_LOGIN_FAILURE,       // 登录失败
        WX_LOGOUT_SUCCESS,      // 注销成功
        /**
         * The three payment codes are reported through JGCallPayListener.PayListener, never
         * through the abstract methods below.
         */
        WX_PAY_SUCCESS,         // 支付成功
        WX_PAY_FAILURE,         // 支付失败
        WX_PAY_CLOSE            // 关闭支付
    }

    /**
     * 初始化结果
     */
    public abstract void InitListener(JGCallBackEnum code, String msg);

    /**
     * 登录结果；失败时 user 为 null
     */
    public abstract void LoginListener(JGCallBackEnum code, String msg, UserEntity user);

    /**
     * 注销结果
     */
    public abstract void LogoutListener(JGCallBackEnum code, String msg);
}
