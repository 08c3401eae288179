/*
 * Shows at most one in-app web page over a FrameLayout. showWebView and showWebchatView inflate
 * the same layout, configure its WebView and clients, load the URL and add the layout as the last
 * child. The open flag blocks a second page until webViewDestroy removes the layout and destroys
 * the view. RooneyJActivity.webViewSetDisable is called with false when a page opens and with true
 * when it closes, while showWebViewPost hands the URL to another activity through an ACTION_VIEW
 * intent.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.example.unipay_sdk.R;
import com.strumsoft.websocket.phonegap.WebSocketFactory;

/**
 * WebViewのラッパクラス.<br>
 * 内部で WebView を生成します。
 */
public class WebViewWrapper {

	/** trueの場合はwebview表示中, false の場合は既に閉じている状態 */
	private boolean open = false;

	/**
	 * A flag set through setforceclose and read through isForceclose.
	 */
	private boolean forceClose = false;

	/** WebView */
	private WebView webView;

	/** 最新のURL */
	private String latestUrl;

	/** WebViewのインデックス */
	private int webViewIndex;

	String officialWebUrl;

	public String getLatestUrl() {
		return latestUrl;
	}

	public boolean isEnable() {
		// Returns true while a WebView exists; it turns false only after webViewDestroy.
		return webView != null;
	}

	public boolean isForceclose() {
		return forceClose;
	}

	/**
	 * WebViewを開いているか.
	 */
	public boolean isOpen() {
		return open;
	}

	public void pauseTimers() {
		// Needs a live webView. pauseTimers pauses layout, parsing and JavaScript timers for every
		// WebView in the process, not only this one.
		webView.pauseTimers();
	}

	public void resumeTimers() {
		webView.resumeTimers();
	}

	public void setOfficialWebUrl(final String officialWebUrl) {
		this.officialWebUrl = officialWebUrl;
	}

	public void setforceclose(final boolean forceclose) {
		forceClose = forceclose;
	}

	/**
	 * WebViewを表示.
	 * @param context アクティビティ
	 * @param frameLayout フレームレイアウト
	 * @param url URL（get）
	 * @param isClose trueの場合はクッキーを設定しない
	 */
	public void showWebView(final Context context, final FrameLayout frameLayout, final String url,
			final boolean isClose) {
		Debug.log("webview : [%s]", url);
		// latestUrl is updated even when a page is already open and nothing new is shown.
		latestUrl = url;
		if (!open) {
			final View layout = ((Activity) context).getLayoutInflater().inflate(
					R.layout.upomp_lthj_findpwd_home, null);
			// Pads every side of the layout by the renderer's screen offsets.
			layout.setPadding(GLRenderer.getScreenOffsetX(), GLRenderer.getScreenOffsetY(),
					GLRenderer.getScreenOffsetX(), GLRenderer.getScreenOffsetY());

			CookieManager.getInstance().setAcceptCookie(true);
			// When isClose is false, the query string is set as a cookie for the part before '?';
			// base?a=1&b=2, for example, sets a=1&b=2 for base. A second '?' would start a third
			// part, which is dropped.
			if (url != null && isClose == false) {
				String[] parts = url.split("\\?");
				// クエリ部分がある場合のみクッキーとして設定
				if (parts.length > 1) {
					CookieManager.getInstance().setCookie(parts[0], parts[1]);
				}
			}
			final ProgressBar progressBar = (ProgressBar) layout
					.findViewById(com.valvirio.million_cn.R.id.progressBar1);

			webView = (WebView) layout.findViewById(com.valvirio.million_cn.R.id.webView1);
			webView.getSettings().setJavaScriptEnabled(true);
			// LOAD_NO_CACHE loads every page from the network rather than from the cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setUserAgentString(DeviceInfo.getUserAgent());
			webView.setWebViewClient(new WebViewUrlClient(this, context, frameLayout, progressBar));
			webView.setWebChromeClient(new WebChromeJsAlertClient(this, context));
			webView.loadUrl(url);
			webView.requestFocus(View.FOCUS_DOWN);
			// The layout is added as the last child, so it draws above the other children, and its
			// index is kept for removal.
			webViewIndex = frameLayout.getChildCount();
			frameLayout.addView(layout, webViewIndex);
			open = true;

			RooneyJActivity.webViewSetDisable(false);

			Debug.log("showWebView END");
		}
	}

	public void showWebViewPost(final Context context, final FrameLayout frameLayout,
			final String url, final String sendrequest_param) {
		// Opens the URL in whichever activity handles ACTION_VIEW; the web view and the open flag
		// are not touched.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * ウェブチャット画面を表示.
	 * @param context アクティビティ
	 * @param frameLayout フレームレイアウト
	 * @param url URL（get）
	 */
	public void showWebchatView(final Context context, final FrameLayout frameLayout,
			final String url) {
		if (!open) {
			final View layout = ((Activity) context).getLayoutInflater().inflate(
					R.layout.upomp_lthj_findpwd_home, null);
			layout.setPadding(GLRenderer.getScreenOffsetX(), GLRenderer.getScreenOffsetY(),
					GLRenderer.getScreenOffsetX(), GLRenderer.getScreenOffsetY());

			CookieManager.getInstance().setAcceptCookie(true);
			final ProgressBar progressBar = (ProgressBar) layout
					.findViewById(com.valvirio.million_cn.R.id.progressBar1);

			webView = (WebView) layout.findViewById(com.valvirio.million_cn.R.id.webView1);
			// the bridge only for the game's own pages; WebchatViewClient keeps other sites out
			if (WebchatViewClient.isGamePage(url)) {
				// Exposes a WebSocketFactory object to page scripts under the name
				// WebSocketFactory.
				webView.addJavascriptInterface(new WebSocketFactory(webView), "WebSocketFactory");
			}
			// Turns plugin support on for pages shown in this view.
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			// Unlike showWebView, this sets no cookie and no user agent, and WebchatViewClient
			// receives the progress bar but not the layout.
			webView.setWebViewClient(new WebchatViewClient(this, progressBar));
			webView.setWebChromeClient(new WebchatChromeClient(this, context));
			webView.loadUrl(url);
			webView.requestFocus(View.FOCUS_DOWN);
			webViewIndex = frameLayout.getChildCount();
			frameLayout.addView(layout, webViewIndex);
			open = true;

			RooneyJActivity.webViewSetDisable(false);
		}
	}

	/**
	 * WebViewを閉じて破棄.
	 * @param frameLayout フレームレイアウト
	 */
	public void webViewDestroy(final FrameLayout frameLayout) {
		if (open) {
			Debug.log("close webview");
			// Removes the layout at the index saved when it was added, then destroys the view and
			// clears the reference so that isEnable turns false.
			frameLayout.removeViewAt(webViewIndex);
			webView.destroy();
			webView = null;
			open = false;
			// Reports the close to RooneyJActivity with true, the opposite of the value passed
			// when a page opens.
			RooneyJActivity.webViewSetDisable(true);
		}
	}
}
