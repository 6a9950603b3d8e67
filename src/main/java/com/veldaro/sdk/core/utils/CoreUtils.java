/*
 * Static helpers shared by the SDK: device and permission queries, JSON-to-Java conversion, price
 * formatting, storage of module configs in SharedPreferences, and HTTP calls through one Volley
 * queue. saveConfigToLocal writes a config's text together with its MD5, and loadConfigFromLocal
 * reads both back; config classes compare this pair to notice changes. requestAPI moves to the
 * main thread, converts the params to form fields and sends one request with a fixed timeout and
 * no caching. It reports through finish, which always ends with after().
 */
package com.veldaro.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreUtils {

    private static final String TAG = "CoreUtils";

    /**
     * Module configs fetched from the veldaro API: "{name}" holds the config's JSON text and
     * "{name}.md5" the MD5 of that text.
     */
    private static final String CONFIG_PREFS = "veldaro_module_config";
    private static final String CONFIG_MD5_SUFFIX = ".md5";

    /**
     * Permissions requested through requestPermissions, so a denial can be told apart from a
     * permission never asked for.
     */
    private static final String PERMISSION_PREFS = "veldaro_permission_requests";
    /**
     * Results of requestPermissions reach the activity's onRequestPermissionsResult with this
     * request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x5601;

    private static final int REQUEST_TIMEOUT_MS = 10000;

    /**
     * Created lazily by getRequestQueue and kept for the life of the process.
     */
    private static RequestQueue requestQueue;

    /**
     * Pairs keys[i] with values[i]; extra keys or values are ignored.
     */
    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        if (keys == null || values == null) {
            return map;
        }
        // Only the common length is used: three keys and two values give two entries; a repeated
        // key keeps its last value.
        int size = Math.min(keys.length, values.length);
        for (int i = 0; i < size; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /**
     * Finishes the activity, then kills this process.
     */
    public static void exitGame(Activity activity) {
        LogUtils.i(TAG, "exit game.");
        if (activity != null) {
            activity.finish();
        }
        // finish() only schedules the activity's close, so the process is killed right after
        // without waiting for it.
        Process.killProcess(Process.myPid());
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getDrawableIdentifier(Context context, String name) {
        // Returns 0 when no drawable of that name exists in the app's own package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The device id (needs READ_PHONE_STATE; refused to ordinary apps from Android 10), else the
     * ANDROID_ID, else "".
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Checking the permission first avoids calling getDeviceId without it; any exception
            // from the call is only logged and falls through to ANDROID_ID.
            if (tm != null && isPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "can not read device id: " + e);
        }
        // An empty device id counts as missing, and a failed ANDROID_ID lookup also ends in null
        // here, so the result is never null.
        if (id == null || id.length() == 0) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return id != null ? id : "";
    }

    /**
     * Portrait by the activity's requested orientation, or by its current configuration when the
     * requested one is neither portrait nor landscape.
     */
    public static boolean isActivityPortrait(Activity activity) {
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return false;
            // Reached for unspecified, sensor, behind and the other modes, where the current
            // configuration decides.
            default:
                return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
    }

    public static boolean isAppinstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Denied with "don't ask again": requested before and no rationale to show.
     */
    public static boolean isPermissionSlienceDenied(Activity activity, String permission) {
        // Before Android M permissions are granted at install, so there is nothing to be silently
        // denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isPermissionGranted(activity, permission)) {
            return false;
        }
        boolean requestedBefore = activity.getSharedPreferences(PERMISSION_PREFS, Context.MODE_PRIVATE)
                .getBoolean(permission, false);
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // don't-ask-again; the stored flag tells the two apart.
        return requestedBefore && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PERMISSION_PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            // Flags are written before the dialog opens, so a later isPermissionSlienceDenied sees
            // the request even if the user never answers.
            editor.putBoolean(permission, true);
        }
        editor.apply();
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * The object as nested Java values: JSONObject becomes Map, JSONArray List, JSONObject.NULL
     * null. A null object gives an empty map.
     */
    public static Map<String, Object> jsonToMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the raw value and toJavaValue recurses, so {"a":[1,{"b":null}]} gives a
            // Map whose a is a List holding 1 and a Map with b mapped to null.
            map.put(key, toJavaValue(object.opt(key)));
        }
        return map;
    }

    private static List<Object> jsonToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJavaValue(array.opt(i)));
        }
        return list;
    }

    private static Object toJavaValue(Object value) {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return jsonToList((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        // Strings, numbers and booleans pass through unchanged.
        return value;
    }

    /**
     * The value rounded half up to two decimals, always written with two: 19.99f gives "19.99",
     * 1f gives "1.00".
     */
    public static String limit2Float(float value) {
        // Going through Float.toString keeps the float's short decimal form; new
        // BigDecimal(19.99f) would carry the binary expansion 19.98999... into the rounding.
        // 2.005f becomes "2.005" and rounds to "2.01".
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The module config stored under that name, or an empty config (isNotEmpty() false) when none
     * is stored or it can not be read. Never null.
     */
    public static APConfig loadConfigFromLocal(Context context, String configName) {
        if (context == null || configName == null) {
            return new APConfig(new JSONObject(), "");
        }
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
        String text = prefs.getString(configName, null);
        String md5 = prefs.getString(configName + CONFIG_MD5_SUFFIX, "");
        if (text == null) {
            return new APConfig(new JSONObject(), "");
        }
        try {
            // The stored MD5 is passed through as read; it is not recomputed from the text.
            return new APConfig(new JSONObject(text), md5);
        } catch (JSONException e) {
            LogUtils.i(TAG, "stored config " + configName + " is not json, ignore it.");
            return new APConfig(new JSONObject(), "");
        }
    }

    /**
     * Stores the config's JSON text and its MD5 under that name, for loadConfigFromLocal.
     */
    public static void saveConfigToLocal(Context context, String configName, JSONObject config) {
        String text = config.toString();
        context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE).edit()
                .putString(configName, text)
                .putString(configName + CONFIG_MD5_SUFFIX, md5(text))
                .commit();
    }

    /**
     * Lowercase hex of the MD5 digest of the UTF-8 text, always 32 characters; the same text
     * always gives the same value, which checkEqual relies on.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255, so a byte of -1 prints as "ff" with
                // two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked before the editor commits, so saveConfigToLocal
            // stores nothing.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends params (Map/List values as JSON text) with Volley; the listener gets before(), then
     * success(body) or error(message), then after(), all on the main thread.
     */
    public static void requestAPI(final Context context, final String url, final boolean post,
                                  final Map<String, Object> params, final VolleyListener listener) {
        // On the main thread the body runs at once, so before() is called before requestAPI
        // returns; from any other thread it is posted and runs later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.before();
                // Converted once here; getParams returns the same map each time Volley asks.
                final Map<String, String> formParams = toFormParams(params);
                // Only the address is logged: the params can hold the app token.
                LogUtils.i(TAG, "request api: " + url);
                StringRequest request = new StringRequest(post ? Request.Method.POST : Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtils.i(TAG, "response of " + url + ": " + response);
                                finish(listener, response, null);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.i(TAG, "request " + url + " failed: " + error);
                                finish(listener, null, error.toString());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return formParams;
                    }
                };
                // Uncached, so every call reaches the server instead of reusing an earlier answer.
                request.setShouldCache(false);
                // No retry: a repeated POST could place an order twice.
                request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, 1f));
                // A request that passes the 10-second timeout of the policy above ends in
                // onErrorResponse, so error() and then after() follow.
                getRequestQueue(context).add(request);
            }
        });
    }

    /**
     * Called from Volley's listeners; after() sits in finally, so it runs even when success or
     * error throws, and that exception still propagates afterwards.
     */
    private static void finish(VolleyListener listener, String response, String error) {
        try {
            if (error == null) {
                listener.success(response);
            } else {
                listener.error(error);
            }
        } finally {
            listener.after();
        }
    }

    private static Map<String, String> toFormParams(Map<String, Object> params) {
        Map<String, String> form = new HashMap<>();
        if (params == null) {
            return form;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Entries with a null key or value are left out rather than sent as "null".
            if (entry.getKey() == null || value == null) {
                continue;
            }
            if (value instanceof Map) {
                // Nested values go as JSON text: {"items":[1,2]} sends the field items with the
                // value "[1,2]".
                form.put(entry.getKey(), new JSONObject((Map) value).toString());
            } else if (value instanceof Collection) {
                form.put(entry.getKey(), new JSONArray((Collection) value).toString());
            } else {
                form.put(entry.getKey(), String.valueOf(value));
            }
        }
        return form;
    }

    /**
     * Synchronized so concurrent first calls build a single queue; the application context keeps
     * the queue from holding on to an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private static void runOnMainThread(Runnable runnable) {
        // Compares loopers to tell whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
