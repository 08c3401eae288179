/*
 * Holds a game SDK's shared state in static fields and drives login and order requests. initSDK
 * builds the single instance from an XML asset config and starts an InitThread. initUserInfo
 * stores the caller's UserInfo and runs loginAsync, whose worker thread calls doLogin. doLogin
 * posts DES-encrypted, Base64-encoded login data and, on success, keeps a SessionInfo in
 * loginSession. requestOrderInfo later reads that session, the stored UserInfo and serverId to
 * post an encrypted order and return the decrypted reply, while callers get results as Handler
 * messages (what 1 or -1) or an empty string on failure.
 */
package com.baidu.game.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alipay.android.b;
import com.baidu.game.activity.PaymentActivity;
import com.baidu.game.listener.PayCallbackListener;
import com.baidu.game.model.PaymentInfo;
import com.baidu.game.model.ServerInfo;
import com.baidu.game.model.UserInfo;
import com.baidu.game.module.SessionInfo;
import com.baidu.game.util.DesUtil;
import com.baidu.game.util.DebugLogger;
import com.baidu.game.util.BaiduHttpClient;
import com.baidu.game.util.Logger;
import com.baidu.game.util.PrefsUtil;
import com.baidu.game.util.GameConfig;
import com.baidu.game.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaiduGameProxy implements Serializable {

	private static final long serialVersionUID = -8290100997601303136L;

	public void setPayCallbackListener(PayCallbackListener payCallback) {
		this.payCallback = payCallback;
	}

	/**
	 * Set by both constructors and replaced by the apiKey returned from a successful login;
	 * doLogin also uses its current value as the key that decrypts the login reply.
	 */
	public static String apiKey;
	/**
	 * Filled only from UserInfo.getSid() in the three-argument constructor, so getDefaultServer
	 * reports "" when the instance came from initSDK.
	 */
	private static String serverId = "";

	static BaiduGameProxy instance = null;
	private PayCallbackListener payCallback;
	private static UserInfo userInfo;
	private static SessionInfo loginSession;
	private ProgressDialog progressDialog;
	private static String cachedValueP = "";
	private static String cachedValueQ = "";
	/**
	 * Recomputed only by the two-argument constructor; the three-argument path leaves this
	 * default.
	 */
	public static String densityFolder = "hdpi/";

	static Context context;
	static BaiduHttpClient httpClient;
	static String uniqueId;

	private static String extraInfo = "";

	private Properties config;
	/**
	 * Replaced by the config's "pmId" property, which is null when the asset failed to load;
	 * doLogin then sends the text "null" through String.valueOf.
	 */
	String pmId = "YOUR_PM_ID";

	private BaiduGameProxy(Context context, String apiKey) {
		DebugLogger.log(new Object[] { context, apiKey, userInfo });
		BaiduGameProxy.context = context;
		BaiduGameProxy.apiKey = apiKey;
		// Config must be loaded before pmId is read from it on the next line.
		this.config = loadConfig(context);
		pmId = this.config.getProperty("pmId");
		densityFolder = computeDensityFolder(context.getResources()
				.getDisplayMetrics().densityDpi);
	}

	private BaiduGameProxy(Context context, String apiKey, UserInfo userInfo) {
		DebugLogger.log(new Object[] { context, apiKey, userInfo });
		BaiduGameProxy.context = context;
		BaiduGameProxy.apiKey = apiKey;
		BaiduGameProxy.userInfo = userInfo;
		// Copying the sid here is what lets getDefaultServer and later order requests carry the
		// login server id.
		BaiduGameProxy.serverId = userInfo.getSid();
		this.config = loadConfig(context);
		pmId = this.config.getProperty("pmId");
	}

	/**
	 * Densities at or below 120 dpi map to "ldpi/"; any higher value, for example 160 or 240, maps
	 * to "hdpi/".
	 */
	private static String computeDensityFolder(int density) {
		if (density <= 120) {
			return "ldpi/";
		}
		return "hdpi/";
	}

	/**
	 * Returns "" unless an instance and a stored UserInfo exist; any exception, including a null
	 * loginSession, a null reply or a decryption failure, is logged and also yields "". On success
	 * the reply's "message" is Base64-decoded and DES-decrypted and returned as text.
	 */
	static String requestOrderInfo(int amount, String serverId,
			String serverName, String orderId) {
		DebugLogger.log(new Comparable[] { amount, serverId, serverName, orderId });
		String result = "";
		if ((instance == null) || (instance.userInfo == null)) {
			return result;
		}
		result = "";
		JSONObject payinfo = new JSONObject();

		try {
			payinfo.put("userId", loginSession.getUid());
			payinfo.put("apiKey", getApiKey());
			payinfo.put("serverId", serverId);
			// serverName and orderId are URL-encoded before going into the JSON, so the server
			// receives them percent-encoded inside the encrypted payload.
			payinfo.put("serverName", URLEncoder.encode(serverName, "UTF-8"));
			payinfo.put("timestamp", instance.userInfo.getTimestamp());

			payinfo.put("amount", amount);
			payinfo.put("customInfo", URLEncoder.encode(orderId, "UTF-8"));
			payinfo.put("defaultSID", getDefaultServer().getServerId());
			
			List<BasicNameValuePair> nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("orderInfo", DesUtil.encodeBase64(
					DesUtil.encrypt(payinfo.toString().getBytes(), "CHANGEME"))));
			nvps.add(new BasicNameValuePair("sign", instance.userInfo.getSign()));
			nvps.add(new BasicNameValuePair("payType","BWYSW"));
			String response = httpClient.doPost(GameConfig.baseUrl
					+ GameConfig.createOrderPath, nvps);

			// The payinfo variable is reused to hold the parsed reply.
			payinfo = new JSONObject(response);
			Logger.debug("baidu.proxy", payinfo.toString());

			// Only the string "1" matches; a numeric 1 would come back from get as an Integer and
			// be treated as failure.
			if (!"1".equals(payinfo.get("result"))) {
				result = "";
			} else {

				byte[] text = payinfo.getString("message").getBytes();
				byte[] encryptText = DesUtil.decodeBase64(new String(text));
				byte[] outText = DesUtil.decrypt(encryptText, "CHANGEME");
				result = new String(outText);
				payinfo.put("message", result);

			}

		} catch (Exception e) {
			Log.e("baidu.proxy", e.getMessage());
			result = "";
		}
		
		return result;
	}

	/**
	 * Returns a map whose "result" is "1" with the uid under "userInfo", or a negative code with
	 * text under "message". Checks run in order and the first empty field decides the code, so a
	 * request missing both phone number and timestamp reports -1.
	 */
	private Map doLogin(UserInfo userInfo) {
		DebugLogger.log(new UserInfo[] { this.userInfo });
		Map rslt = new HashMap();
		if ((userInfo == null) || (StringUtil.isEmpty(userInfo.getPhoneNumber()))) {
			rslt.put("result", "-1");
			rslt.put("message", "null phoneNumber");
		} else if (StringUtil.isEmpty(userInfo.getTimestamp())) {
			rslt.put("result", "-2");
			rslt.put("message", "null timestamp");
		} else if (StringUtil.isEmpty(userInfo.getSign())) {
			rslt.put("result", "-3");
			rslt.put("message", "null sign");
		} else if (StringUtil.isEmpty(userInfo.getSid())) {
			rslt.put("result", "-4");
			rslt.put("message", "no serverId");
		} else {
			// An empty user name falls back to the phone number, so the payload always has a
			// userName.
			if (StringUtil.isEmpty(userInfo.getUserName())) {
				userInfo.setUserName(userInfo.getPhoneNumber());
			}

			JSONObject json = new JSONObject();
			try {
				json.put("phoneNum", userInfo.getPhoneNumber());
				json.put("userName", userInfo.getUserName());
				json.put("apiKey", apiKey);
				json.put("serverId", userInfo.getSid());
				json.put("timestamp", userInfo.getTimestamp());

				json.put("pmId", String.valueOf(pmId));
				List<BasicNameValuePair> nvps = new ArrayList();
				nvps.add(new BasicNameValuePair("loginInfo", DesUtil.encodeBase64(
						DesUtil.encrypt(json.toString().getBytes("utf-8"),
								"CHANGEME"))));
				nvps.add(new BasicNameValuePair("clientFlag", "android"));
				nvps.add(new BasicNameValuePair("uniqueId", uniqueId));
				nvps.add(new BasicNameValuePair("sign", userInfo.getSign()));

				String url = GameConfig.baseUrl + GameConfig.loginPath;
				String response = httpClient.doPost(url, nvps);
				if (StringUtil.isEmpty(response)) {
					rslt.put("result", "-1");
					rslt.put("message", "连接异常");
				} else {
					json = new JSONObject(response);
					String result = json.getString("result");
					String message = json.getString("message");
					// A "1" result with an empty message still counts as failure and goes to the
					// else branch.
					if (("1".equals(result)) && (StringUtil.isNotEmpty(message))) {
						byte[] text = message.getBytes();
						byte[] encryptText = DesUtil.decodeBase64(new String(text));
						byte[] outText = DesUtil.decrypt(encryptText, apiKey);

						String msg = new String(outText, "UTF-8");
						json = new JSONObject(msg);
						// The reply was just decrypted with the previous apiKey; from here on the
						// server-supplied key replaces it for later calls and decryptions.
						apiKey = json.getString("apiKey");
						String uid = json.getString("userId");
						String sign = json.getString("sign");
						String timestamp = json.getString("timestamp");
						rslt.put("result", "1");
						SessionInfo session = new SessionInfo(
								uid, userInfo.getSid(), timestamp, apiKey,
								sign);
						rslt.put("userInfo", session.getUid());
						loginSession = session;
						DebugLogger.log(new String[] { "login success:" + session });
						// Cookies are set only after loginSession is stored, using the current
						// extraInfo as the cookie string.
						instance.syncCookies(context);

					} else {
						rslt.put("result", "-1");
						rslt.put("message", message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				rslt.put("result", "-1");
				rslt.put("message", "出现异常");
			}
		}
		return rslt;
	}

	/**
	 * Reads BaiduConfig.xml from assets in the XML properties format; on IOException it logs and
	 * returns an empty Properties, so every getProperty call then yields null.
	 */
	private Properties loadConfig(Context context) {
		DebugLogger.log(new Context[] { context });
		AssetManager assetManager = context.getAssets();
		Properties config = new Properties();
		try {
			InputStream ins = assetManager.open("BaiduConfig.xml");
			config.loadFromXML(ins);
		} catch (IOException e) {
			Log.e("baidu.proxy", "initConfig error:" + e.getMessage());
		}

		return config;
	}

	/**
	 * Any open progress dialog is closed first, and a PayThread is started only when payHelper.a()
	 * returns true; otherwise the call does nothing.
	 */
	public static void pay(final Activity activity, int paydate,
			String serverID, String serverName, String custominfo,
			PayCallbackListener callback) {
		DebugLogger.log(new Object[] { activity, paydate, serverID, serverName, custominfo,
				callback });
		b payHelper = new b(activity);
		if (payHelper.a()) {
			if (instance != null)
				instance.dismissDialog();
			try {
				new PayThread(paydate, serverID, serverName, custominfo,
						activity, callback).start();
			} catch (Exception e) {
				instance.dismissDialog();
			}
		}
	}

	/**
	 * Both package lookups query this app's own package with flags 0, and lookup exceptions
	 * propagate to the caller.
	 */
	static String getVersionName(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}

	static String getAppPackageName(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.packageName;
	}

	public static void setExtraInfo(String extra) {
		extraInfo = extra;
	}

	public static String getApiKey() {
		return apiKey;
	}

	/**
	 * uniqueId and httpClient are reassigned on every call, but the class lock ensures only the
	 * first call creates the instance; later apiKey values are ignored here.
	 */
	public static void initSDK(Context context, String apiKey) {
		uniqueId = GameConfig.getDeviceId2(context);
		httpClient = BaiduHttpClient.getInstance();
		synchronized (BaiduGameProxy.class) {
			if (instance == null) {
				instance = new BaiduGameProxy(context, apiKey);
			}
		}
		PrefsUtil.init("BaiduConfig", context);
		// The remember-password flag is forced true on each init, while the first-start flag only
		// ever moves from true to false.
		PrefsUtil.putValue("REMEMB_PSD_ISCHECK", Boolean.valueOf(true));
		if (PrefsUtil.getBoolean("baidugame_firstStart", true)) {
			PrefsUtil.putValue("baidugame_firstStart", Boolean.valueOf(false));
		}
		startBackgroundTask();
	}

	/**
	 * If no instance exists yet, the three-argument constructor reads the static apiKey, which is
	 * whatever an earlier call left there. userInfo and context are overwritten on every call, and
	 * the login itself runs outside the lock.
	 */
	public static void initUserInfo(Context context, UserInfo info,
			Handler callback) {
		synchronized (BaiduGameProxy.class) {
			if (instance == null) {
				instance = new BaiduGameProxy(context, apiKey, info);
			}

			userInfo = info;
			BaiduGameProxy.context = context;
		}

		instance.loginAsync(info, callback);
	}

	public static BaiduGameProxy getInstance() {
		return instance;
	}

	public static void startBackgroundTask() {
		new InitThread().start();
	}

	/**
	 * Builds a fresh ServerInfo on each call with the stored serverId and a fixed display name.
	 */
	public static ServerInfo getDefaultServer() {
		ServerInfo server = new ServerInfo();
		server.setServerId(serverId);
		server.setServerName("测试服务器");
		return server;
	}

	/**
	 * Clearing the field makes repeated calls a no-op after the first dismissal.
	 */
	public void dismissDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Log.e("baidu.proxy", "关闭对话框异常");
		}
	}

	public static String getExtraInfo() {
		return extraInfo;
	}

	public static SessionInfo getLoginSession() {
		return loginSession;
	}

	/**
	 * The callback is registered even when payInfo is null and the method returns early. The
	 * passed userInfo replaces the stored one only while no login session exists.
	 */
	public static void showPayView(Context context, PaymentInfo payInfo,
			UserInfo userInfo, PayCallbackListener callback) {
		DebugLogger.log(new Object[] { context, payInfo, BaiduGameProxy.userInfo, callback });
		if (instance != null) {
			instance.setPayCallbackListener(callback);
		}
		if (payInfo == null) {
			return;
		}
		if (loginSession == null) {
			BaiduGameProxy.userInfo = userInfo;
		}
		Intent intent = new Intent();
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("payInfo", payInfo);
		// FLAG_ACTIVITY_NEW_TASK lets the payment screen start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PaymentActivity.class);
		context.startActivity(intent);
	}

	/**
	 * CookieSyncManager.createInstance must run before getInstance is used for sync on the last
	 * line.
	 */
	public void syncCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(GameConfig.baseUrl, getExtraInfo());
		CookieSyncManager.getInstance().sync();
	}

	public String getProperty(String key) {
		return this.config.getProperty(key);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public PayCallbackListener getPayCallbackListener() {
		return this.payCallback;
	}

	/**
	 * Logs each frame of the current call stack, then runs doLogin on a new thread. The handler
	 * gets what 1 with the uid on success, or what -1 with the server or validation message, or a
	 * fixed error text when neither applies.
	 */
	public void loginAsync(final UserInfo userInfo, final Handler handler) {
		DebugLogger.log(new Object[] { userInfo, handler });
		StackTraceElement[] es = new Throwable().getStackTrace();
		if (es != null) {
			for (int i = 0; i < es.length; i++) {
				DebugLogger.log(new String[] { es[i].getClassName() });
				DebugLogger.log(new String[] { es[i].getFileName() });
				DebugLogger.log(new Integer[] { Integer.valueOf(es[i].getLineNumber()) });
				DebugLogger.log(new String[] { es[i].getMethodName() });
				DebugLogger.log(new String[] { "-----------------------------------" });
			}
		}

		new Thread(new Runnable() {
			public void run() {
				Map info = doLogin(userInfo);
				DebugLogger.log(new String[] { info.toString() });
				if ((info != null) && (info.containsKey("result")) && ("1".equals(info.get("result")))
						&& (info.containsKey("userInfo"))) {
					Object obj = info.get("userInfo");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else if ((info != null) && (info.containsKey("result")) && (!"1".equals(info.get("result")))
						&& (info.containsKey("message"))) {
					Object obj = info.get("message");
					Message msg = new Message();
					msg.what = -1;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = "登录异常";
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
