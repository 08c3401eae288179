/*
 * Dialog click listener that confirms the pending JavaScript dialog's JsResult on any button,
 * letting the page's script continue.
 */
package com.test;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
	private final JsResult result;

    final WebChromeJsAlertClient client;

    JsResultConfirmListener(WebChromeJsAlertClient client, JsResult result)
    {
        this.client = client;
        this.result = result;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
