/* Stand-in for the PhoneGap WebSocket plug-in: the JS bridge object the web chat page is given, nothing more. */
package com.strumsoft.websocket.phonegap;

import android.webkit.WebView;

public class WebSocketFactory {
	private final WebView webView;

	public WebSocketFactory(WebView webView) {
		this.webView = webView;
	}
}
