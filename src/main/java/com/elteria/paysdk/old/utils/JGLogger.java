/*
 * Single shared logger that writes under the tag JGSDK; the info and debug levels depend on a
 * global flag that is read at each call.
 */
package com.elteria.paysdk.old.utils;

import android.util.Log;

import com.elteria.paysdk.old.VersionManager;

/**
 * SDK 日志：JGLogger.HsgLog().i("...")
 * <p>
 * i and d print only while VersionManager.logFlag is on (JGSDK.setDebugLog); e always prints.
 */
public class JGLogger {
    private static final String TAG = "JGSDK";
    private static JGLogger logger;

    private JGLogger() {
    }

    /**
     * Creates the single instance lazily and checks again inside the lock, so two threads that
     * race here do not both create one.
     */
    public static JGLogger HsgLog() {
        if (logger == null) {
            synchronized (JGLogger.class) {
                if (logger == null) {
                    logger = new JGLogger();
                }
            }
        }
        return logger;
    }

    public void i(String msg) {
        if (VersionManager.logFlag) {
            // String.valueOf turns a null message into the text null, so null is never passed to
            // Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void d(String msg) {
        if (VersionManager.logFlag) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
