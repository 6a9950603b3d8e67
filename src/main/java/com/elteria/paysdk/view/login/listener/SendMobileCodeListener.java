package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 发送验证码结果
 */
public interface SendMobileCodeListener extends ResultListener {
}
