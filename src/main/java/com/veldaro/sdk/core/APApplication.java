/*
 * Keeps a fixed list of invoker class names and creates one instance of each class that is
 * present, all in the constructor. Every lifecycle callback is then passed to those instances in
 * list order, so the publishing module always hears an event before the tracking module.
 */
package com.veldaro.sdk.core;

import android.app.Application;
import android.content.Context;

import com.veldaro.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Application class (named in the manifest). It creates the invoker of every module
 * present in the app and calls each of them on attachBaseContext, onCreate and onTerminate.
 */
public class APApplication extends Application {

    private static final String TAG = "APApplication";

    /**
     * Invokers are created by name, so core needs no compile-time link to the modules; a module
     * left out of the app is skipped.
     */
    private static final String[] INVOKER_CLASS_NAMES = new String[]{
            "com.veldaro.sdk.pub.PubAPApplicationInvoker",
            "com.veldaro.sdk.core.track.TrackAPApplicationInvoker"
    };

    private final List<APApplicationInvoker> invokers = new ArrayList<>();

    /**
     * Runs when the system creates the application, before attachBaseContext, so the invoker list
     * is complete before the first callback.
     */
    public APApplication() {
        for (String className : INVOKER_CLASS_NAMES) {
            try {
                Class<?> invokerClass = Class.forName(className);
                // newInstance needs an accessible no-argument constructor; a class without one, or
                // one that does not implement APApplicationInvoker, ends in the second catch and
                // is skipped.
                invokers.add((APApplicationInvoker) invokerClass.newInstance());
            } catch (ClassNotFoundException e) {
                LogUtils.i(TAG, "application invoker not found, skip it: " + className);
            } catch (Exception e) {
                LogUtils.i(TAG, "failed to create application invoker: " + className + ", error: " + e);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first, so the base context is already attached when the invokers are called
        // with this application.
        super.attachBaseContext(base);
        for (APApplicationInvoker invoker : invokers) {
            invoker.onApplicationAttachBaseContext(base, this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the invokers run, so events they record at once already find a context.
        APCore.setContext(this);
        for (APApplicationInvoker invoker : invokers) {
            invoker.onApplicationCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        for (APApplicationInvoker invoker : invokers) {
            invoker.onApplicationTerminate(this);
        }
        // The invokers are told before super.onTerminate, the reverse of the order used in
        // onCreate.
        super.onTerminate();
    }
}
