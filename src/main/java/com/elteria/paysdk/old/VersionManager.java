/*
 * Static log switch, SDK version string and log-level constants; getDevelopmentModel always
 * returns RELEASE, which equals DEVELOPMENT_MODEL.
 */
package com.elteria.paysdk.old;

public class VersionManager {

	/**
	 * 是否打印日志
	 */
	public static boolean logFlag = false;
	//sdk版本号
	public static String JGSDK_VERSION = "2.0.11";
	
	/***************************显示log级别******************************/
	public static final int RELEASE = 1;
	public static final int DEBUG = 2;
	public static final int DEVELOPMENT_MODEL = 1;
	
	public static int getDevelopmentModel(){
		return RELEASE;
	}

}
