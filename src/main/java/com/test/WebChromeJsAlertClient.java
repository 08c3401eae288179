/*
 * Turns each JavaScript alert into a dialog that can't be cancelled; its OK button confirms the
 * pending result through JsResultConfirmListener.
 */
package com.test;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's JS alerts as dialogs; OK confirms them.
 */
class WebChromeJsAlertClient extends WebChromeClient {
	final Context context;

	WebChromeJsAlertClient(WebViewWrapper wrapper, Context context) {
		this.context = context;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("OK", new JsResultConfirmListener(this, result))
				.setCancelable(false)
				.show();
		// Returning true tells the web view this client handles the alert, so it shows no dialog
		// of its own and waits for the result.
		return true;
	}
}
