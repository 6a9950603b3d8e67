package com.veldaro.sdk.pub.utils;

public class SdkPresenceChecker {

	// 检查类是否可以加载
	public static boolean isClassPresent(String className) {
		boolean hasClass = false;

		try {
			Class.forName(className);
			hasClass = true;
		} catch (ClassNotFoundException e) {
			hasClass = false;
		}
		return hasClass;
	}

	public static boolean hasMeizuSdk() {
		boolean hasClass = isClassPresent("com.meizu.gamesdk.offline.core.MzGameCenterPlatform");
		return hasClass;
	}

	public static boolean hasVivoSdk() {
		boolean hasClass = isClassPresent("com.vivo.unionsdk.open.VivoUnionSDK");
		return hasClass;
	}

	public static boolean hasMeizuGameCenter() {
		boolean hasClass = isClassPresent("com.meizu.gamesdk.offline.core.MzGameCenterPlatform");
		return hasClass;
	}

	public static boolean hasOppoSdk() {
		boolean hasClass = isClassPresent("com.nearme.game.sdk.GameCenterSDK");
		return hasClass;
	}

	public static boolean hasXiaomiSdk() {
		boolean hasClass = isClassPresent("com.xiaomi.hy.dj.HyDJ");
		return hasClass;
	}

	public static boolean hasDuokuSdk() {
		boolean hasClass = isClassPresent("com.duoku.platform.single.DKPlatform");
		return hasClass;
	}

	public static boolean hasJgSdk() {
		boolean hasClass = isClassPresent("com.elteria.paysdk.old.JGSDK");
		return hasClass;
	}
}
