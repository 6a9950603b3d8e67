/*
 * The application calls these in a fixed order: attach base context first, then create, and
 * terminate last.
 */
package com.veldaro.sdk.core;

import android.app.Application;
import android.content.Context;

/**
 * Application-level hooks of one SDK module. APApplication creates one instance of every invoker
 * and forwards its own lifecycle to them.
 */
public interface APApplicationInvoker {

    void onApplicationCreate(Application application);

    void onApplicationAttachBaseContext(Context baseContext, Application application);

    void onApplicationTerminate(Application application);
}
