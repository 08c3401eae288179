package com.test.enter;

import android.view.View;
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
        // the bar leaves the layout as soon as any page finishes loading.
        this.progressBar.setVisibility(View.GONE);
    }

    private final ProgressBar progressBar;
}
