/*
 * Hosts a web chat page in a WebView. onCreate inflates the webchat layout, logs the display size
 * and scale, and exposes a WebSocketFactory bridge to page scripts. It then enables JavaScript and
 * plugins, turns off caching and zoom, and loads the chat page under Utils._urlRoot through a
 * WebchatViewClient. onClickClose finishes the activity.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valvirio.million_cn.R;
import com.strumsoft.websocket.phonegap.WebSocketFactory;
import com.test.enter.DebugLog;

public class WebchatActivity extends Activity {
	private WebView webView;
	/**
	 * Package-visible because WebchatViewClient's constructor reads it from the activity.
	 */
	ProgressBar progressBar;

	/**
	 * Has the public void (View) signature Android requires for a click handler named in a layout.
	 */
	public void onClickClose(View v) {
		DebugLog.logDebug("onClickClose!!!!!!!!!!!");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DebugLog.logDebug("WebchatActivity onCreate");
		setContentView(R.layout.webchat);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Scales against a 1280x720 base and keeps the smaller factor: 1280x800 gives 1.0 and
		// 1.11, so 1.0. The value is only logged.
		float scaleWidth = metrics.widthPixels / 1280.0F;
		float scaleHeight = metrics.heightPixels / 720.0F;
		float scaleBase = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		DebugLog.logDebug("Screen widthPixels = " + metrics.widthPixels
				+ " heightPixels = " + metrics.heightPixels + " scaleBase = "
				+ scaleBase);

		this.webView = ((WebView) findViewById(R.id.view_webview));
		// Must be assigned before the WebchatViewClient is created, since that constructor copies
		// this field.
		this.progressBar = ((ProgressBar) findViewById(R.id.progressBar));

		// Page scripts reach the factory through the global name WebSocketFactory.
		this.webView.addJavascriptInterface(new WebSocketFactory(this.webView),
				"WebSocketFactory");

		this.webView.getSettings().setPluginsEnabled(true);
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.getSettings().setJavaScriptEnabled(true);

		// LOAD_NO_CACHE sends every load to the network, so the chat page is never served stale.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setBuiltInZoomControls(false);
		this.webView.getSettings().setSupportZoom(false);

		this.webView.setWebViewClient(new WebchatViewClient(this));
		this.webView.loadUrl(Utils._urlRoot + "connect/web/webchat/webchat_main");
		this.webView.requestFocus(View.FOCUS_DOWN);
	}
}
