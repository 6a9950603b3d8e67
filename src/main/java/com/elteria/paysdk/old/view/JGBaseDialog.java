/*
 * Thin Dialog subclass that only passes the theme resource to the framework constructor.
 */
package com.elteria.paysdk.old.view;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 窗口的 Dialog：JGUIBase 以 "add_dialog" 主题创建它，各界面在其上设置布局并查找控件
 */
public class JGBaseDialog extends Dialog {

    public JGBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
