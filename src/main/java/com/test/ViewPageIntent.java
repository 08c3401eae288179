package com.test;

import android.content.Intent;
import android.net.Uri;

class ViewPageIntent extends Intent {
	final WebViewWrapper this$0;

	ViewPageIntent(WebViewWrapper webviewwrapper, String s, Uri uri)
	{
		super(s, uri);
		this$0 = webviewwrapper;
	}
}
