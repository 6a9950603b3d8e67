/*
 * Holds SDK state that all subclasses share as statics: context, callback listener, init info,
 * current login user and dialog data. Init sets this state, and JGSDKManage and the UI classes
 * read it. The class also fixes the API base host and every endpoint URL once, at class
 * initialization. Init must run before anything reads mContext, mInitinfo or listener, which stay
 * null until then.
 */
package com.elteria.paysdk.old.common;

import android.app.Activity;
import android.content.Context;

import com.elteria.paysdk.old.VersionManager;
import com.elteria.paysdk.old.model.DialogData;
import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.paysdk.old.model.UserEntity;

public class JGContext extends Activity {
    /**
     * Static, so every JGContext subclass instance shares the one context passed to Init.
     */
    public static Context mContext;
    protected static JGCallBackListener listener;
    /**
     * Null before login and after LogoutNowLoginUser. Callers such as JGSDKManage.Pay treat null
     * as not logged in.
     */
    protected static UserEntity NowLoginUser;
    private static JGContext instance;
    public static InitInfo mInitinfo;
    public static DialogData mDialogData;
    //当前域名
    public static String URLHOST = getHOST_NAME();

    /**
     * Each endpoint is the host plus a path ending in "?", ready for query parameters to be
     * appended.
     */
    public static final String URLACTIVATE = URLHOST + "/api/activate?";//注册访客  || 创建临时账号

    public static final String URLREGIST = URLHOST + "/api/user_regist?";//账号注册  || 创建软登账号

    public static final String URLLOGIN = URLHOST + "/api/user_login?";//普通用户登陆

    public static final String URLSENDMOBILECODE = URLHOST + "/api/send_mobile_code?";//注册国服先发短信

    public static final String URLMOBILELOGIN = URLHOST + "/api/mobile_reg?";//国服手机注册

    public static final String URLBINDUSER = URLHOST + "/api/tmp_acc_bind_tel?";//游客绑定手机号获取用户名和登陆密码

    public static final String URLBINDNORMALUSER = URLHOST + "/api/bindnormaluser?";//游客绑定为正常用户

    public static final String URLDEFAULTTACCOUNT = URLHOST + "/api/default_account?";//分配默认账号

    public static final String URLGETPAYORDER = URLHOST + "/api/get_buy_order_an?";//获取充值订单，游戏服务器获取订单并返回客户端

    public static final String URLDIALOGDATA = URLHOST + "/api/dialog?";//获取服务器右下角Logo

    public static final String URLHELPINFO = URLHOST + "/api/get_help_info?";//客户服务中心接口

    public static final String URLGETPAYTYPE = URLHOST + "/api/get_buy_type?";//充值界面支付方式接口

    public static final String URLGETPAYRESULT = URLHOST + "/api/order_result?";//充值结果查询接口

    public static final String URLCHECKBINGSTATE = URLHOST + "/api/check_bind_tel?";

    public static final String RESETPASSWORD = URLHOST + "/api/reset_pwd?";//臨時用戶綁定重設密碼

    public static final String UPLOAD_ROLEINFO = URLHOST + "/api/service_login?";//上傳

    public static final String IDENTITY = URLHOST + "/api/user_ident?";//实名认证

    public static final String PHONE_LOGIN = URLHOST + "/api/login_by_mobile?";//手机登陆接口


    public static final String PAY_COMPLETE = "jgsdk://returngame";


    public static final String SELECTLOGINUI = "SelectLoginUI";
    public static final String ACCOUNTREGISTUI = "AccountRegistUI";
    public static final String FINDPWDUI = "FindPwdUI";
    public static final String BANGDINGPHONEUI = "BangDingPhoneUI";
    public static final String PHONEREGISTUI = "PhoneRegistUI";


    /**
     * Lazily creates one shared instance with double-checked locking on the class. The instance
     * only serves as a receiver for Init, since the state Init sets is static.
     */
    public static JGContext getInstance() {
        if (instance == null) {
            synchronized (JGContext.class) {
                if (instance == null) {
                    instance = new JGContext();
                }
            }
        }
        return instance;
    }


    // 开发模式为 1 时使用正式域名，否则使用测试域名
    public static String getHOST_NAME() {
        // A non-empty jgsdk.host system property overrides the host, but it must be set before
        // JGContext is first loaded to affect the URL constants. Otherwise VersionManager's
        // development mode picks the release or the test host.
        String host = System.getProperty("jgsdk.host");
        if (host != null && !host.isEmpty()) return host;
        return VersionManager.getDevelopmentModel() == VersionManager.RELEASE ? "https://api.sdk.example" : "https://test.sdk.example";
    }

    /**
     * 第一步：SDK初始化
     * Context context : 上下文
     * InitInfo initinfo : 初始化信息 （后台由后台提供直接填入SDk 即可）
     * JGCallBackListener listener : (回调通知供开发者调用)
     */
    public void Init(Context context, InitInfo initinfo, JGCallBackListener listener) {

        // Writing through this still sets the static fields, so state from one Init call is
        // visible to all instances. A second call replaces it.
        this.mContext = context;
        this.mInitinfo = initinfo;
        this.listener = listener;
    }

    public static UserEntity getNowLoginUser() {
        return NowLoginUser;
    }

    public static void LogoutNowLoginUser() {
        NowLoginUser = null;
    }

    public JGCallBackListener getJGCallBackListener() {
        return listener;
    }

    /**
     * 获取渠道
     */
    public static String getChannel() {
        // Null until Init has supplied an InitInfo.
        if (mInitinfo != null) {
            return mInitinfo.getChannel_id();
        } else {
            return null;
        }
    }

}
