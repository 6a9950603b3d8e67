/*
 * Static helpers for resource lookup, random identifiers, phone number checks, logging and toasts.
 * Resource names are looked up in the calling app's package, and the styleable helpers read its
 * generated R$styleable class by reflection.
 */
package com.elteria.paysdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elteria.paysdk.old.utils.JGUtils;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class CommonUtils {

    private static String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static String LOG_TAG = "PLD_SDK";

    public static String getStringSafe(Context context, int resId) {
        // Returns null when context is null or the lookup throws; the error goes to logError.
        String s = null;
        try {
            if (context != null)
                s = context.getResources().getString(resId);
        } catch (Exception e) {
            logError(CommonUtils.class.getSimpleName(), "e" + e.getMessage());
        }
        return s;
    }

    public static int getColorCompat(Context context, int resId) {
        int color;
        // From Android M the overload that takes a theme is used, with null for no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(resId, null);
        } else {
            //noinspection deprecation
            color = context.getResources().getColor(resId);
        }
        return color;
    }

    /**
     * 生成短id
     */
    public static String generateShortId() {
        // The first nine characters of JGUtils.md5 applied to a random UUID string.
        String uuid = UUID.randomUUID().toString();
        return JGUtils.md5(uuid).substring(0, 9);
    }

    /**
     * 产生6位随机字符串
     * @return 6位随机字符串
     */
    public static String randomShortCode() {
        return randomAlphanumeric(6);
    }

    /**
     * Each of count characters is drawn from the 36 lowercase letters and digits with a fresh
     * Random; a count of zero or less gives an empty string.
     */
    public static String randomAlphanumeric(int count) {
        String code = "";

        Random rand = new Random();
        int maxNum = ALPHANUMERIC.length();

        for (int i = 0; i < count; i++) {
            code += ALPHANUMERIC.charAt(rand.nextInt(maxNum));
        }
        return code;
    }

    /**
     * Each position is a digit from 0 to 9, so leading zeros occur; "0042" is a possible result
     * for count 4.
     */
    public static String randomDigits(int count) {
        String code = "";
        Random rand = new Random();
        for(int i=0;i<count;i++)
            code += rand.nextInt(10);
        return code;
    }

    /**
     * 判断是否为手机号
     * @param mobiles 待校验的号码
     * @return 是否匹配
     */
    public static boolean isMobileNumber(String mobiles){
        // 11位数字，第1位为1，第2位为3至9之一
        String telRegex = "^1[3-9][0-9]\\d{8}$";

        // Pattern.matches needs the whole string to match: "13812345678" passes, "12812345678"
        // fails on its second digit, and twelve digits fail on length.
        return Pattern.matches(telRegex, mobiles);
    }

    public static String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }

    public static int getResourceId(Context context, String typeName, String name) {
        return context.getResources().getIdentifier(name, typeName, context.getPackageName());
    }

    public static int[] getStyleableArray(Context context, String resName) {
        try {
            if (context == null) {
                return null;
            }
            // Needs the app's R class under its package name; a missing class or field prints the
            // trace and returns null.
            Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleableClass.getDeclaredField(resName);
            return (int[]) field.get(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static int getStyleableId(Context context, String resName) {
        try {
            if (context == null) {
                return 0;
            }
            // Same reflection as getStyleableArray but reads an int field; any failure returns 0
            // silently.
            Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleableClass.getDeclaredField(resName);
            return (int) field.get(null);
        } catch (Throwable throwable) {
        }
        return 0;
    }

    public static void logError(String tag, String message) {
        // The tag becomes "PLD_SDK&" plus the given tag, e.g. "PLD_SDK&CommonUtils".
        Log.e(LOG_TAG + "&" + tag, message);
    }

    /**
     * 显示一个长Toast
     * @param context 上下文：譬如 活动
     * @param message 打印信息
     */
    public static void showToast(Context context, String message) {
        // A null or empty message is replaced by fixed text, so the toast is never blank.
        Toast.makeText(context, TextUtils.isEmpty(message) ? "字符串为空" : message, Toast.LENGTH_LONG).show();
    }
}
