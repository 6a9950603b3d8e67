/*
 * Declares the roles of the login dialog's MVP setup. The Presenter validates input and calls the
 * Model. The Model starts each request, returns a Subscription, and reports later through the
 * listener it was given. The View receives each outcome as a success flag, a code and a message.
 * View and Model extend the XContract versions, so they also carry onLoginResult and login.
 * Presenter binds both types together through BasePresenter.
 */
package com.elteria.paysdk.view.login.contract;

import android.content.Context;

import com.elteria.paysdk.a.BasePresenter;
import com.elteria.paysdk.a.Subscription;
import com.elteria.paysdk.b.ConfigInfo;
import com.elteria.paysdk.view.login.listener.CheckBindStateListener;
import com.elteria.paysdk.view.login.listener.CountDownTimeListener;
import com.elteria.paysdk.view.login.listener.PhoneBindListener;
import com.elteria.paysdk.view.login.listener.PhoneLoginListener;
import com.elteria.paysdk.view.login.listener.ReSetPasswordListener;
import com.elteria.paysdk.view.login.listener.RegisterListener;
import com.elteria.paysdk.view.login.listener.SendMobileCodeListener;

public interface LoginContract {
    /**
     * View中的一些动作，
     * 比如，回调 LoginContract.Presenter.Login()接口的时候
     * 需要调用View的一些登录成功操作。。
     */
    interface View extends XContract.View{
        void hasLogined(boolean hasLogin);
        void onRegisterResult(boolean isSuccess,int code, String msg);   //注册回调结果
        void onBindPhoneResult(boolean isSuccess, int code, String msg);   //绑定手机回调结果
        void onReSetPasswordResult(boolean isSuccess,int code, String msg);  //重置密码回调结果
        void onSendMobileCodeResult(boolean isSuccess,int code, String msg);  //发送验证码回调结果
        void onPhoneLoginResult(boolean isSuccess,int code,String msg); //手机登录回调
        void sendCodeBtn(boolean isSuccess,int code,String msg);  //发送验证码按钮回调
        int currentTabId();
        ConfigInfo getLoginDialogData();  //在Presenter，selectedView的获取配置信息
        /**
         * Receives the strings that the presenter's selectedView picks for each tab; what they
         * mean depends on position, and an unused slot is an empty string.
         */
        void tabType(int position, String first, String last);

        Context getVContext();
    }

    interface Model extends XContract.Model {
        Subscription regist(String name, String password, RegisterListener registerListener);
        Subscription resetPasswrod(String phone, String code, String newPassword, ReSetPasswordListener reSetPasswordListener);
        Subscription bindPhone(String phone,String code,String password,String bindType,PhoneBindListener phoneBindListener);
        Subscription sendMobileCode(String phone, String use,SendMobileCodeListener sendMobileCodeListener);
        Subscription checkBindState(String phone,String type,CheckBindStateListener listener);
        Subscription phoneLogin(Context context,String phone,String code, PhoneLoginListener listener);
        /**
         * In LoginModel, each one-second tick reports the seconds left through the listener's
         * onSuccess, and the end is reported through onFailed.
         */
        Subscription countDownTimer(final long millisInFuture, CountDownTimeListener listener);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void selectedView(int currentTabId);
        public abstract void login(String name, String password, int loginType);
        public abstract void regist(String name, String password);
        public abstract void resetPasswrod(String phone, String code, String newPassword);
        public abstract void bindPhone(String phone,String code,String password,String bindType);
        public abstract void sendMobileCode(String phone, String use);
        /**
         * Unlike the other actions, this takes the caller's listener, so the result goes to that
         * listener rather than to the View.
         */
        public abstract  void checkBindState(String phone,String type,CheckBindStateListener listener);
        public abstract void phoneLogin(String phone,String code);
    }
}
