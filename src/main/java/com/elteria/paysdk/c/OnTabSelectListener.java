/*
 * Callback for tabs by position, with separate methods for select and reselect.
 */
package com.elteria.paysdk.c;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
