/*
 * Validates the login dialog's input, passes valid requests to the model, and turns each model
 * callback into the matching View method. A failed local check reports straight to the view with a
 * fixed code and does not reach the model: 1003 for register, 1002 for reset, 0 for bind and
 * send-code, and LOGINFAILED for phone login. Requesting a code chains three model steps: the
 * bind-state check, sending the code, and a 60-second countdown that drives the send button. mView
 * and mModel come from BasePresenter and must be set before these methods run.
 */
package com.elteria.paysdk.view.login.contract;

import android.text.TextUtils;

import com.elteria.paysdk.b.ConfigInfo;
import com.elteria.paysdk.old.common.JGHandlerStatus;
import com.elteria.paysdk.util.CommonUtils;
import com.elteria.paysdk.view.login.listener.CheckBindStateListener;
import com.elteria.paysdk.view.login.listener.CountDownTimeListener;
import com.elteria.paysdk.view.login.listener.LoginListener;
import com.elteria.paysdk.view.login.listener.PhoneBindListener;
import com.elteria.paysdk.view.login.listener.PhoneLoginListener;
import com.elteria.paysdk.view.login.listener.ReSetPasswordListener;
import com.elteria.paysdk.view.login.listener.RegisterListener;
import com.elteria.paysdk.view.login.listener.SendMobileCodeListener;

public class LoginPresenter extends LoginContract.Presenter {
    private static final String TAG = LoginPresenter.class.getSimpleName();
    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void selectedView(int currentTabId) {
        // 获取配置好的数据
         ConfigInfo loginDialogData= mView.getLoginDialogData();
        // AppId AppKey
        String appId = "";
        String appKey = "";
        //ChannelId ServerUrl
        String channelId = "";
        String serverUrl = "";
        // Each tab gets its own pair of strings through tabType: tab 0 gets the app id and key,
        // tab 1 the channel id and server URL, tab 2 the order URL, and tabs 3 and 4 nothing. The
        // configuration is dereferenced for tabs 0 to 2, so the view must supply it for those.
        switch (currentTabId) {
            case 0:
                appId = loginDialogData.getAppId();
                appKey = loginDialogData.getAppKey();
                mView.tabType(currentTabId,appId,appKey);
                break;
            case 1:
                channelId = loginDialogData.getChannelId();
                serverUrl = loginDialogData.getServerUrl();
                // An empty channel id is replaced by a generated short id, and the server URL by a
                // random short code, whatever URL was configured.
                if(TextUtils.isEmpty(channelId)){
                    channelId = CommonUtils.generateShortId();
                    serverUrl = CommonUtils.randomShortCode();
                }
                // After the fallback above, tabType is skipped only if the generated id is empty
                // as well.
                if(!TextUtils.isEmpty(channelId)){
                    mView.tabType(currentTabId,channelId,serverUrl);
                }
                break;
            case 2:
                mView.tabType(currentTabId,loginDialogData.getOrderUrl(),"");
                break;
            case 3:
                mView.tabType(currentTabId,"","");
                break;
            case 4:
                mView.tabType(currentTabId,"","");
                break;
            default:
                // Positions outside 0 to 4 only log an error; the view gets no tabType call.
                CommonUtils.logError(TAG,"什么鬼，怎么会多出个position：" + currentTabId);
                break;
        }
    }

    @Override
    public void login(String account, String password, int loginType) {
        // The account is checked before the password, so when both are empty only the account
        // prompt is shown.
        if (TextUtils.isEmpty(account)) {
            mView.onLoginResult(false, "请输入帐号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.onLoginResult(false, "请输入密码");
            return;
        }
        mModel.login(account, password,loginType,new LoginListener() {
            @Override
            public void onSuccess(int resultCode, String resultInfo) {
                // resultInfo is empty here, because loginHandler passes "" on success.
                mView.onLoginResult(true, resultInfo);
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                mView.onLoginResult(false, resultInfo);
            }
        });
    }
    @Override
    public void regist(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            // 1003 is also a code that the model's registerHandler forwards, so local and server
            // rejections reach the view with the same code.
            mView.onRegisterResult(false,1003,"请输入帐号");
            return;
        }
        // The limits are inclusive: 6 and 30 characters pass, 5 or 31 fail. The isEmpty check
        // above guarantees that account is non-null here.
        if (account.length()<6||account.length()>30){
            mView.onRegisterResult(false,1003,"账号必须介于6-30个字符之间");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.onRegisterResult(false,1003,"请输入密码");
            return;
        }

        mModel.regist(account,password, new RegisterListener() {
            @Override
            public void onSuccess(int resultCode, String resultInfo) {
                mView.onRegisterResult(true,resultCode,resultInfo);
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                mView.onRegisterResult(false,resultCode,resultInfo);
            }
        });
    }

    @Override
    public void resetPasswrod(String phone, String code, String newPassword) {
        // CommonUtils.isMobileNumber decides the phone format. Every local rejection in this
        // method uses code 1002.
        if(!CommonUtils.isMobileNumber(phone)){
            mView.onReSetPasswordResult(false,1002,"请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(code)){
            mView.onReSetPasswordResult(false,1002,"请输入验证码");
            return;
        }
        if(TextUtils.isEmpty(newPassword)){
            mView.onReSetPasswordResult(false,1002,"请输入新的密码");
            return;
        }
        mModel.resetPasswrod(phone,code,newPassword, new ReSetPasswordListener() {
            @Override
            public void onSuccess(int resultCode, String resultInfo) {
                mView.onReSetPasswordResult(true,resultCode,resultInfo);
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                mView.onReSetPasswordResult(false,resultCode,resultInfo);
            }
        });
    }

    @Override
    public void bindPhone(String phone, String code, String password, String bindType) {
        // Only the phone and the code are checked; password and bindType go to the model as given.
        if(!CommonUtils.isMobileNumber(phone)){
            mView.onBindPhoneResult(false,0,"请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(code)){
            mView.onBindPhoneResult(false,0,"请输入验证码");
            return;
        }
        mModel.bindPhone(phone, code, password, bindType,new PhoneBindListener() {
            @Override
            public void onSuccess(int resultCode, String resultInfo) {
                mView.onBindPhoneResult(true,resultCode,resultInfo);
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                mView.onBindPhoneResult(false,resultCode,resultInfo);
            }
        });
    }

    @Override
    public void sendMobileCode(final String phone, final String type) {
        if(!CommonUtils.isMobileNumber(phone)){
            mView.onSendMobileCodeResult(false,0,"请输入正确的手机号码");
            return;
        }
        // Each step starts only from the previous step's onSuccess. A failure in the check or in
        // the send reaches onSendMobileCodeResult.
        mModel.checkBindState(phone,type,new CheckBindStateListener() {
            @Override
            public void onSuccess(int resultCode, String resultInfo) {
                mModel.sendMobileCode(phone, type,new SendMobileCodeListener() {
                    @Override
                    public void onSuccess(int resultCode, String resultInfo) {
                        mView.onSendMobileCodeResult(true,resultCode,resultInfo);
                        // 60*1000 = 60000 ms. If a countdown from an earlier send is still
                        // running, the model ignores this call, and the running countdown keeps
                        // its original listener.
                        mModel.countDownTimer(60*1000, new CountDownTimeListener() {
                            @Override
                            public void onSuccess(int resultCode, String resultInfo) {
                                // Each tick passes text such as "42S" for the send button. The end
                                // of the countdown, or an unsubscribe, arrives as onFailed with
                                // empty text.
                                mView.sendCodeBtn(true,resultCode,resultInfo);
                            }
                            @Override
                            public void onFailed(int resultCode, String resultInfo) {
                                mView.sendCodeBtn(false,resultCode,resultInfo);
                            }

                        });
                    }
                    @Override
                    public void onFailed(int resultCode, String resultInfo) {
                        mView.onSendMobileCodeResult(false,resultCode,resultInfo);
                    }
                });
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                mView.onSendMobileCodeResult(false,resultCode, resultInfo);
            }
        });
    }

    @Override
    public void checkBindState(String phone, String type, CheckBindStateListener listener) {
        // The caller's listener receives the result directly; this presenter does not notify the
        // view.
        mModel.checkBindState(phone,type,listener);
    }

    @Override
    public void phoneLogin(String phone, String code) {
        // Local rejections use LOGINFAILED as the code, while failures reported by the model
        // arrive with code 1.
        if(!CommonUtils.isMobileNumber(phone)){
            mView.onPhoneLoginResult(false,JGHandlerStatus.LOGINFAILED,"请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(code)){
            mView.onPhoneLoginResult(false,JGHandlerStatus.LOGINFAILED,"请输入验证码");
            return;
        }
        // The view supplies the Context, which the model uses for device data, the sign and the
        // stored user data.
        mModel.phoneLogin(mView.getVContext(),phone,code,new PhoneLoginListener() {
            @Override
            public void onSuccess(int resultCode, String resultInfo) {
                mView.onPhoneLoginResult(true,resultCode,resultInfo);
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                mView.onPhoneLoginResult(false,resultCode,resultInfo);
            }
        });
    }

}
