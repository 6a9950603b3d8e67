package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 账号登录结果
 */
public interface LoginListener extends ResultListener {
}
