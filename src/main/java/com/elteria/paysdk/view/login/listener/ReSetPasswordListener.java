package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 重置密码结果
 */
public interface ReSetPasswordListener extends ResultListener {
}
