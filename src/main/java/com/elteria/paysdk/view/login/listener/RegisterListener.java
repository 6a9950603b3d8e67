package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 一键注册结果
 */
public interface RegisterListener extends ResultListener {
}
