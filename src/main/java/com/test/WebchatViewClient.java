package com.test;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebchatViewClient extends WebViewClient {

	final WebchatActivity activity;

	WebchatViewClient(final WebchatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		this.activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url);
		this.activity.progressBar.setVisibility(View.VISIBLE);
		return true;
	}
}
