/*
 * Shows a payment web page, taken from the url intent extra, in a full-screen WebView and
 * registers the activity as the object gameplus for page script. Bridge methods such as mmPay and
 * qihooPay only record their arguments and post a message to mHandler, which on the main thread
 * initializes the Purchase SDK or launches ContainerActivity; page loads show and hide a
 * ProgressDialog through the same handler. IAPListener carries a purchase from init to order and
 * reports the outcome to callbackForMM. The statics event, callbackForMM, qihooToken and
 * qihooSeckey are only read here, and every close goes through finish, which runs event first.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zentero.insdk.ContainerActivity;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PayActivity extends Activity {
	/**
	 * Holds the URL from the latest onCreate; being static, it is shared by every instance of this
	 * activity.
	 */
	private static String uri = "";

	WebView mWebView;

	ProgressDialog mProgressBar;

	
	/**
	 * SHOW_PROGRESS and REMOVE_PROGRESS toggle the loading dialog, while MSG_MM_PAY and
	 * MSG_360_PAY start the two payment paths on the handler's thread.
	 */
	private static final int REMOVE_PROGRESS = 1;
	
	private static final int SHOW_PROGRESS = 0;
	private static final int MSG_MM_PAY = 2;

	private static final int MSG_360_PAY = 3;
	
	/**
	 * Created when the activity is constructed, so it runs its messages on the main thread; bridge
	 * calls from page script arrive on another thread and only post here.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				// The isShowing check keeps repeated page starts from showing the dialog twice; a
				// failing show is only logged.
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					try {
						mProgressBar.show();
					} catch (Exception e) {
						LogDebugger.error("SHOW_PROGRESS", e.toString());
					}
				}
				break;
			case REMOVE_PROGRESS:
				// Dropping queued SHOW_PROGRESS messages stops a show posted before the page
				// finished from appearing after it.
				mHandler.removeMessages(SHOW_PROGRESS);
				if (mProgressBar != null && mProgressBar.isShowing()) {
					try {
						mProgressBar.dismiss();
					} catch (Exception e) {
						LogDebugger.error("REMOVE_PROGRESS", e.toString());
					}
				}
				break;
				
			case MSG_MM_PAY:
				// Uses the ids, paycode and amount stored by mmPay; the IAPListener places the
				// order once initialization reports back.
				Purchase purchase = Purchase.getInstance();
				purchase.setAppInfo(mmappid, mmappkey);
				purchase.init(PayActivity.this, new IAPListener(purchase, mmpaycode, amount));
				break;
			case MSG_360_PAY:
				// Without both a token and a seckey the activity just closes, which also runs the
				// exit event through finish.
				if (StringUtils.isNull(qihooToken)
						|| StringUtils.isNull(qihooSeckey)) {
					finish();
				}else{
					Intent intent = new Intent(PayActivity.this, ContainerActivity.class);
					intent.putExtra("token", qihooToken);
					intent.putExtra("seckey", qihooSeckey);
					intent.putExtra("function_code", 2);
					startActivity(intent);
				}
				break;
			}
		}

	};

	private void doSendSms(String number, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		// One broadcast PendingIntent wrapping an empty Intent serves as the sent callback for
		// every part.
		PendingIntent pi = PendingIntent.getBroadcast(PayActivity.this, 0,
				new Intent(), 0);
		// Longer texts are split by divideMessage and each part goes out as its own message, so a
		// 150-character text becomes several sends to the same number.
		if (content.length() > 70) {
			List<String> divides = smsManager.divideMessage(content);
			for (String text : divides) {
				smsManager.sendTextMessage(number, null, text, pi, null);
			}
		} else {
			smsManager.sendTextMessage(number, null, content, pi, null);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// Must run before addContentView, since window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);

		// Page script sees this activity as the object gameplus; the public methods that log "web
		// calling" are the ones meant for it.
		mWebView.addJavascriptInterface(this, "gameplus");
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWebView.setVerticalScrollBarEnabled(true); // 垂直显示
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		mWebView.setScrollbarFadingEnabled(false);// 滚动条不自动隐藏
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		addContentView(mWebView, param);
		addProgressbar();
	}

	private void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	/**
	 * 初始化进度条
	 */
	protected void addProgressbar() {
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setMessage("加载中, 请稍候...");
	}

	public void alert(final String message) {
		LogDebugger.println("web calling: alert");
		ToastUtil.showMessage(this, message);
	}

	public void closeWindow() {
		LogDebugger.println("web calling: closeWindow");
		finish();
	}
	

	@Override
	public void finish() {
		// closeWindow, the back dialog, window.close from the page and missing 360 credentials all
		// end here, so the static event runs on each of those closes when set.
		if(event != null){
			event.onEvent();
		}
		super.finish();
	}

	/**
	 * 调用页面中的JS
	 * 
	 * @param js
	 */
	public void invokeJs(String js) {
		// For example "pay()" becomes "javascript:pay()", while an already prefixed string is kept
		// as is.
		if (!js.startsWith("javascript:")) {
			js = "javascript:" + js;
		}
		final String param = js;
		// loadUrl is posted to the WebView's thread because this method may be called from the
		// bridge thread.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(param);
			}

		});
	}

	String mmappid;
	String mmappkey;
	String mmpaycode;
	String amount;
	private String mmorderid;
	/**
	 * Stores the arguments in fields before posting MSG_MM_PAY, since the handler and IAPListener
	 * read them later; mmorderid is only read when the order is placed.
	 */
	public void mmPay(String mmappid, String mmappkey, String mmpaycode,
			String amount, String mmorderid) {
		LogDebugger.println("mmPay -> mmappid=" + mmappid
				+ ";mmpaycode=" + mmpaycode + ";amount=" + amount+";mmorderid="+mmorderid);
		this.mmappid = mmappid;
		this.mmappkey = mmappkey;
		this.mmpaycode = mmpaycode;
		this.amount = amount;
		this.mmorderid = mmorderid;
		sendMessage(MSG_MM_PAY);
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// mWebView exists only after initUI, so the URL can be loaded only after that call.
		uri = getIntent().getStringExtra("url");
		mWebView.loadUrl(uri);
	}

	/**
	 * 改写物理按键——返回的逻辑
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing: OK finishes the activity, Cancel keeps
		// the payment page open, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 重写返回按键逻辑
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否结束支付返回游戏？")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									PayActivity.this.finish();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			return true; // 返回真表示返回键被屏蔽掉
		}
		return super.onKeyDown(keyCode, event);
	}

	public void openBrowser(String url) {
		LogDebugger.println("web calling:openBrowser");
		// Null or empty URLs are ignored; anything else is handed to whichever app views that URI.
		if (url == null || "".equals(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public void qihooPay(){
		LogDebugger.println("qihooPay");
		sendMessage(MSG_360_PAY);
	}
	
	/**
	 * Returns "0" without sending when no SIM is present, otherwise "1" once sending was
	 * requested.
	 */
	public String sendSms(String number, String content) {
		LogDebugger.println("web calling: sendSms");
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return "0";
		}
		// A comma-separated list sends the full content to each number, so "a,b" gives two
		// doSendSms calls.
		if (number.indexOf(",") != -1) {
			String[] nums = number.split(",");
			for (String num : nums) {
				doSendSms(num, content);
			}
			return "1";
		}
		doSendSms(number, content);
		return "1";
	}

	// ------------------------------------------------------------------------
	// 内部类
	// ------------------------------------------------------------------------

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			// Web links stay in this WebView and any other scheme goes to an external activity;
			// true is returned in every branch, so the WebView never loads the URL on its own.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			} else {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// For sms links with a body, e.g. sms:123?body=hi%20there, the part before
					// ?body= becomes the SENDTO target and the decoded text "hi there" is put in
					// sms_body.
					String urlSplits[] = url.split("\\?body=");
					if (scheme.equalsIgnoreCase("sms") && urlSplits.length > 1) {
						it = new Intent(android.content.Intent.ACTION_SENDTO,
								Uri.parse(urlSplits[0]));
						it.putExtra("sms_body", java.net.URLDecoder
								.decode(urlSplits[1]));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					view.getContext().startActivity(it);
				} catch (Exception ex) {
					// 无法处理的链接直接忽略
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Paired with REMOVE_PROGRESS in onPageFinished; the handler guards against a double
			// show or dismissing a hidden dialog.
			sendMessage(SHOW_PROGRESS);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			sendMessage(REMOVE_PROGRESS);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with an inline timeout notice, so the user sees a message
			// rather than the WebView's own error page.
			mWebView.loadData(
					"<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>",
					"text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling rejects the certificate, so a page with an SSL error is not loaded.
			handler.cancel();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Page alerts become toasts; cancelling the result releases the waiting script without
			// any dialog.
			ToastUtil.showMessage(PayActivity.this, message);
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The OK button answers result.confirm, while the cancel button and dismissing the
			// dialog both answer result.cancel.
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
					.setTitle("请确认").setMessage(message)
					.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNeutralButton("取消", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}

			});

			b.show();
			result.cancel();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			// window.close() from page script closes the activity through the overridden finish.
			PayActivity.this.finish();
		}
	}
	
	/**
	 * Listener for the Purchase SDK: one instance handles init, and onInitFinish passes a new one
	 * with the same purchase, paycode and quantity string to order.
	 */
	class IAPListener implements OnPurchaseListener {
		private Purchase purchase;
		private String paycode;
		private String number;
		
		public IAPListener(Purchase purchase, String paycode, String number) {
			this.purchase = purchase;
			this.paycode = paycode;
			this.number = number;
		}
		
		@Override
		public void onAfterApply() {}
		@Override
		public void onAfterDownload() {}
		@Override
		public void onBeforeApply() {}
		@Override
		public void onBeforeDownload() {}
		
		/**
		 * 交易完成时回调，无论购买成功或失败，均会回调此方法。
		 * 返回码 102、104 视为购买成功。
		 */
		@Override
		public void onBillingFinish(int code, HashMap result) {
			// With no callbackForMM set, the billing result is dropped and no toast is shown.
			if(callbackForMM != null){
				
				switch (code) {
				case 102:
				case 104:
					
					callbackForMM.onResult(true, "0", "购买成功。");
					break; 

				default:
					// Any code other than the two success codes is reported as failure with code
					// "1", plus a toast.
					callbackForMM.onResult(false, "1", "未成功购买。");
					ToastUtil.showMessage(PayActivity.this, "未成功购买。");
					break;
				}
				
				
			}
		}

		/**
		 * 请求初始化时回调，初始化完成后发起订购
		 */
		@Override
		public void onInitFinish(int code) {
			LogDebugger.println("MM market -> init finished.");
			int quantity = 0;
			try {
				// number is the amount string from mmPay; a non-integer such as "1.5" reports
				// failure and no order is placed.
				quantity = Integer.parseInt(number);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				if(callbackForMM != null){
					callbackForMM.onResult(false, "1", "未成功购买。");
				}
				ToastUtil.showMessage(PayActivity.this, "未成功购买。");
				return;
			}
			LogDebugger.println("MM market -> paycode="+paycode);
			this.purchase.order(PayActivity.this, paycode, quantity, mmorderid,
					new IAPListener(this.purchase, paycode, number));
		}

		/**
		 * 查询购买的计费点信息时回调
		 */
		@Override
		public void onQueryFinish(int code, HashMap result) {}
		@Override
		public void onUnsubscribeFinish(int code) {}
	}

	/**
	 * Static, so it can be set before the activity starts; it stays set after the activity ends
	 * and is run by finish.
	 */
	public static ExitPayActivityEvent event = null;
	public interface ExitPayActivityEvent{
		void onEvent();
	}
	
	/**
	 * Receives the purchase outcome from IAPListener; like event, it must be set before the flow
	 * starts for any result to be reported.
	 */
	public static GamePlus.PayCallback callbackForMM = null;

	/**
	 * Read by MSG_360_PAY and passed to ContainerActivity as token and seckey; both must be set
	 * before qihooPay, or the activity closes.
	 */
	public static String qihooToken;
	public static String qihooSeckey;

	
}
