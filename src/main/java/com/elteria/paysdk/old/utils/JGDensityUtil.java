/*
 * Reads the display metrics of the context's resources to convert dp to px and to report the
 * screen size in pixels.
 */
package com.elteria.paysdk.old.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class JGDensityUtil {

    /**
     * dp 转 px，四舍五入：density 2 时 20dp 为 40px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 1.5dp at
        // density 1.5 is 2.25 + 0.5, which gives 2px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕分辨率（px），键 "Width" 与 "Height"
     */
    public static Bundle getResilution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bundle bundle = new Bundle();
        bundle.putInt("Width", dm.widthPixels);
        bundle.putInt("Height", dm.heightPixels);
        return bundle;
    }
}
