package com.test;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
	private final JsResult result;

    final WebChromeJsAlertClient this$1;

    JsResultConfirmListener(WebChromeJsAlertClient webchromejsalertclient, JsResult jsresult)
    {
        super();
        this$1 = webchromejsalertclient;
        result = jsresult;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
