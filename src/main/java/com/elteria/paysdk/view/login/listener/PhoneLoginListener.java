package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 手机登录结果
 */
public interface PhoneLoginListener extends ResultListener {
}
