/*
 * Integer codes that network callbacks put in Message.what for Handlers, grouped by flow. Codes in
 * the 1000s cover registration, login and account binding, and codes in the 2000s cover SMS codes,
 * payment and real-name checks. JGSDKManage.startPay, for instance, acts only on PAYTYPEURL.
 */
package com.elteria.paysdk.old.common;

/**
 * 网络请求状态码
 */

public class JGHandlerStatus {
    //用户注册/登录
    public static final int CHECKACCOUNTREGISTRESULT = 1000;//用户是否可以注册，账号可不可以用
    public static final int AUTOLIGINSUCCESS = 1001;//自动登录
    public static final int ACCOUNTREGISTFAILED = 1002;//注册失败
    public static final int LOGINFAILED = 1003;//登录失败
    public static final int LOGINSUCCESS = 1004;//登录成功
    public static final int BINDSUCCESS = 1005;//绑定成功
    public static final int GENERATETEMSUCCESS = 1006;//获取临时用户名和密码
    public static final int HELPINFOSUCCESS = 1007;//获取客服中心信息
    public static final int ACCOUNTREGISTSUCCESS = 1008;//注册成功
    public static final int PASSWORDERROR = 1007;//密码错误
    public static final int BINDNORMALACCOUNTREPEAT = 1105;//输入的账号不是正常的账号
    public static final int CHECKBINGSUCCESS = 1106;
    public static final int SESSIONTIMEOUT = 1110;


    //充值相关
    public final static int MOBILECODESUCCESS = 2000;//获取短信验证码
    public static final int ORDERSUCCESS = 2105;//获取订单号
    public static final int CHECKCODESUCCESS = 2105;//验证成功
    public static final int CHECKACCOUNTBINDSUCCESS = 2104;//这个账号是否绑定手机
    public static final int ALIRESULT = 2106;//支付宝支付成功
    public static final int ALIPAYPARAM = 2107;//获取到下单后的url
    public static final int PAYURLSUCCESS = 2108;//获取微信下单后的url
    /**
     * A message carrying this code holds the list of pay types in obj, which JGSDKManage passes to
     * PayUI.
     */
    public static final int PAYTYPEURL = 2109;//获取到充值的渠道信息（包括微信，支付宝）

    //实名认证
    public static final int IDENTITY_SUCCESS = 2110;//实名认证成功
    public static final int IDENTITY_FAIL = 2111;//实名认证失败
}
