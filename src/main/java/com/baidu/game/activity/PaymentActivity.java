package com.baidu.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.baidu.game.listener.PayCallbackListener;
import com.baidu.game.model.OrderInfo;
import com.baidu.game.model.PaymentInfo;
import com.baidu.game.model.UserInfo;
import com.baidu.game.service.BaiduGameProxy;
import com.baidu.game.util.DebugLogger;
import com.baidu.game.util.GameConfig;
import com.baidu.game.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.regex.Pattern;

/***
 * 用于显示充值页面的Activity
 * 如果用户未登录,触发用户登录
 */
public class PaymentActivity extends Activity {

	/**
	 * Log tag passed to Logger.debug when encoding or parsing fails.
	 */
	public static final String TAG = PaymentActivity.class.getName();

	/**
	 * Passed to BaiduGameProxy.pay by the "alipay|" command. When invoked, it pushes the order id
	 * into the page through JavaScript, or calls clearOrderInfo() if there is no order id.
	 */
	private PayCallbackListener payCallbackListener = new PayCallbackListener() {

		@Override
		public void callback(int result, OrderInfo orderInfo) {
			if (orderInfo != null && orderInfo.getOrderId() != null) {
				webView.loadUrl("javascript:setOrderId('" + orderInfo.getOrderId() + "')");
			} else {
				webView.loadUrl("javascript:clearOrderInfo()");
			}

		}
	};

	/**
	 * Comes from the "payInfo" extra. The setOrderId command later overwrites its order id and
	 * amount, and onPaymentClosed reads them to decide the result code.
	 */
	private PaymentInfo paymentInfo;
	private UserInfo userInfo;
	private Handler handler;
	private RelativeLayout rootLayout;
	/**
	 * A single dialog shared by startPayment, the login Handler, the page client and the exit
	 * dialog; showProgress creates it lazily and then reuses it.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Returns null only when userInfo is null, which startPayment turns into the re-login alert.
	 * serverName and customInfo are URL-encoded as UTF-8; if encoding throws, the raw values are
	 * appended unchanged.
	 */
	private String buildPaymentUrl(UserInfo userInfo, String amount, String serverId, String serverName,
			String customInfo) {
		if (userInfo == null) {
			return null;
		}
		// 转码
		try {
			DebugLogger.log(new String[] { "serverName" + serverName });
			DebugLogger.log(new String[] { "customInfo" + customInfo });
			serverName = URLEncoder.encode(serverName, "UTF-8");
			customInfo = URLEncoder.encode(customInfo, "UTF-8");
		} catch (Exception e) {
			Logger.debug(TAG, e.getMessage());
		}
		StringBuilder paymentUrl = new StringBuilder();
		paymentUrl.append(GameConfig.baseUrl + GameConfig.payPath);

		paymentUrl.append("&apikey=").append(BaiduGameProxy.apiKey);
		paymentUrl.append("&uid=").append(userInfo.getUid());
		paymentUrl.append("&serverid=").append(serverId);
		paymentUrl.append("&serverName=").append(serverName);
		paymentUrl.append("&timestamp=").append(new Date().getTime());
		paymentUrl.append("&client=").append("android");

		// An amount of "0" leaves the parameter empty ("&payAmount="), while "500" gives
		// "&payAmount=500".
		paymentUrl.append("&payAmount=");
		if (!"0".equals(amount)) {
			paymentUrl.append(amount);
		}
		paymentUrl.append("&customInfo=").append(customInfo);

		paymentUrl.append("&sid=").append(BaiduGameProxy.getDefaultServer().getServerId());
		paymentUrl.append("&payType=").append("BWYSW");
		return paymentUrl.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取传递的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry both the "userInfo" and "payInfo" extras.
		userInfo = (UserInfo) bundle.get("userInfo");
		paymentInfo = (PaymentInfo) bundle.get("payInfo");
		rootLayout = new RelativeLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParams);
		setContentView(rootLayout);
		webView = getWebView();
		rootLayout.addView(webView);
		// Receives the result of loginAsync from startPayment. what == 1 means success and leads
		// to a second startPayment call, which now finds a session. Any other value only dismisses
		// the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;

				DebugLogger.log(new String[] { "login result:" + what });
				DebugLogger.log(new String[] { "login message:" + msg });
				if (what == 1) {
					if (progressDialog != null && progressDialog.isShowing()) {
						Log.e("test", "dismiss the dialog");
					}
					progressDialog.dismiss();
				} else {
					// a failed log-in ends here, not in another try
					progressDialog.dismiss();
					return;
				}
				DebugLogger.log(new String[] { "login success,start the payment activity" });
				startPayment();
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Accepts 1 to 10 ASCII digits only. For example, "500000" passes, while "", "-5" and
	 * "12345678901" fail.
	 */
	private boolean isNumeric(String str) {
		if (str == null)
			return false;
		Pattern pattern = Pattern.compile("^[0-9]{1,10}$");
		return pattern.matcher(str).matches();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key press in the down phase is consumed, and it opens the exit confirmation;
		// all other keys get default handling.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showExitDialog();
				return true;
			}
			break;
		case KeyEvent.ACTION_UP:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		// onStop has already destroyed the old WebView, so a fresh one is attached here. onRestart
		// runs before onStart, so startPayment then loads into the new view.
		rootLayout.removeView(webView);
		webView.destroy();
		webView = getWebView();
		rootLayout.addView(webView);
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		DebugLogger.log(new String[] { "the payment activity start" });
		// Runs on every start, including returns from the background, so the payment page is
		// reloaded each time the activity becomes visible.
		startPayment();
		super.onStart();
	}

	@Override
	public void onStop() {
		// The WebView is torn down on every stop; onRestart rebuilds it.
		if (webView != null) {
			rootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onStop();
	}

	final void startPayment() {
		BaiduGameProxy game = BaiduGameProxy.getInstance();
		// 取得充值的url
		String amount = String.valueOf(paymentInfo.getAmount());
		String url = buildPaymentUrl(game.getUserInfo(), amount, paymentInfo.getServerId(),
				paymentInfo.getServerName(), paymentInfo.getCustomInfo());
		if (BaiduGameProxy.getLoginSession() == null) {
			progressDialog = showProgress("用户信息加载中...");
			progressDialog.show();
			game.loginAsync(game.getUserInfo(), handler);
		} else {
			// url is null only when the SDK has no UserInfo, so the user is told to log in again
			// and the activity closes on "确定".
			if (url == null) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("信息").setMessage("获取用户信息失败，请重新登录")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			} else {
				progressDialog = showProgress("页面加载中...");
				progressDialog.show();
				webView.loadUrl(url);
			}
		}
	}

	WebView webView;

	private WebView getWebView() {
		WebView webView = new WebView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);

		// The page needs JavaScript both for its own flow and for the setOrderId/clearOrderInfo
		// calls made by payCallbackListener. Caching, saved passwords and form data are all
		// disabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.clearCache(true);
		webView.setWebViewClient(new PaymentWebViewClient());
		return webView;
	}

	public void showExitDialog() {
		// Hides any loading spinner so that the confirmation dialog is not covered by it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定要退出支付吗?").setPositiveButton("确定", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onPaymentClosed();
			}
		}).setNegativeButton("取消", null).show();
	}

	public void onPaymentClosed() {

		if (webView != null) {
			rootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		BaiduGameProxy game = BaiduGameProxy.getInstance();
		if (game != null) {
			// 判断app是否完成充值
			if (!TextUtils.isEmpty(paymentInfo.getOrderId())) {
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setOrderId(paymentInfo.getOrderId());
				orderInfo.setUserId(userInfo.getUid());
				orderInfo.setServerId(paymentInfo.getServerId());
				orderInfo.setAmount(paymentInfo.getAmount());
				orderInfo.setCustomInfo(userInfo.getUserName());
				orderInfo.setTimestamp(String.valueOf(new Date().getTime()));
				game.getPayCallbackListener().callback(1, orderInfo);
			} else {
				// 回调退出
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setOrderId(null);
				orderInfo.setAmount(0);
				orderInfo.setServerId(paymentInfo.getServerId());
				orderInfo.setUserId(game.getUserInfo().getUid());
				orderInfo.setCustomInfo(userInfo.getUserName());
				orderInfo.setTimestamp(String.valueOf(new Date().getTime()));
				game.getPayCallbackListener().callback(0, orderInfo);
			}
			finish();
		}

	}

	/**
	 * Each call updates the message on the shared dialog and sets its key listener again. Pressing
	 * back inside the dialog opens the exit confirmation, and returning false leaves the dialog's
	 * own back handling in place.
	 */
	private ProgressDialog showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					showExitDialog();
				}
				return false;
			}
		});
		progressDialog.setMessage(message);
		return progressDialog;
	}

	class PaymentWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the spinner shown in onPageStarted or startPayment once any page finishes
			// loading.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog = showProgress("页面加载中...");
			progressDialog.show();
		}

		/**
		 * Set by each "msg|" command. When the text contains "closemsg", confirming the message
		 * dialog finishes the activity.
		 */
		boolean closeOnDismiss = false;

		private DialogInterface.OnClickListener closeDialogListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (closeOnDismiss) {
					finish();
				}
			}
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			DebugLogger.log(new String[] { "the url is:" + url });
			// 根据充值的结果针对响应的view
			String tokens[] = url.split("://");
			if (tokens.length > 1) {
				String protocol = tokens[0];
				// contains("http") also matches "https"; the second check never changes the
				// outcome.
				if (protocol.contains("http") || protocol.contains("https")) {
					// http协议的时候，跳转当页
					view.loadUrl(url);
					result = true;
				} else {
					// 处理bdgame协议的指令
					String rawMessage = tokens[1];
					if (protocol.contains("bdgame")) {
						if (rawMessage.equalsIgnoreCase("close")) {
							// 关闭当前Activity
							onPaymentClosed();
						} else if (rawMessage.contains("alipay|")) {
							// alipay|amount=500000
							String[] instructions = rawMessage.split("\\|");
							// "alipay|amount=500000" splits into ["alipay", "amount=500000"] and
							// then into ["amount", "500000"], so the native payment is started for
							// 500000.
							String[] amountMessage = instructions[1].split("=");
							if (isNumeric(amountMessage[1])) {
								int amount = Integer.parseInt(amountMessage[1]);
								Log.e("test", paymentInfo.toString());
								BaiduGameProxy.pay(PaymentActivity.this, amount, paymentInfo.getServerId(),
										paymentInfo.getServerName(), paymentInfo.getCustomInfo(),
										payCallbackListener);
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
								builder.setTitle("出错了")
										.setMessage("充值金额异常，请输入1~10位整数")
										.setPositiveButton("确定", null).show();
							}
						} else if (rawMessage.equalsIgnoreCase("charge_finished")) {
							// 充值完成时不做处理
						} else if (rawMessage.contains("msg|")) {
							closeOnDismiss = rawMessage.contains("closemsg");
							// Everything after the first "|" is treated as Base64 text, decoded,
							// and shown as UTF-8 in an info dialog.
							byte[] fromBase64Str = rawMessage.substring(rawMessage.indexOf("|") + 1).getBytes();
							byte[] decoded = Base64.decode(fromBase64Str, Base64.DEFAULT);

							String message = null;
							try {
								message = new String(decoded, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Logger.debug(TAG, "转码失败");
								message = "验证用户信息失败";
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
							builder.setTitle("信息").setMessage(message)
									.setPositiveButton("确定", closeDialogListener).show();
						} else if (rawMessage.contains("setOrderId|")) {
							// setOrderId|orderId=1234567890|amount=10
							String[] instructions = rawMessage.split("\\|");
							// Takes the value after "=" in the second segment as the order id.
							// This is what makes onPaymentClosed report result 1.
							String[] orderIdStrings = instructions[1].split("=");
							paymentInfo.setOrderId(orderIdStrings[1]);
							// 设置alipay充值的金额
							try {
								// If the amount segment is missing or not an integer, the
								// exception is logged and the previous amount is kept.
								String[] amountStrings = instructions[2].split("=");
								paymentInfo.setAmount(Integer.parseInt(amountStrings[1]));
							} catch (Exception e) {
								Logger.debug(TAG, "amount异常");
							}
						}
					}
				}
				result = true;
			}
			return result;
		}

	}
}
