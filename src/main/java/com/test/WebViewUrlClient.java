/*
 * Drives the overlay web view. The progress bar is shown when a page starts loading and hidden
 * when it finishes. URLs with a mailto: or tel: scheme, or starting with the wrapper's official
 * web URL, go to another app through an activity intent. Any other URL loads in the web view
 * itself.
 */
package com.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The web overlay's client: shows the progress bar while a page loads; mail and phone links
 * and links to the official site go to other apps.
 */
final class WebViewUrlClient extends WebViewClient {
	private final WebViewWrapper wrapper;
	private final Context context;
	private final ProgressBar progressBar;

	WebViewUrlClient(WebViewWrapper wrapper, Context context, FrameLayout frameLayout, ProgressBar progressBar) {
		this.wrapper = wrapper;
		this.context = context;
		this.progressBar = progressBar;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		Intent intent;
		if (url.startsWith("mailto:")) {
			intent = new MailToIntent(this, Intent.ACTION_SENDTO, uri);
		} else if (url.startsWith("tel:")) {
			intent = new DialIntent(this, Intent.ACTION_DIAL, uri);
		} else if (wrapper.officialWebUrl != null && url.startsWith(wrapper.officialWebUrl)) {
			intent = new ViewLinkIntent(this, Intent.ACTION_VIEW, uri);
		} else {
			// False lets the web view load the URL itself.
			return false;
		}
		Debug.log("webview link: [%s]", url);
		context.startActivity(intent);
		// True stops the web view from loading the URL, since the intent has handed it to another
		// app.
		return true;
	}
}
