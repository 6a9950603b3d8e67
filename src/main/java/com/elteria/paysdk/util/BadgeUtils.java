/*
 * Sizes and labels a MsgView badge, casting its layout params to RelativeLayout params and writing
 * them back, so the badge must sit in a RelativeLayout.
 */
package com.elteria.paysdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.elteria.paysdk.widget.MsgView;

public class BadgeUtils {

    public static void setBadgeCount(MsgView badge, int count) {
        if (badge == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        Resources res = badge.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        badge.setVisibility(View.VISIBLE);
        // Zero or negative counts show a 5 dp dot with no text and no stroke; at density 3 that is
        // a 15 px square.
        if (count <= 0) {
            badge.setStrokeWidth(0);
            badge.setText("");
            lp.width = lp.height = (int) (5 * dm.density);
            badge.setLayoutParams(lp);
        } else {
            // Positive counts are 18 dp tall: 1 to 9 get an 18 dp square, 10 to 99 wrap their text
            // with 6 dp side padding, and 100 or more show "99+".
            lp.height = (int) (18 * dm.density);
            if (count > 0 && count < 10) {
                lp.width = (int) (18 * dm.density);
                badge.setText(count + "");
            } else if (count > 9 && count < 100) {
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                badge.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                badge.setText(count + "");
            } else {
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                badge.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                badge.setText("99+");
            }
            badge.setLayoutParams(lp);
        }
    }

    public static void setBadgeSize(MsgView badge, int size) {
        if (badge == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        // size is in pixels and is used directly for both width and height.
        lp.width = size;
        lp.height = size;
        badge.setLayoutParams(lp);
    }
}
