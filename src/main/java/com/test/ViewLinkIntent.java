package com.test;

import android.content.Intent;
import android.net.Uri;

class ViewLinkIntent extends Intent {
	final WebViewUrlClient this$2;

	ViewLinkIntent(WebViewUrlClient webviewurlclient, String s, Uri uri)
	{
		super(s, uri);
		this$2 = webviewurlclient;
	}
}
