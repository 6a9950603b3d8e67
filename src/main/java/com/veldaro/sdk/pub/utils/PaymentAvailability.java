/*
 * Answers which payment routes the host app can use. Wallet apps are detected by installed package
 * name through CoreUtils, and channel SDKs by whether a known class loads, via SdkPresenceChecker.
 */
package com.veldaro.sdk.pub.utils;

import android.content.Context;

import com.veldaro.sdk.core.utils.CoreUtils;

public class PaymentAvailability {
	
	/**
	 * 微信支付方式检查是否安装了微信
	 */
	public static boolean isWeChatInstalled(Context context) {
		// Delegates to isWeChatAppInstalled, so both always give the same answer.
		return isWeChatAppInstalled(context);
	}

	/**
	 * 检测WeChatApp是否安装
	 */
	public static boolean isWeChatAppInstalled(Context context) {
		// The check is by package name only, so any app installed under that name counts as
		// WeChat.
		return CoreUtils.isAppinstalled(context, "com.tencent.mm");
	}

	/**
	 * 检测AlipayApp是否安装
	 */
	public static boolean isAlipayInstalled(Context context) {
		// Like the WeChat check, this matches on package name alone.
		return CoreUtils.isAppinstalled(context, "com.eg.android.AlipayGphone");
	}
	
	/**
	 * 检查Vivo是否接入SDK
	 */
	public static boolean isVivoSdkPresent(Context context) {
		return SdkPresenceChecker.hasVivoSdk();
	}
	
	/**
	 * 检查OPPO是否接入支付SDK
	 */
	public static boolean isOppoSdkPresent(Context context) {
		return SdkPresenceChecker.hasOppoSdk();
	}
	
	public static boolean isBlankClassPresent(Context context) {
        return SdkPresenceChecker.isClassPresent("");
    }
    
    public static boolean isBlankClassPresentAlt(Context context) {
        return SdkPresenceChecker.isClassPresent("");
    }
    
	/**
	 * 检测小米是否接入SDK
	 */
	public static boolean isXiaomiSdkPresent(Context context) {
        return SdkPresenceChecker.hasXiaomiSdk();
    }
    
	/**
	 * 检测多酷是否接入SDK
	 */
    public static boolean isDuokuSdkPresent(Context context) {
        return SdkPresenceChecker.hasDuokuSdk();
    }
	
	/**
	 * 检查JG支付SDK
	 */
	public static boolean isJgSdkPresent(Context context) {
        // True only if the JG SDK class can be loaded in this process; the Context argument plays
        // no part in that.
        return SdkPresenceChecker.hasJgSdk();
    }
}
