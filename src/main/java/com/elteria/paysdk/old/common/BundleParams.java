/*
 * Builds the common parameter bundle sent with SDK requests. It draws device, app and network
 * details from JGDeviceInfo and JGUtils, ids from InitInfo, the stored user id and a signature.
 * BaseParams computes one timestamp and passes it both to getSign and into the "time" field, so
 * the two always agree.
 */
package com.elteria.paysdk.old.common;

import android.content.Context;
import android.os.Bundle;

import com.elteria.paysdk.old.VersionManager;
import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.paysdk.old.utils.JGShareUtils;
import com.elteria.paysdk.old.utils.JGUtils;

/**
 * 基础请求参数
 */

public class BundleParams {

    //基础参数
    public static Bundle BaseParams(Context context, InitInfo info) {
        Bundle bundle = new Bundle();
        // Seconds rather than milliseconds, as a string: at 1234567 ms this yields "1234". It is
        // computed once so the sign and time fields carry the same value.
        String time = System.currentTimeMillis() / 1000L + "";
        bundle.putString("channel_id", info.getChannel_id());//发行渠道，游戏在发行时使用的渠道。比如九游，UC，当乐，豌豆荚，安智，凤凰，机锋，360
        // DeviceUuidFactory is an inner class, so it needs an outer JGDeviceInfo instance. The
        // UUID it yields is cached in a static field, so later calls reuse it.
        bundle.putString("device_id", new JGDeviceInfo().new DeviceUuidFactory(context).getDeviceUuid().toString());//设备唯一标示
        bundle.putString("device_type", JGDeviceInfo.getModel());//设备型号
        bundle.putString("device_resolution", JGDeviceInfo.getDisplayInfomation(context));//设备分辨率，如：1280*768
        bundle.putString("game_build", JGUtils.getAppVersionCode(context) + "");//游戏build包版本
        bundle.putString("game_version", JGUtils.getAppVersionName(context));//游戏发行时的版本号，如：v1.1.4
        bundle.putString("network_type", JGDeviceInfo.getNetworkType(context));//网络类型
        bundle.putString("sdk_version", VersionManager.JGSDK_VERSION);//SDK发行版本号
        bundle.putString("system_type", JGDeviceInfo.getOS());//手机设备系统，如：android
        bundle.putString("system_version", JGDeviceInfo.getAndroidVersion() + "");//设备系统API版本
        bundle.putString("game_id", info.getGame_id());//游戏唯一ID(同JGSDKManage中初始化设置的）
        bundle.putString("sign", getSign(context, info.getGame_id(), time, info));//签名
        bundle.putString("time", time);//时间戳
        bundle.putString("uid", JGShareUtils.getUserId(context));//用户绑定帐号的UID
        return bundle;
    }


    /**
     * 对其基础参数进行签名
     */
    public static String getSign(Context mContext, String game_id, String time, InitInfo info) {
        // Concatenates the parts without separators, then hashes them. For time "1234" and game_id
        // "42" it hashes "123442SIGN_SALT" followed by the app secret. The context argument takes
        // no part.
        return JGUtils.md5(time + game_id + "SIGN_SALT" + info.getApp_secret());
    }
}
