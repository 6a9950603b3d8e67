/*
 * Holds only static fields. The setters for activity, app id and token are package-private, so
 * only core classes such as APFuncModule write them, while any module can read them. The values
 * stay until they are replaced.
 */
package com.veldaro.sdk.core;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide state shared by the SDK modules: the application context, the game activity the
 * publishing module was started with, and the app id and token of the last module created.
 */
public class APCore {

    private static Context context;
    /**
     * The activity is held strongly, so it stays referenced until a later module replaces it.
     */
    private static Activity activity;
    private static String appID;
    private static String token;

    /**
     * The application context; null until the application, the launcher activity or a module has
     * set it.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context of the given context, so an activity passed in is not held
     * here.
     */
    public static void setContext(Context context) {
        // A null context is ignored and leaves any earlier value in place.
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // Falls back to the given context itself when getApplicationContext returns null.
        APCore.context = appContext != null ? appContext : context;
    }

    /**
     * The game activity given to a module created for an activity (APPub); null before that.
     */
    public static Activity getActivity() {
        return activity;
    }

    static void setActivity(Activity activity) {
        APCore.activity = activity;
    }

    public static String getAppID() {
        return appID;
    }

    static void setAppID(String appID) {
        // There is one slot for all modules, so each module created overwrites the app id and
        // token of the one before it.
        APCore.appID = appID;
    }

    public static String getToken() {
        return token;
    }

    static void setToken(String token) {
        APCore.token = token;
    }
}
