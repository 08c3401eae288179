package com.nornetia.gameplus.config;

/* 构建开关 */
public class Assembly {

	/** 是否将代码编译成发布版本 */
	public static boolean releaseCode = false;

	/** 是否显示debug日志、日志显示工具 */
	public static boolean showDebugLog = false;

	/** 是否开启游戏推送功能，true：开启，false：不开启 */
	public static boolean supportGamePushFunction = false;

}
