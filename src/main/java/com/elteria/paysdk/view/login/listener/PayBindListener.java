package com.elteria.paysdk.view.login.listener;

import com.elteria.paysdk.a.ResultListener;

/**
 * 支付前绑定手机结果：onSuccess 后继续支付，onFailed 表示未绑定（如取消）
 */
public interface PayBindListener extends ResultListener {
}
