/*
 * Process-wide singleton that game code calls to initialize, log in, pay, log out and report
 * roles, delegating each call to JGSDKManage. The two Initialization overloads build or adjust an
 * InitInfo before passing it on. Login, Pay, Logout, UploadRoleInfo and the two flag queries first
 * check the inherited mContext; when it is null they log and return, with false for the queries.
 * Login prefers an auto-login with the first stored user and otherwise shows a login dialog on
 * mContext's FragmentManager.
 */
package com.elteria.paysdk.old;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGCallPayListener;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGSDKManage;
import com.elteria.paysdk.old.common.JGdb;
import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.model.RoleInfo;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.old.utils.JGLogger;
import com.elteria.paysdk.util.ChannelHelper;
import com.elteria.paysdk.util.JGChannelUtils;
import com.elteria.paysdk.view.login.LoginDialog;

import java.util.List;

public class JGSDK extends JGContext {
    private static JGSDK instance = null;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static JGSDK getInstance() {
        if (instance == null) {
            synchronized (JGSDK.class) {
                if (instance == null) {
                    instance = new JGSDK();
                }
            }
        }
        return instance;
    }

    public void setDebugLog(boolean flag) {
        // Writes a static field shared by the whole process, not a per-instance setting.
        VersionManager.logFlag = flag;
    }

    /**
     * 初始化（传入渠道参数创建InitInfo对象）
     *
     * @param appId 游戏id
     * @param appKey 密钥
     * @param channelId 渠道id
     */
    public void Initialization(Activity activity, String appId, String appKey, String channelId,
            JGCallBackListener mCallBackListener) {
        // getInitInfo takes channelId before appKey, an order that differs from this method's own
        // parameters.
        InitInfo mInitInfo = JGChannelUtils.getInitInfo(activity, appId, channelId, appKey);
        JGSDKManage.getInstance().Initialization(activity, mInitInfo, mCallBackListener);
    }


    /**
     * 初始化（接入多渠道打包接口参数创建获取initinfo对象可调用此方法）
     *
     * @param activity 上下文
     * @param mInitInfo InitInfo对象参数
     */
    public void Initialization(Activity activity, InitInfo mInitInfo,
            JGCallBackListener mCallBackListener) {
        // A non-empty channel from ChannelHelper overwrites the caller's InitInfo channel id in
        // place; an empty or null one leaves it unchanged.
        String channel = ChannelHelper.getChannel(activity.getApplicationContext());
        if (!TextUtils.isEmpty(channel)) {
            mInitInfo.setChannel_id(channel);
        }
        JGSDKManage.getInstance().Initialization(activity, mInitInfo, mCallBackListener);
    }

    /**
     * 登录方法，调用前先判断是否初始化成功
     */
    @SuppressWarnings("unchecked")
    public void Login() {
        if (null == mContext) {
            JGLogger.HsgLog().i("Init SDK Failure !");
            return;
        }
        // Only the first stored user is considered. If its account and password are both non-empty
        // it auto-logs in; if, for example, the password is empty, the dialog opens with that
        // account filled in and an empty password.
        List<UserEntity> users = JGdb.getInstance().SearchUser();
        JGLogger.HsgLog().i("users = " + users);
        String account = null;
        String password = null;
        if (null != users && users.size() >= 1) {
            account = users.get(0).getAccount();
            password = users.get(0).getPassword();
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                JGSDKManage.getInstance().AutoLogin(users.get(0));
                return;
            }
        }
        // mContext must be an Activity for this cast.
        FragmentManager fm = ((Activity) mContext).getFragmentManager();
        // Looking the fragment up by the "login" tag first keeps a second login dialog from being
        // shown while one is attached.
        LoginDialog loginDialog = (LoginDialog) fm.findFragmentByTag("login");
        if (loginDialog == null) {
            loginDialog = LoginDialog.newInstance(account,password,0,false);
            loginDialog.show(fm,"login");
        }
    }

    /**
     * 支付方法
     */
    public void Pay(Activity activity, PayInfo mPayInfo, JGCallPayListener mCallPayListener) {
        if (null == mContext) {
            JGLogger.HsgLog().i("Init SDK Failure !");
            return;
        }
        // The guard checks mContext, but the activity passed by the caller is the one handed on.
        JGSDKManage.getInstance().Pay(activity, mPayInfo, mCallPayListener);
    }

    /**
     * 退出登录
     */
    public void Logout() {
        if (null == mContext) {
            JGLogger.HsgLog().i("Init SDK Failure !");
            return;
        }
        JGSDKManage.getInstance().Logout();
    }

    /**
     * 上传角色信息
     */
    public void UploadRoleInfo(RoleInfo mRoleInfo) {
        if (null == mContext) {
            JGLogger.HsgLog().i("Init SDK Failure !");
            return;
        }
        JGSDKManage.getInstance().UploadRoleInfo(mRoleInfo);
    }



    /**
     * 设置是否一键注册
     */
    @Deprecated
    public void setSdkSwitchTmpUser(boolean isTmpUser) {
    }

    /**
     * 是否一键注册（true：一键注册，false：正常登录）
     */
    public boolean isSdkSwitchTmpUser() {
        // Returns false before initialization, and otherwise whatever JGSDKManage reports.
        boolean isTmp = false;
        if (null == mContext) {
            JGLogger.HsgLog().i("Init SDK Failure !");
            return isTmp;
        }
        isTmp = JGSDKManage.getInstance().isSdkSwitchTmpUser();
        return isTmp;
    }

    /**
     * 设置开启用户信息上传
     */
    @Deprecated
    public void setUploadIdent(boolean isUploadIdent) {
    }

    /**
     * 是否开启用户信息上传
     */
    public boolean isUploadIdent() {
        // Returns false before initialization, and otherwise whatever JGSDKManage reports.
        boolean isUpload = false;
        if (null == mContext) {
            JGLogger.HsgLog().i("Init SDK Failure !");
            return isUpload;
        }
        isUpload = JGSDKManage.getInstance().isUploadIdent();

        return isUpload;
    }

    /**
     * 权限请求结果回调（空实现）
     */
    public void onRequestPermissionsResult(Fragment fragment,int requestCode, String[] permissions,
            int[] grantResults) {

    }

    /**
     * 权限请求结果回调（空实现）
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,
            int[] grantResults) {

    }

}
