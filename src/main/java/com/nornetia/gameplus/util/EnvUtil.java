/*
 * Holds the process-wide context that other utilities read, and switches the Config endpoints and
 * Assembly's release flag between a QA setting and a release setting. getApplicationContext
 * returns null until setApplicationContext runs.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;

public class EnvUtil {
	
	//启动进入游戏时，先设置好
	private static Context mContext;
	
	public static Context getApplicationContext(){
		return mContext;
	}
	
	public static void setApplicationContext(Context pContext){
		mContext=pContext;
	}
	
	public static void setEnvQA(){
		Config.DOMAIN="";
		Config.WEB_DOMAIN="";
		Assembly.releaseCode = false;
	}
	
	public static void setEnvRelease(){
		Config.DOMAIN = "http://api.service.example";
		Config.WEB_DOMAIN = "http://m.service.example";
		Assembly.releaseCode = true;
	}
}
