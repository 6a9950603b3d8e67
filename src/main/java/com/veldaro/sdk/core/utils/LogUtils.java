/*
 * Thin wrappers over android.util.Log; String.valueOf logs a null message as "null".
 */
package com.veldaro.sdk.core.utils;

import android.util.Log;

/**
 * SDK logging through android.util.Log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
