/*
 * Public entry point of the SDK, layered on JGContext's shared static state. A caller first runs
 * Initialization, which stores context, init info and listener and then starts SDK init over HTTP;
 * later calls such as auto-login, logout, role upload, pay and identity read that state. Pay
 * checks the input and login state and may route a temporary user through a phone-binding dialog.
 * It then fetches pay types and opens PayUI, and failures reach the game through the
 * JGCallPayListener passed to Pay.
 */
package com.elteria.paysdk.old.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.model.RoleInfo;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.old.ui.AutoLoginUI;
import com.elteria.paysdk.old.ui.IdentityUI;
import com.elteria.paysdk.old.ui.PayUI;
import com.elteria.paysdk.old.utils.JGLogger;
import com.elteria.paysdk.old.utils.JGShareUtils;
import com.elteria.paysdk.old.view.BuoyManage;
import com.elteria.paysdk.view.login.LoginDialog;
import com.elteria.paysdk.view.login.listener.PayBindListener;

import java.util.List;

public class JGSDKManage extends JGContext {
    private static JGSDKManage instance = null;
    /**
     * Replaced on each Pay call that gets past the null and login checks. The bind dialog's
     * failure path reads it back through getJGCallPayListener.
     */
    private JGCallPayListener mJGCallPayListener;

    /**
     * A separate singleton from JGContext.getInstance, but both share the same static fields, so
     * state set through either is visible to both.
     */
    public static JGSDKManage getInstance() {
        if (instance == null) {
            synchronized (JGSDKManage.class) {
                if (instance == null) {
                    instance = new JGSDKManage();
                }
            }
        }
        return instance;
    }

    /**
     * 第二步：SDk 初始化
     * Activity activity : 上下文参数
     * InitInfo mInitInfo : 初始化要传的信息
     * JGCallBackListener listener
     */
    public void Initialization(Activity activity, InitInfo mInitInfo, JGCallBackListener mJGCallBackListener) {
        // 初始化SDK基础信息
        JGContext.getInstance().Init(activity, mInitInfo, mJGCallBackListener);
        //初始化SDK
        JGHttp.getInstance().initSDK();
    }

    /**
     * 第三步：自动登录
     */
    public void AutoLogin(UserEntity mUserEntity) {
        new AutoLoginUI(mUserEntity).show();
    }

    /**
     * 第五步： 注销用户
     */
    public void Logout() {
        // Clears the user first, then removes the floating buoy and notifies. The listener is the
        // one given to Initialization and must be non-null here.
        LogoutNowLoginUser();
        BuoyManage.getInstance(mContext).leaveBuoy();
        listener.LogoutListener(JGCallBackListener.JGCallBackEnum.WX_LOGOUT_SUCCESS, "注销用户成功");
    }

    /**
     * 上传角色信息
     */
    public void UploadRoleInfo(RoleInfo info) {
        JGHttp.getInstance().uploadRoleInfo(info);
    }


    /**
     * 充值 PayUI
     */
    public void Pay(final Activity activity, final PayInfo info, JGCallPayListener mJGCallPayListener) {

        // For a null PayInfo the failure callback gets a null order, since there is none to
        // report.
        if (info == null) {
            mJGCallPayListener.PayListener(JGCallBackListener.JGCallBackEnum.WX_PAY_FAILURE, "PayInfo 不能为空", null);
        } else {
            JGLogger.HsgLog().i("Pay Massage；PayInfo = " + info.toString());
            if (getNowLoginUser() == null) {
                mJGCallPayListener.PayListener(JGCallBackListener.JGCallBackEnum.WX_PAY_FAILURE, "用户未登录", info.getOrder());
            } else {
                // Stored only once the user is logged in; earlier failures go straight to the
                // argument.
                this.mJGCallPayListener = mJGCallPayListener;
                // Binding is required only when the switch flag is on and the user's istemp is
                // "TmpUser" or "Default". Other users pay directly.
                if (isSdkSwitchTmpUser() && (getNowLoginUser().getIstemp().equals("TmpUser") || getNowLoginUser().getIstemp().equals("Default"))) {
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    // Reuses a "login" dialog already in the fragment manager rather than creating
                    // a second one.
                    LoginDialog loginDialog = (LoginDialog) fragmentManager.findFragmentByTag("login");
                    if (loginDialog == null) {
                        loginDialog = LoginDialog.newInstance(null, null, 3, true);
                    }
                    loginDialog.setPayBindListener(new PayBindListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            // On binding success, continues to the normal pay flow with the same
                            // activity and PayInfo.
                            startPay(activity, info);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // Failure goes to the listener stored by Pay, with a guard in case it
                            // is null.
                            if (JGSDKManage.getInstance().getJGCallPayListener() != null) {
                                JGSDKManage.getInstance().getJGCallPayListener().
                                        PayListener(JGCallBackListener.JGCallBackEnum.WX_PAY_FAILURE, "用户未绑定手机", info.getOrder());
                            }
                        }
                    });
                    loginDialog.show(fragmentManager, "login");
                    Toast.makeText(mContext, "为了您的账户安全，请先绑定手机号再进行支付", Toast.LENGTH_SHORT).show();
                } else {
                    startPay(activity, info);
                }
            }
        }
    }

    private void startPay(final Activity activity, final PayInfo info) {
        //获取充值渠道；
        JGHttp.getInstance().getPayType(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only PAYTYPEURL opens PayUI. Any other code is ignored, so no UI appears and
                    // no pay callback fires.
                    case JGHandlerStatus.PAYTYPEURL:
                        List payTypes = (List) msg.obj;
                        new PayUI(activity, info, payTypes).show();
                        break;
                }
            }
        });
    }

    public JGCallPayListener getJGCallPayListener() {
        return mJGCallPayListener;
    }

    /**
     * 実名認證
     */
    public void UploadIdentity(String msg) {

        // Shows IdentityUI only when identity checks are enabled and the user's user_ident is
        // "no", which requires a logged-in user. Otherwise it reports login success at once, with
        // msg and the current user.
        if (isUploadIdent() && getNowLoginUser().getUser_ident().equals("no")) {
            new IdentityUI(msg).show();
        } else {
            JGSDKManage.getInstance().
                    getJGCallBackListener().
                    LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_SUCCESS, msg, getNowLoginUser());
        }
    }

    /**
     * 是否能切換臨時賬號
     */
    public boolean isSdkSwitchTmpUser() {
        // Reads the flag through JGShareUtils with the shared static context, so Initialization
        // must have run.
        return JGShareUtils.getOpenSwitchTmpUser(mContext);
    }

    /**
     * 是否需要實名認證
     */
    public boolean isUploadIdent() {
        return JGShareUtils.getOpenIdentity(mContext);
    }
}
