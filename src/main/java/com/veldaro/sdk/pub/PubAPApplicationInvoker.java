/*
 * Passes Application lifecycle events to channel SDKs when they are bundled: create initialises
 * DKPlatform and terminate notifies HyDJ, while attach-base-context does nothing.
 */
package com.veldaro.sdk.pub;

import android.app.Application;
import android.content.Context;

import com.veldaro.sdk.core.APApplicationInvoker;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.pub.utils.SdkPresenceChecker;
import com.duoku.platform.single.DKPlatform;
import com.xiaomi.hy.dj.HyDJ;

public class PubAPApplicationInvoker implements APApplicationInvoker {

    private final static String TAG = "PubAPApplicationInvoker";

    @Override
    public void onApplicationCreate(Application application) {
        if (SdkPresenceChecker.hasDuokuSdk()) {
            LogUtils.i(TAG, "baidu sdk init with application.");
            DKPlatform.getInstance().invokeBDInitApplication(application);
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context baseContext, Application application) {

    }

        @Override
        public void onApplicationTerminate(Application application) {
            // Exceptions at terminate are logged and swallowed so shutdown carries on.
            try {
                if (SdkPresenceChecker.hasXiaomiSdk()) {
                    HyDJ.getInstance().onTerminate(application);
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "an error occur while trying to invoke onApplicationTerminate function, error:" + e.getMessage());
            }
        }
}
