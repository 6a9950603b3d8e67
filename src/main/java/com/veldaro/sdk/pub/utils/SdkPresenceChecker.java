/*
 * Detects optional third-party SDKs by trying to load one known class of each by name from the
 * class path.
 */
package com.veldaro.sdk.pub.utils;

public class SdkPresenceChecker {

	// 检查类是否可以加载
	public static boolean isClassPresent(String className) {
		boolean hasClass = false;

		try {
			// Class.forName also initializes a class it finds. Only ClassNotFoundException is
			// caught, so other load errors reach the caller.
			Class.forName(className);
			hasClass = true;
		} catch (ClassNotFoundException e) {
			hasClass = false;
		}
		return hasClass;
	}

	public static boolean hasMeizuSdk() {
		return isClassPresent("com.meizu.gamesdk.offline.core.MzGameCenterPlatform");
	}

	public static boolean hasVivoSdk() {
		return isClassPresent("com.vivo.unionsdk.open.VivoUnionSDK");
	}

	/**
	 * Checks the same class as hasMeizuSdk, so the two always agree.
	 */
	public static boolean hasMeizuGameCenter() {
		return isClassPresent("com.meizu.gamesdk.offline.core.MzGameCenterPlatform");
	}

	public static boolean hasOppoSdk() {
		return isClassPresent("com.nearme.game.sdk.GameCenterSDK");
	}

	public static boolean hasXiaomiSdk() {
		return isClassPresent("com.xiaomi.hy.dj.HyDJ");
	}

	public static boolean hasDuokuSdk() {
		return isClassPresent("com.duoku.platform.single.DKPlatform");
	}

	public static boolean hasJgSdk() {
		return isClassPresent("com.elteria.paysdk.old.JGSDK");
	}
}
