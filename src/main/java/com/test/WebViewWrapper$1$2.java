package com.test;

import android.content.Intent;
import android.net.Uri;

class WebViewWrapper$1$2 extends Intent {
	final WebViewUrlClient this$2;

	WebViewWrapper$1$2(WebViewUrlClient webviewurlclient, String s, Uri uri)
	{
		super(s, uri);
		this$2 = webviewurlclient;
	}
}
