/*
 * Static display helpers that read the screen size and pixel density from the context's resources.
 */
package com.veldaro.sdk.unitywrapper;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {

	/**
	 * 屏幕的宽和高（像素）
	 *
	 * @return {宽, 高}
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * 像素转dp，四舍五入
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * dp转像素，四舍五入；负值（偏移）按绝对值取整，-10dp 与 10dp 只差符号
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Example at density 1.5: 3dp gives 4.5 + 0.5 = 5.0, so 5; -3dp gives -4.5 - 0.5 = -5.0,
		// so -5. The signed offset is needed because the int cast truncates toward zero.
		return (int) (dipValue * scale + (dipValue < 0 ? -0.5f : 0.5f));
	}
}
