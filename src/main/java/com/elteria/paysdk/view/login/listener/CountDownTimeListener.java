package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 验证码倒计时：onSuccess 每秒一次（剩余秒数如 "59S"），onFailed(0, "") 表示倒计时结束
 */
public interface CountDownTimeListener extends ResultListener {
}
