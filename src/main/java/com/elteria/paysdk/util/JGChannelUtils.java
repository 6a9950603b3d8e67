/*
 * Builds the SDK's init info and reads channel markers from the APK. getInitInfo takes the channel
 * from ChannelHelper and falls back to the caller's default. getMETA_Data scans the APK's zip
 * entries for a file name under META-INF.
 */
package com.elteria.paysdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.elteria.paysdk.old.model.InitInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description : 渠道相关工具类
 */
public class JGChannelUtils {

    public static InitInfo getInitInfo(Context context, String game_id, String default_channel_id, String app_secret) {
        String channel_id = ChannelHelper.getChannel(context.getApplicationContext());
        // Null and empty results from ChannelHelper both fall back to default_channel_id.
        if (TextUtils.isEmpty(channel_id))
            //包中的渠道数据为空
            channel_id = default_channel_id;
        InitInfo info = new InitInfo();
        info.setGame_id(game_id);
        info.setApp_secret(app_secret);
        info.setChannel_id(channel_id);
        return info;
    }

    //读取APK中META-INF下以key开头的文件名，返回第一个"_"之后的部分
    public static String getMETA_Data(Context context, String key) {
        String matchedEntryName = "";
        Enumeration<? extends ZipEntry> zipEntryEnumeration;
        ZipFile appZipFile = null;
        String apkPath = context.getApplicationInfo().sourceDir;
        try {
            appZipFile = new ZipFile(apkPath);
            zipEntryEnumeration = appZipFile.entries();
            while (zipEntryEnumeration.hasMoreElements()) {
                ZipEntry zipEntry = zipEntryEnumeration.nextElement();
                String entryName = zipEntry.getName();
                // Only the first matching entry is used; the zip is closed in finally, and an
                // IOException leaves the name empty.
                if (entryName.startsWith("META-INF/" + key)) {
                    matchedEntryName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (appZipFile != null) {
                try {
                    appZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] value_split = matchedEntryName.split("_");
        if (value_split != null && value_split.length >= 2) {
            // With key "channel", entry "META-INF/channel_abc_1" splits into "META-INF/channel",
            // "abc" and "1", and the text after the first part and its underscore is "abc_1"; no
            // match or no underscore gives "".
            return matchedEntryName.substring(value_split[0].length() + 1);
        } else {
            return "";
        }
    }
}
