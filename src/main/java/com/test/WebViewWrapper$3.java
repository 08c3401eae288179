package com.test;

import android.content.Intent;
import android.net.Uri;

class WebViewWrapper$3 extends Intent {
	final WebViewWrapper this$0;

	WebViewWrapper$3(WebViewWrapper webviewwrapper, String s, Uri uri)
	{
		super(s, uri);
		this$0 = webviewwrapper;
	}
}
