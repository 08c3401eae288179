package com.test.enter;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ProgressWebViewClient extends WebViewClient {
    ProgressWebViewClient(ProgressBar progBar) {
        this.progressBar = progBar;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        DebugLog.logDebug("onPageFinished url = " + url);
        // 8 is View.GONE: the bar leaves the layout as soon as any page finishes loading.
        this.progressBar.setVisibility(8);
    }

    private final ProgressBar progressBar;
}
