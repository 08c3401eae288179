/*
 * Opens an activity web page in WebViewActivity with game parameters appended to its URL. It
 * stores the close callback in a static field, which the page's back action later calls. The
 * context must be an Activity, since it is cast to one to start the page and set the slide
 * animation.
 */
package com.quararex.sysdev.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quararex.sysdev.act.activity.WebViewActivity;
import com.quararex.sysdev.act.callback.ICloseCallback;

import java.net.URLEncoder;

public class ActSDK {
	
	public static ICloseCallback icallback;
	
	public static void openActivityWebView(Context context,String url,String gameCode,int areaId,String ssoSessionId,String options,ICloseCallback cb){
		// A null or empty URL returns before the callback is stored, so an earlier callback stays
		// in place.
		if(url == null || url.isEmpty())
			return;
		ActSDK.icallback = cb;
		Activity activity = (Activity)context;
		if(options == null){
			options = "{}";
		}
		url= url + String.format((url.contains("?") ? "&" : "?") + "gameCode=%s&areaId=%d&sessionId=%s&options=%s", gameCode,areaId,URLEncoder.encode(ssoSessionId),URLEncoder.encode(options));
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		// Animation ids are looked up by name in the calling app's package, so that app must
		// supply these resources.
		activity.overridePendingTransition(activity.getResources().getIdentifier("sndasysdev_actsdk_push_in_right", "anim", activity.getPackageName()),  
			       activity.getResources().getIdentifier("sndasysdev_actsdk_push_out_left", "anim", activity.getPackageName()));  
	} 

}
