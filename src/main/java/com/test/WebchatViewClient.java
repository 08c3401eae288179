package com.test;

import android.content.Intent;
import android.net.Uri;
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

	/** Whether the address is on the game's own host, that of Utils._urlRoot. */
	static boolean isGamePage(String url) {
		String host = Uri.parse(Utils._urlRoot).getHost();
		return host != null && host.equals(Uri.parse(url).getHost());
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// only the game's own pages stay in this view, with the WebSocketFactory bridge
		if (!isGamePage(url)) {
			webview.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		webview.loadUrl(url);
		this.progressBar.setVisibility(View.VISIBLE);
		return true;
	}
}
