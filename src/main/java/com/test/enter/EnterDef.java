/*
 * Holds the entry screens' shared state in static fields: the typed phone number, passwords, SMS
 * and invite codes, the chosen mode, and the selected world with its URLs. Its helpers scale
 * layout params by screen factors, build the download popup and show the exit dialog. They also
 * keep at most one web view over a layout. webViewLayout holds that single web view, so
 * ShowWebview can remove the old one before adding a new one.
 */
package com.test.enter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirio.million_cn.R;

/**
 * Values shared by the entry screens, and the helpers they all use.
 */
public class EnterDef {
	/**
	 * Values for CurrentMode_, set by the mode select buttons before world select opens.
	 */
	public static final int MODE_LOGIN = 0;
	public static final int MODE_SIGNUP = 1;

	public static final int STEP_VALIDATE = 0;
	public static final int STEP_REGIST = 1;

	/**
	 * Start empty; the text watchers overwrite them with the field's whole text after every edit.
	 */
	public static String PhoneNumber_ = "";
	public static String Password_ = "";
	public static String Password_Check_ = "";
	public static String SMSCode_ = "";
	public static String InviteCode_ = "";

	public static int CurrentMode_ = MODE_LOGIN;
	public static int CurrentWorld_ = 0;
	/** -1 = no world selected yet. */
	public static int SelectWorld_ = -1;
	public static String SelectUrlRoot_ = "";
	public static String SelectUrlTop_ = "";
	public static String SelectUrlBilling_ = "";
	/** 0 = not set. */
	public static int OpenBilling_ = 0;
	/** 0 = log-in, 1 = sign-up: the screen the game was started from. */
	public static int LastScene = 0;

	/**
	 * The one web view layout now shown, or null; only ShowWebview and webViewDestroy change it.
	 */
	private static View webViewLayout;

	public static String GetUrlRoot() {
		return SelectUrlRoot_;
	}

	public static String GetUrlTop() {
		return SelectUrlTop_;
	}

	public static void ShowExit(Context context, Activity activity) {
		// Can't be cancelled, so the dialog closes only through Yes or No.
		new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage("确定结束游戏吗？")
				.setPositiveButton("Yes", new ExitOnClickListener(activity))
				.setNegativeButton("No", new NoOpDialogListener())
				.show();
	}

	/** A copy of the params with positive sizes and the margins scaled; rules are kept. */
	public static RelativeLayout.LayoutParams getRelativeLayoutFromScreenSize(
			RelativeLayout.LayoutParams params, float scaleX, float scaleY) {
		RelativeLayout.LayoutParams ret = new RelativeLayout.LayoutParams(params);
		int[] rules = params.getRules();
		// Copies each rule by its verb index, so the copy anchors to the same views as the source.
		for (int i = 0; i < rules.length; i++) {
			ret.addRule(i, rules[i]);
		}
		scale(ret, scaleX, scaleY);
		return ret;
	}

	public static LinearLayout.LayoutParams getLinearLayoutFromScreenSize(
			LinearLayout.LayoutParams params, float scaleX, float scaleY) {
		LinearLayout.LayoutParams ret = new LinearLayout.LayoutParams(params);
		scale(ret, scaleX, scaleY);
		return ret;
	}

	/**
	 * Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
	 * meaning; margins are always scaled. Each result is truncated. For example, width 100 at
	 * scaleX 0.75 becomes 75, and a margin of 15 at scaleX 0.5 gives 7.5, which becomes 7.
	 */
	private static void scale(ViewGroup.MarginLayoutParams params, float scaleX, float scaleY) {
		if (params.width > 0) {
			params.width = (int) (params.width * scaleX);
		}
		if (params.height > 0) {
			params.height = (int) (params.height * scaleY);
		}
		params.leftMargin = (int) (params.leftMargin * scaleX);
		params.rightMargin = (int) (params.rightMargin * scaleX);
		params.topMargin = (int) (params.topMargin * scaleY);
		params.bottomMargin = (int) (params.bottomMargin * scaleY);
	}

	/** The download notice popup: the message, and a button that runs the listener. */
	public static PopupWindow initPopup(View popupView, float scaleX, float scaleY, float scaleBase,
			String message, String buttonText, View.OnClickListener listener) {
		TextView text = (TextView) popupView.findViewById(R.id.text_download);
		text.setText(message);
		// Sizes are in pixels, 32 times the base scale, so they follow screen scaling rather than
		// the user's font size setting.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBase);
		Button button = (Button) popupView.findViewById(R.id.button_ok);
		button.setText(buttonText);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scaleBase);
		button.setOnClickListener(listener);
		// 800 by 400 design units scaled per axis: scaleX 1.5 and scaleY 1.2 give 1200 by 480. The
		// last argument makes the popup focusable.
		PopupWindow popup = new PopupWindow(popupView, (int) (800 * scaleX), (int) (400 * scaleY), true);
		popup.setOutsideTouchable(false);
		return popup;
	}

	/** A web view over the layout; its close button calls the activity's onClickClose. */
	public static void ShowWebview(Activity activity, RelativeLayout layout, String url) {
		// Removes and destroys any web view already shown first, so at most one stays over the
		// layout.
		webViewDestroy(layout);
		webViewLayout = activity.getLayoutInflater().inflate(com.example.unipay_sdk.R.layout.upomp_lthj_findpwd_home, null);
		ProgressBar progressBar = (ProgressBar) webViewLayout.findViewById(R.id.progressBar1);
		WebView webView = (WebView) webViewLayout.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ProgressWebViewClient(progressBar));
		webView.loadUrl(url);
		// Fills the whole parent layout and covers it until webViewDestroy removes it.
		layout.addView(webViewLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public static void webViewDestroy(RelativeLayout layout) {
		if (webViewLayout != null) {
			layout.removeView(webViewLayout);
			((WebView) webViewLayout.findViewById(R.id.webView1)).destroy();
			// Cleared so a second call does nothing.
			webViewLayout = null;
		}
	}
}
