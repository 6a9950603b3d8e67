package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 手机号绑定状态检测结果：onSuccess(1106, ...) 表示可以继续发送验证码
 */
public interface CheckBindStateListener extends ResultListener {
}
