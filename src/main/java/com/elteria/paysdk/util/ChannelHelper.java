/*
 * Reads channel data written into the installed APK with the Walle library. Every public method
 * finds the APK through getApkPath and passes that file to Walle's ChannelReader, so each call
 * reads the file again. An empty or null path gives null without calling the reader. getChannel
 * and getChannelOrDefault return the channel name, while readChannelMap and getChannelValue expose
 * all stored key-value pairs.
 */
package com.elteria.paysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

/**
 * 渠道Helper
 * <p>
 * Description : 获取渠道信息
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /**
     * 获取渠道
     *
     * @param context context
     * @return channel
     */
    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannelOrDefault(context, null);
    }

    /**
     * 空保护处理 , 获取渠道
     *
     * @param context             context
     * @param defaultChannelOrNull defaultChannelOrNull
     * @return channel
     */
    @Nullable
    public static String getChannelOrDefault(@NonNull Context context, @NonNull String defaultChannelOrNull) {
        final ChannelInfo info = readChannelInfo(context);
        // When no channel info can be read, the caller's default is returned; getChannel passes
        // null as that default.
        return info != null ? info.getChannel() : defaultChannelOrNull;
    }

    /**
     * 读取渠道Info和额外信息
     *
     * @param context context
     * @return 渠道信息
     */
    @Nullable
    public static ChannelInfo readChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        return TextUtils.isEmpty(apkPath) ? null : ChannelReader.get(new File(apkPath));
    }

    /**
     * 按照key取出对应的value值
     *
     * @param context context
     * @param key     key
     * @return value
     */
    @Nullable
    public static String getChannelValue(@NonNull Context context, @NonNull String key) {
        Map<String, String> map = readChannelMap(context);
        // null when the map cannot be read, so a missing map and a missing key both give null.
        return map == null ? null : map.get(key);
    }

    /**
     * 读取所有渠道信息
     *
     * @param context context
     * @return map
     */
    @Nullable
    public static Map<String, String> readChannelMap(@NonNull Context context) {
        String apkPath = getApkPath(context);
        return TextUtils.isEmpty(apkPath) ? null : ChannelReader.getMap(new File(apkPath));
    }

    /**
     * 获取APK路径
     *
     * @param context context
     * @return sourceDir
     */
    @Nullable
    private static String getApkPath(@NonNull Context context) {
        // Stays null if application info is missing or reading it throws; the callers then return
        // null as if no channel data existed.
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                apkPath = applicationInfo.sourceDir;
            }
        } catch (Throwable e) {
        }
        return apkPath;
    }
}
