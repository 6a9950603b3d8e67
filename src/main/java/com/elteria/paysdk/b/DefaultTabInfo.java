/*
 * TabInfo built from a name and two drawable resource ids, one for the normal icon and one for the
 * selected icon; the fields are public and can be changed after construction.
 */
package com.elteria.paysdk.b;

import com.elteria.paysdk.c.TabInfo;

public class DefaultTabInfo implements TabInfo {
    public int iconRes;
    public int selectedIconRes;
    public String name;

    public DefaultTabInfo(String name, int iconRes, int selectedIconRes) {
        this.name = name;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int getSelectedIconRes() {
        return selectedIconRes;
    }
}
