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
 * Base of the SDK modules (APPub, APTrack). Creating a module records the app id, token and
 * context in APCore, forwards the game activity's resume and pause to the module, and fetches the
 * module's config from the veldaro API:
 * POST {veldaro_api}/module/config with app_id, token and module (= getModuleConfigType()); an
 * answer {"code":200,"data":{...}} is stored locally (CoreUtils.loadConfigFromLocal then returns
 * it) and stuffAfterConfigFetched() runs.
 */
public abstract class APFuncModule {

    private static final String TAG = "APFuncModule";
    private static final String META_API_KEY = "veldaro_api";
    private static final String MODULE_CONFIG_PATH = "/module/config";

    private final Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private boolean destroyed = false;

    /**
     * @param isActivity true when context is the game activity; it then becomes
     *                   APCore.getActivity(). In both cases the resume and pause of
     *                   APCore.getActivity() reach activityOnResume/activityOnPause.
     */
    public APFuncModule(Context context, String appID, String token, boolean isActivity) {
        if (context == null) {
            throw new RuntimeException("context must not be null");
        }
        APCore.setContext(context);
        APCore.setAppID(appID);
        APCore.setToken(token);
        if (isActivity && context instanceof Activity) {
            APCore.setActivity((Activity) context);
        }

        Context appContext = context.getApplicationContext();
        application = appContext instanceof Application ? (Application) appContext : null;
        registerLifecycleCallbacks();

        stuffInConstructor();

        fetchModuleConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context, appID, token);
    }

    /**
     * Stops forwarding activity events and drops a config answer that has not arrived yet.
     */
    public void destroy() {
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
        if (apiBase == null) {
            LogUtils.i(TAG, "meta-data " + META_API_KEY + " not found, can not fetch " + configType + ".");
            fetchFailed(context, configType);
            return;
        }
        String url = apiBase + MODULE_CONFIG_PATH;
        LogUtils.i(TAG, "fetching module config: " + configType + " from " + url);

        String[] keys = new String[]{"app_id", "token", "module"};
        Object[] values = new Object[]{appID, token, configType};
        CoreUtils.requestAPI(context, url, true, CoreUtils.buildMap(keys, values), new VolleyListener() {
            @Override
            public void success(Object response) {
                JSONObject data;
                try {
                    JSONObject result = new JSONObject((String) response);
                    if (result.getInt("code") != 200) {
                        LogUtils.i(TAG, "fetch " + configType + " failed, server answered: " + response);
                        fetchFailed(context, configType);
                        return;
                    }
                    data = result.getJSONObject("data");
                } catch (JSONException e) {
                    LogUtils.i(TAG, "fetch " + configType + " failed, answer is not the expected json: " + response);
                    fetchFailed(context, configType);
                    return;
                }
                CoreUtils.saveConfigToLocal(context, configType, data);
                LogUtils.i(TAG, configType + " fetched and stored.");
                configReady();
            }

            @Override
            public void error(String msg) {
                LogUtils.i(TAG, "fetch " + configType + " failed: " + msg);
                fetchFailed(context, configType);
            }
        });
    }

    /**
     * Without a fresh config the module still starts when a config stored by an earlier run is
     * there.
     */
    private void fetchFailed(Context context, String configType) {
        if (CoreUtils.loadConfigFromLocal(context, configType).isNotEmpty()) {
            LogUtils.i(TAG, "use the " + configType + " stored before.");
            configReady();
        }
    }

    private void configReady() {
        if (destroyed) {
            LogUtils.i(TAG, "module destroyed before its config arrived, ignore it.");
            return;
        }
        stuffAfterConfigFetched();
    }

    private static String readApiBase(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            String base = info.metaData.getString(META_API_KEY);
            if (base == null || base.trim().length() == 0) {
                return null;
            }
            base = base.trim();
            return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
