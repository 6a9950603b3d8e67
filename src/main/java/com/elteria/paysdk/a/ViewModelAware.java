package com.elteria.paysdk.a;

/**
 * 实现此接口的对话框会自动创建mModel并交给mPresenter
 */
public interface ViewModelAware {
}
