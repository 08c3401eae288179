package com.test;

import android.content.Context;

/**
 * The web chat's chrome client: JS alerts as dialogs.
 */
final class WebchatChromeClient extends WebChromeJsAlertClient {
	WebchatChromeClient(WebViewWrapper wrapper, Context context) {
		super(wrapper, context);
	}
}
