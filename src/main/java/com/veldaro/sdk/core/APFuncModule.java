/*
 * Base class that binds an SDK module to the shared state in APCore and to its server config.
 * Construction follows a fixed order: APCore is written, activity callbacks are registered, the
 * subclass hook runs, and only then does the config request start. The answer comes back through a
 * VolleyListener. A 200 code saves its data object under the module's config type and runs
 * stuffAfterConfigFetched, unless destroy was called first. Resume and pause events reach the
 * subclass only for the activity currently held in APCore.
 */
package com.veldaro.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of APPub and APTrack: fetches the module's config from {veldaro_api}/module/config, stores it,
 * then runs stuffAfterConfigFetched(); forwards the game activity's resume and pause.
 */
public abstract class APFuncModule {

    private static final String TAG = "APFuncModule";
    private static final String META_API_KEY = "veldaro_api";
    private static final String MODULE_CONFIG_PATH = "/module/config";

    private final Application application;
    /**
     * Kept so that destroy can unregister this same instance; null when there is no Application,
     * and again after destroy.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private boolean destroyed = false;

    /**
     * @param isActivity true when context is the game activity, which then becomes APCore.getActivity()
     */
    public APFuncModule(Context context, String appID, String token, boolean isActivity) {
        // Shared state is written first, so the subclass hooks and the lifecycle callbacks below
        // can already read it from APCore.
        APCore.setContext(context);
        APCore.setAppID(appID);
        APCore.setToken(token);
        if (isActivity && context instanceof Activity) {
            // Only an Activity passed with isActivity true replaces the shared activity; otherwise
            // the value set earlier stays.
            APCore.setActivity((Activity) context);
        }

        Context appContext = context.getApplicationContext();
        // Null when the application context is not an Application, in which case no lifecycle
        // events are forwarded.
        application = appContext instanceof Application ? (Application) appContext : null;
        registerLifecycleCallbacks();

        // This subclass hook runs inside the base constructor, before the subclass's own field
        // initializers and constructor body have run.
        stuffInConstructor();

        // The request gets the application context, so the pending callback does not keep the
        // passed activity alive.
        fetchModuleConfig(appContext, appID, token);
    }

    /**
     * Stops forwarding activity events and drops a config answer that has not arrived yet.
     */
    public void destroy() {
        // Checked when the config answer arrives; the request itself is not cancelled.
        destroyed = true;
        if (application != null && lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = null;
    }

    protected abstract void activityOnResume(Activity activity);

    protected abstract void activityOnPause(Activity activity);

    protected abstract void stuffInConstructor();

    protected abstract void stuffAfterConfigFetched();

    /**
     * Name of the module's config, both in the request and in local storage.
     */
    protected abstract String getModuleConfigType();

    private void registerLifecycleCallbacks() {
        if (application == null) {
            LogUtils.i(TAG, "no application found, activity lifecycle will not be forwarded.");
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The shared activity is read at each event, so if another module later replaces
                // it, this module follows the new activity and ignores all others.
                if (activity == APCore.getActivity()) {
                    activityOnResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == APCore.getActivity()) {
                    activityOnPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void fetchModuleConfig(final Context context, String appID, String token) {
        final String configType = getModuleConfigType();
        String apiBase = readApiBase(context);
        // Without the veldaro_api meta-data no request is made, and stuffAfterConfigFetched never
        // runs for this module.
        if (apiBase == null) {
            LogUtils.i(TAG, "meta-data " + META_API_KEY + " not found, can not fetch " + configType + ".");
            return;
        }
        // The base value is used as is, so a trailing slash in the meta-data produces a double
        // slash before module.
        String url = apiBase + MODULE_CONFIG_PATH;
        LogUtils.i(TAG, "fetching module config: " + configType + " from " + url);

        String[] keys = new String[]{"app_id", "token", "module"};
        // Keys and values are paired by position, so the two arrays must stay in the same order.
        Object[] values = new Object[]{appID, token, configType};
        CoreUtils.requestAPI(context, url, true, CoreUtils.buildMap(keys, values), new VolleyListener() {
            @Override
            public void success(Object response) {
                JSONObject data;
                try {
                    JSONObject result = new JSONObject((String) response);
                    // getInt throws JSONException when code is missing, which the catch below
                    // handles the same way as malformed JSON.
                    if (result.getInt("code") != 200) {
                        LogUtils.i(TAG, "fetch " + configType + " failed, server answered: " + response);
                        return;
                    }
                    // data has to be a JSON object; a missing value or an array also ends in the
                    // catch, and nothing is saved.
                    data = result.getJSONObject("data");
                } catch (JSONException e) {
                    LogUtils.i(TAG, "fetch " + configType + " failed, answer is not the expected json: " + response);
                    return;
                }
                // The config is saved even when the module has already been destroyed; only the
                // follow-up work is skipped.
                CoreUtils.saveConfigToLocal(context, configType, data);
                LogUtils.i(TAG, configType + " fetched and stored.");
                if (destroyed) {
                    LogUtils.i(TAG, "module destroyed before its config arrived, ignore it.");
                    return;
                }
                stuffAfterConfigFetched();
            }

            @Override
            public void error(String msg) {
                // Request errors are only logged; nothing here retries, and
                // stuffAfterConfigFetched does not run.
                LogUtils.i(TAG, "fetch " + configType + " failed: " + msg);
            }
        });
    }

    private static String readApiBase(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest's application declares no meta-data at all.
            if (info.metaData == null) {
                return null;
            }
            // Bundle.getString returns null when the key is absent or its value is not a string,
            // which the caller treats as missing config.
            return info.metaData.getString(META_API_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
