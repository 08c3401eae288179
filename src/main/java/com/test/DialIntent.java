/*
 * An Intent built from an action and a URI that also keeps the URL client that created it.
 */
package com.test;

import android.content.Intent;
import android.net.Uri;

class DialIntent extends Intent {
	final WebViewUrlClient client;

	DialIntent(WebViewUrlClient client, String action, Uri uri)
	{
		super(action, uri);
		this.client = client;
	}
}
