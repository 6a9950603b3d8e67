// Stand-in for the Veldaro ad SDK's entry point (com.veldaro.sdk.ad.APAD): no ad network is asked;
// init records the app id (the video fails to load while it is empty).
package com.veldaro.sdk.ad;

import android.app.Activity;

public final class APAD {
    private static String appID;

    private APAD() {
    }

    public static void init(Activity activity, String appID, String channelID) {
        APAD.appID = appID;
    }

    public static String getAppID() {
        return appID;
    }
}
