/*
 * Hosts an activity web page in a WebView and links it back to the game. onCreate reads the URL
 * from the launching intent and routes the back button, the system back key and the JavaScript
 * object ActSDKJS to the same backToGame path. It then loads the page with the device id appended
 * and its MD5 sent as a header. backToGame runs on the UI thread, calls the static callback set by
 * ActSDK and finishes with reverse slide animations. Links to other hosts open outside the view,
 * and load errors show a bundled asset page.
 */
package com.quararex.sysdev.act.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.quararex.sysdev.act.ActSDK;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity{
	
	WebView webView;
	WebViewManager webViewManager;
	private DisplayMetrics metrics = new DisplayMetrics();
	
	/**
	 * 计算字符串的MD5十六进制值
	 */
	public static String md5(String string) {  
		
	    byte[] hash;  
	    
	    try {  
	        // Yields 32 lowercase hex characters; if the digest or the UTF-8 encoding is
	        // unavailable, it returns an empty string instead.
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));  
	    } catch (Exception e) {  
	    	return "";   
	    }  
	    StringBuilder hex = new StringBuilder(hash.length * 2);  
	    for (byte b : hash) {  
	        // Pads bytes below 0x10 with a zero, so 0x0a gives "0a" rather than "a" and each byte
	        // adds exactly two characters.
	        if ((b & 0xFF) < 0x10)  
	            hex.append("0");  
	        hex.append(Integer.toHexString(b & 0xFF));  
	    }  
	    return hex.toString();  
	}  
	
	@Override
	public void onBackPressed() {
		webViewManager.backToGame();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);  
		webViewManager = new WebViewManager();
		// Resize mode keeps page inputs visible above the keyboard, and the hidden state keeps the
		// keyboard closed when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Bundle bundle =  getIntent().getExtras();
		String url = bundle.getString("url");  
		// The layout and view ids are looked up by name in the app's package, so these names must
		// exist there.
		setContentView(getResources().getIdentifier("sndasysdev_actsdk_act_view", "layout", getPackageName()));
		webView = (WebView) findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
		webView.setVerticalScrollBarEnabled(false);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setBackgroundColor(0);
		// Page scripts can call ActSDKJS.backToGame(); only methods marked @JavascriptInterface
		// are reachable from the page.
		webView.addJavascriptInterface(webViewManager, "ActSDKJS");
		
		Button backBtn = (Button) findViewById(getResources().getIdentifier("backBtn", "id", getPackageName()));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webViewManager.backToGame();
			}
		});
		
		
		WebSettings webSettings = webView.getSettings();    webSettings.setDomStorageEnabled(true); 
		webSettings.setJavaScriptEnabled(true); 
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// only the activity page's own host stays in this view, with the ActSDKJS bridge
				if (!Uri.parse(getIntent().getExtras().getString("url")).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Same-host navigation is loaded without headers, so the snda-signature header
				// goes only with the first load.
				webView.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled network.html asset.
				webView.loadUrl("file:///android_asset/act_sdk/network.html");
			}
			
			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				try{
					// Copies the new scale into WebView's private mDefaultScale field by
					// reflection; if that field is absent, the exception is printed and the zoom
					// still applies.
					Field field = WebView.class.getDeclaredField("mDefaultScale");   
					field.setAccessible(true);   
					field.setFloat(webView, newScale);

				}catch (Exception e) {

					e.printStackTrace();
				} 
			}
		});
		
		Map<String, String> headers = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// Adds the device id with "&", which relies on the query that ActSDK already appended.
		url += "&deviceId="+deviceId;
		// The header carries the MD5 hex of the same device id that is sent in the URL.
		headers.put("snda-signature", md5(deviceId));
		webView.loadUrl(url, headers);
		
	}

	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    ((ViewGroup) webView.getParent()).removeView(webView);
	    // The view is detached from its parent before destroy is called on it.
	    webView.destroy();
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
	   super.overridePendingTransition(enterAnim, exitAnim);
	}
	
	public class WebViewManager {
		@JavascriptInterface
		public void backToGame(){
			runOnUiThread(new Runnable() {
				public void run() {
					if(ActSDK.icallback != null){
						ActSDK.icallback.onClose();
					}
					WebViewActivity.this.finish();
					webView.loadUrl("");
					// Slides the game back in from the left and the page out to the right, the
					// reverse of how the page opened.
					WebViewActivity.this.overridePendingTransition(getResources().getIdentifier("sndasysdev_actsdk_push_in_left", "anim", getPackageName()),  
						       getResources().getIdentifier("sndasysdev_actsdk_push_out_right", "anim", getPackageName()));
				}
			});
		}
	}
	
	public void webviewResize() {
		// Calls a webviewResize function, which the loaded page must define.
		webView.loadUrl("javascript:webviewResize()");
	}
	
}
