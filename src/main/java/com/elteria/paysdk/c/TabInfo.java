/*
 * Describes one tab: a label and drawable ids for its normal and selected icons.
 */
package com.elteria.paysdk.c;

import android.support.annotation.DrawableRes;

public interface TabInfo {
    String getName();
    @DrawableRes int getIconRes();
    @DrawableRes int getSelectedIconRes();
}
