package com.veldaro.sdk.pub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.pub.utils.SdkPresenceChecker;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;

import org.json.JSONObject;

public class AppicPayLauncherActivity extends Activity {
    private static final String TAG = "AppicPayLauncherActivity";

    private static final String metaLauncherKey = "veldaro_game_launcher";

    private static final String metaUnityKey = "veldaro_game_is_unity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty TextView gives the activity a view while it waits to hand off.
        setContentView(new TextView(this));
        LogUtils.i(TAG, "veldaro launcher activity start...");
        // APCore must hold the application context before the SDK code below reads it through
        // APCore.getContext().
        APCore.setContext(getApplicationContext());

        final String launcherActivityName = findLauncherActivityName();
        // Null is returned when the application info or its meta-data bundle cannot be read, or
        // when the launcher key is missing outside a Unity project.
        if (launcherActivityName == null) {
            throw new RuntimeException("you must set your game's launcher activity in " +
                    "AndroidManifest.xml file under the Application tag, read the guide document for more details");
        }

        try {
            // The name may be the UnityPlayerActivity fallback rather than the meta-data value;
            // either way it must load here before any launch is tried.
            Class.forName(launcherActivityName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("didn't find your game's launcher activity that you set in the AndroidManifest.xml file, please correct this and try again.");
        }

        // The orientation is requested before the SDK init, which is passed the inverse of this
        // activity's portrait state as its landscape flag.
        setOrientationFromManifest();

        if (SdkPresenceChecker.hasDuokuSdk()) {
            LogUtils.i(TAG, "has baidu sdk, do init with baidu sdk...");
            try {
                // If init succeeds, its callback launches the game. If init throws, the catch
                // block below launches it instead.
                DKPlatform.getInstance().init(this, !CoreUtils.isActivityPortrait(this),
                        DKPlatformSettings.SdkMode.SDK_PAY, new IDKSDKCallBack() {
                            @Override
                            public void onResponse(String response) {
                                LogUtils.i(TAG, "baidu sdk init finish with result: " + response);
                                try {
                                    final JSONObject json = new JSONObject(response);
                                    // 5001 is the SDK's init success code
                                    if (json.getInt("function_code") == 5001) {
                                        LogUtils.i(TAG, "baidu sdk init success.");
                                    } else {
                                        LogUtils.i(TAG, "baidu sdk init failed.");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.i(TAG, "baidu sdk init failed with error: " + e.getMessage());
                                }
                                LogUtils.i(TAG, "baidu sdk exist, so before finish this activity, stop its some kind of stupid services before finish this activity");
                                DKPlatform.getInstance().pauseBaiduMobileStatistic(APCore.getContext());
                                // The game is started whether init reported success, failure or an
                                // unparsable response.
                                startLauncherActivity(launcherActivityName);
                                finish();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // Init threw, so its callback will not launch the game: launch it here.
                startLauncherActivity(launcherActivityName);
                finish();
            }
        } else {
            startLauncherActivity(launcherActivityName);
            finish();
        }
        // This runs as soon as the branch above returns, independent of the init callback, so the
        // statistic pause is requested here as well as inside that callback.
        if (SdkPresenceChecker.hasDuokuSdk()) {
            LogUtils.i(TAG, "baidu sdk exist, so before finish this activity, stop its some kind of stupid services, or else it will crash");
            DKPlatform.getInstance().pauseBaiduMobileStatistic(APCore.getContext());
        }
    }

    private void setOrientationFromManifest() {
        LogUtils.i(TAG, "set orientation to match the realy game's launcher activity's");
        try {
            final PackageManager pm = getPackageManager();
            // GET_ACTIVITIES fills info.activities. It is null when the package declares no
            // activities, and then the orientation stays unchanged.
            final PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) {
                return;
            }

            for (ActivityInfo activityInfo : info.activities) {
                // The launcher name is looked up again for each manifest entry, using the same
                // meta-data rules as onCreate.
                if (activityInfo.name.equals(findLauncherActivityName())) {
                    LogUtils.i(TAG, "find real launcher activity in manifes, orientation is: " + activityInfo.screenOrientation);
                    // This copies the manifest's screenOrientation value, including the
                    // unspecified value when the entry sets none.
                    setRequestedOrientation(activityInfo.screenOrientation);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds an explicit Intent from the loaded class. A load failure, or a start failure such as
     * an activity missing from the manifest, is rethrown as a RuntimeException, and the success
     * log runs only after startActivity returns.
     */
    private void startLauncherActivity(String launcherActivityName) {
        try {
            final Intent intent = new Intent(this, Class.forName(launcherActivityName));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("game's launcher activity: " + findLauncherActivityName() + ", do not be registerd in AndroidManifest.xml file");
        }
        LogUtils.i(TAG, "start activity: " + launcherActivityName);
    }

    /**
     * Reports the boolean meta-data flag. A missing flag, missing meta-data or unreadable
     * application info all give false.
     */
    private boolean isUnityProject() {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean isUnity = false;

        if (applicationInfo != null && applicationInfo.metaData != null) {
            // Bundle.getBoolean returns false when the key is absent.
            isUnity = applicationInfo.metaData.getBoolean(metaUnityKey);
            LogUtils.i(TAG, "isUnity: " + isUnity);
        }

        return isUnity;
    }

    /**
     * Reads the launcher activity from the manifest meta-data; in a Unity project whose
     * configured class is missing, UnityPlayerActivity is used if present.
     */
    private String findLauncherActivityName() {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo != null && applicationInfo.metaData != null) {
            // getString returns null when the key is absent; Class.forName(null) then throws
            // NullPointerException, which the catch below treats as not existing.
            String launcherActivityName = applicationInfo.metaData.getString(metaLauncherKey);
            boolean exists = true;
            try {
                Class.forName(launcherActivityName);
            } catch (ClassNotFoundException | NullPointerException e) {
                e.printStackTrace();
                exists = false;
            }

            if (!exists) {
                LogUtils.i(TAG, "the activity set in meta: " + metaLauncherKey + ", do not exist in apk");
                // The fallback is tried only for Unity projects. For example, with the launcher
                // key missing, the Unity flag true and UnityPlayerActivity loadable, the method
                // returns the UnityPlayerActivity name.
                if (isUnityProject()) {
                    LogUtils.i(TAG, "this is an unity project, trying to check if UnityPlayerActivity exist, if does, use this activity as the real launcher activity");
                    String unityActivityName = "com.unity3d.player.UnityPlayerActivity";
                    exists = true;
                    try {
                        Class.forName(unityActivityName);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        exists = false;
                    }
                    if (exists) {
                        LogUtils.i(TAG,
                                "unity activity class: " + unityActivityName + ", do exist. use it as the real launcher activity");
                        launcherActivityName = unityActivityName;
                    } else {
                        LogUtils.i(TAG, "unity activity class: " + unityActivityName + ", do not exist either, something went wrong. check it");
                    }
                } else {
                    LogUtils.i(TAG, "not an unity project");
                }
            }
            // A configured name that does not load is still returned when no fallback applies, so
            // onCreate's own Class.forName check throws for it.
            return launcherActivityName;
        }
        // Null here means the application info or its meta-data bundle could not be read.
        return null;
    }

}
