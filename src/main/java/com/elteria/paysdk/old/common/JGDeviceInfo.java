/*
 * Collects device facts for request parameters: OS name, API level, URL-encoded model, telephony
 * ids, Wi-Fi MAC, network type, screen size and a persistent device UUID. Most helpers return a
 * fixed placeholder such as "0" or "000000000000" when a permission or value is missing, rather
 * than null. DeviceUuidFactory resolves the UUID once per process and stores it both in the static
 * _uuid and in private shared preferences, so it stays the same across launches.
 */
package com.elteria.paysdk.old.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class JGDeviceInfo {
    //得到UUid 实体类
    protected static UUID _uuid;

    //获取系统类型
    public static String getOS() {
        return "android";
    }

    //获取系统Android SDK版本
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    //获取设备类型
    public static String getModel() {
        String model = Build.MODEL;
        String encodedModel = "0";
        try {
            // URL-encoding makes the model usable as a query value; for example, a space becomes
            // "+". The method returns "0" only if UTF-8 encoding throws.
            encodedModel = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedModel;
    }

    //IMEI
    public static String getImei(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // Needs both the permission and a non-empty id; if either is missing it returns "0".
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(tm.getDeviceId())) {
            return tm.getDeviceId();
        } else {
            return "0";
        }
    }

    //IMSI
    public static String getImsi(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(tm.getSubscriberId())) {
            return tm.getSubscriberId();
        } else {
            return "0";
        }
    }

    //获取MAC地址,剔除":"
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = null;
        if (wm != null) {
            wi = wm.getConnectionInfo();
        }
        if (wi != null && !TextUtils.isEmpty(wi.getMacAddress())) {
            // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", the same
            // 12-character form as the fallback.
            return wi.getMacAddress().replace(":", "");
        } else {
            return "000000000000";
        }
    }

    //获取当前网络类型
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Returns the type name of the active network, such as "WIFI" or "MOBILE".
            return info.getTypeName();
        } else {
            return "NoNetwork";
        }
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 判断当前是否有网络连接
     *
     * @param context 上下文
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        } else {
            // False when there is no active network; otherwise reports whether the active network
            // is available.
            return conn.getActiveNetworkInfo() == null ? false : conn.getActiveNetworkInfo().isAvailable();
        }
    }

    //获取当前版本
    public static String getVersionName(Context context) {
        String mVersionName = null;
        try {
            // Returns null if the package lookup throws.
            mVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVersionName;
    }


    //获取当前日期
    public static String getTime() {
        long time = System.currentTimeMillis();
        // Formats with the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    //获取屏幕分辨率，如：1440*720 ,已废弃
    public static String getResilution(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Uses the default display's width and height rather than the real size that
        // getDisplayInfomation reports.
        return display.getWidth() + "*" + display.getHeight();
    }

    //获取屏幕分辨率，如：1440*809
    public static String getDisplayInfomation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize reports the full physical size including system decorations, for example
        // "1080*2340".
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.x + "*" + point.y;
    }

    /**
     * A non-static inner class, so callers create it as new JGDeviceInfo().new
     * DeviceUuidFactory(context). The constructor does all the work, and getDeviceUuid just
     * returns the cached value.
     */
    public class DeviceUuidFactory {

        protected static final String PREFS_FILE = "device_id.xml";

        protected static final String PREFS_DEVICE_ID = "device_id";

        public DeviceUuidFactory(Context context) {
            // Double-checked locking on the factory class keeps concurrent first calls from
            // resolving and saving different UUIDs.
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);

                        // A stored id takes precedence, so whichever UUID was saved first remains
                        // the device id.
                        if (id != null) {
                            _uuid = UUID.fromString(id);
                        } else {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            try {
                                // Name-based UUIDs are stable: the same ANDROID_ID always gives
                                // the same UUID. When ANDROID_ID equals the fixed string checked
                                // here, the telephony device id is used instead. A random UUID is
                                // used if that id is null or the permission is missing.
                                if (!"9774d56d682e549c".equals(androidId)) {
                                    _uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                } else {
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                        TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                        final String deviceId = telephonyService.getDeviceId();
                                        _uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                                    } else {
                                        _uuid = UUID.randomUUID();
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            }
                            // commit writes synchronously, so the UUID, even a random one, is on
                            // disk before the constructor returns and is reused on the next
                            // launch.
                            prefs.edit().putString(PREFS_DEVICE_ID, _uuid.toString()).commit();
                        }
                    }
                }
            }
        }

        public UUID getDeviceUuid() {
            return _uuid;
        }
    }

}
