/*
 * Every read or write opens the same private preferences file by name. Writes use apply, so they
 * reach disk in the background while later reads in the same process already see the new value.
 * The identity and guest-bind switches come from the server at initialization and are read later
 * by the login flow.
 */
package com.elteria.paysdk.old.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地配置（SharedPreferences "jgsdk_share"）：当前用户 uid、账号类型，以及初始化时服务器下发的
 * 实名认证、游客绑定开关
 */
public class JGShareUtils {
    private static final String SHARE_NAME = "jgsdk_share";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_OPEN_IDENTITY = "open_identity";
    private static final String KEY_OPEN_SWITCH_TMP_USER = "open_switch_tmp_user";

    /**
     * MODE_PRIVATE limits the file to this app; every helper goes through this method, so all keys
     * share one file.
     */
    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前用户 uid；没有登录过时为 ""
     */
    public static String getUserId(Context context) {
        return getShare(context).getString(KEY_USER_ID, "");
    }

    public static void setUserId(Context context, String uid) {
        // Passing a null uid removes the entry, so getUserId then falls back to the empty default.
        getShare(context).edit().putString(KEY_USER_ID, uid).apply();
    }

    /**
     * 当前用户账号类型（UserEntity.istemp）
     */
    public static void setUserType(Context context, String userType) {
        // This type is only written here; no getter for it exists in this class.
        getShare(context).edit().putString(KEY_USER_TYPE, userType).apply();
    }

    /**
     * 是否需要实名认证；初始化前为 false
     */
    public static boolean getOpenIdentity(Context context) {
        return getShare(context).getBoolean(KEY_OPEN_IDENTITY, false);
    }

    public static void setOpenIdentity(Context context, boolean open) {
        getShare(context).edit().putBoolean(KEY_OPEN_IDENTITY, open).apply();
    }

    /**
     * 游客账号是否须先绑定手机；初始化前为 false
     */
    public static boolean getOpenSwitchTmpUser(Context context) {
        return getShare(context).getBoolean(KEY_OPEN_SWITCH_TMP_USER, false);
    }

    public static void setOpenSwitchTmpUser(Context context, boolean open) {
        // A value written here stays in effect across restarts until the next initialization
        // writes it again.
        getShare(context).edit().putBoolean(KEY_OPEN_SWITCH_TMP_USER, open).apply();
    }
}
