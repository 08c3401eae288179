package com.test;

import android.content.Intent;
import android.net.Uri;

class MailToIntent extends Intent {
	final WebViewUrlClient this$2;

	MailToIntent(WebViewUrlClient webviewurlclient, String s, Uri uri)
	{
		super(s, uri);
		this$2 = webviewurlclient;
	}
}
