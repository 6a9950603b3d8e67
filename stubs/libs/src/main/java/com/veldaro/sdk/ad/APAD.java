// Stand-in for the Veldaro ad SDK's entry point (com.veldaro.sdk.ad.APAD): no ad network is asked.
// init records the app; ads then load placeholders (see APBaseAD).
package com.veldaro.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public final class APAD {
    private static final String TAG = "APAD";

    private static String appID;

    private APAD() {
    }

    /** Ads load only after an init with a non-empty app id. */
    public static void init(Activity activity, String appID, String channelID) {
        if (TextUtils.isEmpty(appID)) {
            Log.e(TAG, "init: empty app id, ads stay unavailable");
            return;
        }
        APAD.appID = appID;
        Log.i(TAG, "init: app " + appID + ", channel " + channelID);
    }

    /** Null when ads may load, else why not. */
    static String notInitializedReason() {
        return appID == null ? "APAD is not initialized" : null;
    }
}
