package com.test;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class WebchatViewClient extends WebViewClient {

	final ProgressBar progressBar;

	WebchatViewClient(final WebchatActivity activity) {
		this.progressBar = activity.progressBar;
	}

	WebchatViewClient(final WebViewWrapper wrapper, final ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url);
		this.progressBar.setVisibility(View.VISIBLE);
		return true;
	}
}
