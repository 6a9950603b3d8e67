package com.elteria.paysdk.view.login.contract;

import com.elteria.paysdk.a.BasePresenter;
import com.elteria.paysdk.a.Subscription;
import com.elteria.paysdk.a.ViewModelAware;
import com.elteria.paysdk.view.login.listener.LoginListener;

/**
 * X:泛指，模版，复制此类，命名为 Login 或其它。
 * MvP的开发模式：
 V 调用P对应的方法。
 P调用M。
 M 子线程访问网络，访问结果后，通知:
 P,再通知V，刷新UI 。特此说明。
 */
public interface XContract {
    /**
     * View中的一些动作，
     * 比如，回调 XContract.Presenter.Login()接口的时候
     * 需要调用View的一些登录成功操作。。
     */
    interface View extends ViewModelAware{
        /**
         * isSuccess decides the outcome; jsonResult holds either the result text or the error
         * message.
         */
        void onLoginResult(boolean isSuccess, String jsonResult);

    }

    /**
     * M 与P 进行交互，Java的接口种的方法，都必须用
     * public 关键字修饰，默认是public，可不写。
     * 当前Model继承于Subscription，所以也可以调用Subscription中的方法
     */
    interface Model extends Subscription {
        Subscription login(String name, String password, int SDKVersionCode,LoginListener listener);
    }

    /**
     * View---》Presenter的操作，注在意
     */
    abstract class Presenter extends BasePresenter<LoginContract.Model,LoginContract.View> {
        /**
         * Typed on LoginContract's model and view, so copies of this template share them.
         */
        public abstract void login(String name, String password, int SDKVersionCode);
    }
}
