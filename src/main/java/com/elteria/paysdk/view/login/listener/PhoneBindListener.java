package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 绑定手机结果
 */
public interface PhoneBindListener extends ResultListener {
}
