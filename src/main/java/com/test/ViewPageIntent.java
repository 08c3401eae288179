/*
 * An Intent built from an action and a URI that also keeps the web view wrapper that created it.
 */
package com.test;

import android.content.Intent;
import android.net.Uri;

class ViewPageIntent extends Intent {
	final WebViewWrapper wrapper;

	ViewPageIntent(WebViewWrapper wrapper, String action, Uri uri)
	{
		super(action, uri);
		this.wrapper = wrapper;
	}
}
