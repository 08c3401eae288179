/*
 * Hosts the game in one full-screen activity, loads the native "rooneyj" library when the class
 * initializes, and offers static helpers that open dialogs, web views, video, text input, payment
 * and push features. onCreate fills static fields (the contexts, screen size, storage root and
 * device id). It also builds a black root layout holding a frame that contains the game surface,
 * and creates the video, web view and edit text wrappers. Most static helpers read those fields,
 * so they depend on onCreate having run. onPause and onResume work as a pair to suspend and
 * restore video, sound, web view timers and the push broadcast receiver, and the back key opens an
 * exit confirmation dialog.
 */
package com.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.push.SocketPushService;
import com.nornetia.gameplus.util.StringUtils;
import com.test.enter.EnterDef;
import com.test.enter.ModeSelectActivity;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * AndroidActivityのメインを表します。
 */
public class RooneyJActivity extends Activity {
	static {
		// ライブラリの読み込みをします。
		System.loadLibrary("rooneyj");
	}
	/** アプリケーションコンテキスト */
	static Context appContext;
	/** ルート直下のディレクトリ名 */
	private static String rootDirName;
	/** 外部ストレージが使用可能であるか否かのフラグ */
	private static boolean externalStorageAvailable;

	/** 画面の横幅 */
	private static int displayWidth;
	/** 画面の縦高さ */
	private static int displayHeight;

	/** ダイアログ表示のためのオブジェクト */
	static Dialog alertDialog;

	/** 通信待ち画面表示のためのオブジェクト */
	private static Dialog progressDialog;

	/**
	 * Root horizontal layout set as the content view in onCreate; its only child is
	 * videoContainer.
	 */
	private static LinearLayout rootLayout;
	/**
	 * Frame that holds the game surface at index 0; the video and web view wrappers receive it as
	 * the container they work in.
	 */
	private static FrameLayout videoContainer;

	/**
	 * Amount parsed in usePoint from the product name after removing "MC", e.g. "300MC" gives 300.
	 */
	static int plusMc;
	/**
	 * Copied from EnterDef.PhoneNumber_ in onCreate; onResume starts the push service only when
	 * StringUtils.isNull reports it as not null.
	 */
	static String phoneNumber;
	/**
	 * Set to the activity in onCreate and used to start intents and build dialogs, which need an
	 * activity context rather than the application context.
	 */
	static Context activityContext;
	/**
	 * Set in onCreate and cleared in onDestroy; showWebChat and usePoint dereference it, so they
	 * need a live activity.
	 */
	public static RooneyJActivity g_RooneyJActivity = null;
	public static WechatHelper g_WechatHelper = null;
	
	/**
	 * Starts the mode select screen with login_error set to true, then ends the whole process with
	 * System.exit(0) right after issuing the start request.
	 */
	public static void ReturnLoginActivity() {
		Intent intent = new Intent(activityContext, ModeSelectActivity.class);
		intent.putExtra("login_error", true);
		activityContext.startActivity(intent);
		System.exit(0);
	}

	/**
	 * Bound to the looper of the thread that initializes this class; the edit text tasks are
	 * posted through it so the view changes run on that thread.
	 */
	private static Handler handler = new Handler();
	/**
	 * Lets onPause unregister only after onResume has registered; unregistering a receiver that is
	 * not registered throws IllegalArgumentException.
	 */
	private boolean pushReceiverRegistered = false;
	private final BroadcastReceiver pushReceiver = new PushReceiverHandler(
			this);

	/**
	 * Builds the options JSON by string concatenation with no escaping, and puts it in a map
	 * together with the platform. The map's toString output (such as {options=...,
	 * platform=Android}) is URL-encoded and appended to the events redirect address, which then
	 * opens in the web view without reload.
	 */
	public static void callEventSDK(String _serverUrl, String _sessionID) {
		String options = "{" + "\"serverurl\":" + "\"" + _serverUrl + "\"}";

		HashMap<String, String> param_json = new HashMap<String, String>();
		param_json.put("options", options);
		param_json.put("platform", "Android");

		Debug.log_cjh("callEventSDK --- sessionID(" + _sessionID
				+ ") --- options(" + options + ")");
		Debug.log_cjh("callEventSDK --- param to strong ("
				+ param_json.toString() + ")");

		// A selected world of -1 means none was chosen, and area 1 is used instead.
		int areaId = EnterDef.SelectWorld_;
		if (areaId == -1) {
			areaId = 1;
		}

		// If encoding throws, the unencoded map text stays in the URL.
		String param_json_tostring = param_json.toString();
		try {
			param_json_tostring = URLEncoder.encode(param_json.toString(),
					"utf-8");
		} catch (Exception e) {
		}

		// The path is appended directly, so _serverUrl needs its own trailing slash.
		String serverUrl = _serverUrl + "connect/web/events/redirect?";
		serverUrl += "gameCode=YOUR_GAME_CODE";
		serverUrl += "&areaId=" + String.valueOf(areaId);
		serverUrl += "&sessionId=" + _sessionID;
		serverUrl += "&options=" + param_json_tostring;
		serverUrl += "&deviceId=" + DeviceInfo.getDeviceId();
		Debug.log_cjh("callEventSDK URL --- " + serverUrl);

		showWebView(serverUrl, false);
	}

	/**
	 * プログレスダイアログを消します。
	 */
	public static void closeProgressDialog() {
		// Nulling the field makes the next showProgressDialog build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void dismissDialog() {

		// A dialog that exists but is not showing keeps its reference and is left alone.
		if (alertDialog != null && alertDialog.isShowing()) {
			Debug.log(">dismissDialog> AlertDialog#dismiss");
			alertDialog.dismiss();
			alertDialog = null;
		}

	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Relies on appContext, which is only set in onCreate.
	 */
	public static Resources getAppResources() {
		return appContext.getResources();
	}

	/**
	 * 画面の縦高さを取得します。
	 *
	 * @return 整数
	 */
	public static int getDisplayHeihgt() {
		return displayHeight;
	}

	/**
	 * 画面の横幅を取得します。
	 *
	 * @return 整数
	 */
	public static int getDisplayWidth() {
		return displayWidth;
	}

	/**
	 * ルートディレクトリパスを文字列で取得します。
	 *
	 * @return 文字列
	 */
	public static String getRootDirNameString() {
		return rootDirName;
	}

	public static void hideEditText() {
		// View の操作は handler 経由で行う
		handler.post(new HideEditTextTask());
	}

	/**
	 * Removes the video through the wrapper, then recomputes musicActive as onResume does before
	 * resuming the app's own sound.
	 */
	public static void hideVideoView() {
		videoViewWrapper.hideVideoView(videoContainer, 0);

		musicActive = SoundManager.isMusicActive(activityContext)
				&& !SoundManager.isPlayAppSound();
		SoundManager.resume();
	}

	/**
	 * Registration is asynchronous; the result arrives in PushIdCallback.
	 */
	public static void initPushSerivce() {
		GamePlus.initPushId(RooneyJActivity.getAppContext(), false, new PushIdCallback());
	}

	/**
	 * 外部ストレージが使用可能かどうかを返します。
	 *
	 * @return 可能ならtrue
	 */
	public static boolean isAvailableExternalStorage() {
		return externalStorageAvailable;
	}

	private static boolean musicActive;

	/**
	 * True when SoundManager reports music active and the app's own sound is not what is playing;
	 * updated in onResume and hideVideoView.
	 */
	public static boolean isMusicActive() {
		return musicActive;
	}

	public static boolean isPlayingVideo() {
		return videoViewWrapper.isPlayingVideo();
	}

	public static boolean isShowingDialog() {
		if (alertDialog != null) {
			return alertDialog.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * The native methods below are implemented in the library loaded by the static block.
	 */
	public static native void nativeConnectResponceError(int mc);

	public static native void nativeDidReceiveRemoteNotification(String message);

	public static native void nativeDidRegisterForRemoteNotificationsWithDeviceToken(
			String deviceToken);

	/**
	 * mc にセットするメソッドです。
	 * 
	 * @param mc
	 */
	private native static void nativeSetCurrentMc(int mc);

	private native static void nativeWebViewSceneTo(int state, int mc);

	private native static void nativeWebViewSetDisable(boolean disabled);

	/**
	 * Appends "/" and the app channel to url. The exact value "version-up" instead replaces the
	 * whole address with a fixed app store page, so "version-up" never gets the channel suffix.
	 */
	public static void openBrowser(String url) {
		String u = url + "/" + Utils.getAppChannel();
		if (url.equals("version-up"))
			u = "http://play.google.com/store/apps/details?id=com.valvirio.million_tw";
		Debug.log_cjh("App Download URL = " + u);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
		activityContext.startActivity(intent);
	}

	static VideoViewWrapper videoViewWrapper = null;
	private static WebViewWrapper webViewWrapper = null;
	private static boolean webViewReloadPending = false;

	public static void playVideo(String viewPath) {

		Debug.log("ViewPath:%s", viewPath);

		videoViewWrapper.playVideo(activityContext, videoContainer, 0);

	}

	/**
	 * Base64-encodes the token bytes in the platform default charset and appends the result to
	 * urlSuffix. The base url and that path go to connectPost, tagged as a push notification task.
	 */
	public static void postDeviceTokenAsync(String url, String urlSuffix,
			String deviceToken) {
		Debug.log_cjh("deviceToken ===== "+deviceToken);
		String postUrl = String.format("%s%s", urlSuffix,
				Base64.encodeToString(deviceToken.getBytes(), Base64.DEFAULT));
		AsyncTaskRunner.connectPost(url, postUrl, HttpUtil.CONNECT_TASK_PUSH_NOTIFICATION);
		Debug.log_cjh(postUrl);
	}

	/**
	 * Returns whether a video was resumed; onResume then dismisses any dialog and skips resuming
	 * sound.
	 */
	public static boolean resumeVideoView() {

		return videoViewWrapper.resumeVideoView(activityContext, videoContainer,
				0);

	}

	public static void setCurrentMc(int mc) {
		nativeSetCurrentMc(mc);
	}

	static EditTextWrapper editTextWrapper = null;

	public static void showEditText(String text, int maxLength, int mode, int x) {
		// View の操作は handler 経由で行う
		handler.post(new ShowEditTextTask(x, text, mode, maxLength));
	}

	/**
	 * Reuses the existing dialog if one is held, and is not cancelable, so only
	 * closeProgressDialog removes it.
	 */
	public static void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(activityContext,
					R.style.upomp_lthj_dialog_icon);
			progressDialog.setContentView(R.layout.upomp_lthj_about);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
	}

	public static void showWebChat() {
		Intent intent = new Intent(g_RooneyJActivity, WebchatActivity.class);
        g_RooneyJActivity.startActivity(intent);
	}

	public static void showWebView(String url, boolean reload) {
		webViewWrapper.showWebView(activityContext, videoContainer, url, reload);

	}

	public static void suspendVideoView() {
		videoViewWrapper.suspendVideoView();
	}

	/**
	 * Parses the numeric part of cpName into plusMc before paying. A name with no digits, such as
	 * "MC", throws NumberFormatException and stops the payment. EnterDef.PhoneNumber_ is passed
	 * twice to payInGame.
	 */
	public static void usePoint(String path, String session, String productId,String cpName,int cpPrice) {

		Debug.logGP("[usePoint] path:%s session:%s productId:%s", path, session, productId);
		Debug.logGP("Billing URL = " + EnterDef.SelectUrlBilling_);
		Debug.logGP("Billing Open = " + EnterDef.OpenBilling_);
        Debug.logGP("Billing cpName = " + cpName);
        Debug.logGP("Billing cpPrice = " + cpPrice);
		plusMc = Integer.parseInt(cpName.replaceAll("MC", ""));
		Debug.logGP("Billing _plusMC = " + plusMc);

		GamePlus.payInGame(g_RooneyJActivity, EnterDef.PhoneNumber_, productId, EnterDef.SelectUrlBilling_, cpPrice, cpName, EnterDef.PhoneNumber_, new PayCallback());
	}

	/**
	 * Opens a fixed payment login page in the web view by POST with an empty body.
	 */
	public static void viewAppliIntroduct(String url)
	{
		final String url_ = "http://api.pay.example/pay.php?m=Paylogin";
		Debug.log_cjh(url_);
		webViewWrapper.showWebViewPost(activityContext, videoContainer, url_, "");
	}

	/**
	 * webviewのシーン遷移を行うメソッドです。
	 * @param state
	 * @param mc
	 */
	public static void webViewSceneTo(int state, int mc) {
		nativeWebViewSceneTo(state, mc);
	}

	public static void webViewSetDisable(boolean disabled) {
		nativeWebViewSetDisable(disabled);
	}

	/**
	 * 外部ストレージがあるか調べます。
	 *
	 * @return ある場合はtrue
	 */
	public boolean availableExternalStorage() {
		// Only MEDIA_MOUNTED counts; read-only media (MEDIA_MOUNTED_READ_ONLY) returns false.
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
			// メニューキーは無視する
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Logs total and free space of the same directory initialize picks, in kilobytes with
	 * thousands separators.
	 */
	public void displayExternalStorageInfo() {

		File externalRootDir = this.getExternalFilesDir(null);
		if (externalRootDir == null) {
			externalRootDir = Environment.getExternalStorageDirectory();
		}

		String path = externalRootDir.getAbsolutePath();

		StatFs fs = new StatFs(path);

		// Casting to long before multiplying avoids int overflow; 4096-byte blocks times 1,000,000
		// blocks / 1024 gives 4,000,000 KB.
		long size = (long) fs.getBlockSize() * fs.getAvailableBlocks() / 1024;
		long count = (long) fs.getBlockSize() * fs.getBlockCount() / 1024;

		DecimalFormat formatter = new DecimalFormat("#,###KB");

		Debug.log("ExternalStorageSize:");
		Debug.log("Total = " + formatter.format(count));
		Debug.log("Free  = " + formatter.format(size));
	}

	/**
	 * アプリケーションの初期化を行います。
	 */
	public void initialize() {
		// Prefers the app-specific external directory and falls back to the storage root when it
		// is null. mkdirs logs false when the directory already exists.
		if (availableExternalStorage()) {
			externalStorageAvailable = true;

			File externalRootDir = this.getExternalFilesDir(null);
			if (externalRootDir == null) {
				externalRootDir = Environment.getExternalStorageDirectory();
			}
			rootDirName = externalRootDir.getAbsolutePath();
			File rootDir = new File(rootDirName);
			Debug.log("ルートディレクトリ生成:%s %s", rootDir.mkdirs(),
					rootDir.getAbsolutePath());

		} else {
			Debug.err("外部ストレージがありません");
			externalStorageAvailable = false;
		}
	}

	public void onClickClose(View v) {
		webViewWrapper.webViewDestroy(videoContainer);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Debug.log("#onCreate");
		// Static fields outlive the instance, so a dialog from an earlier instance is dropped
		// here.
		alertDialog = null;
		activityContext = this;

		// 初期化
		initialize();

		g_RooneyJActivity = this;
		phoneNumber = EnterDef.PhoneNumber_;

		Display display = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		// 端末IDが取れない場合は MAC アドレスを使う
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony id is null or empty, the Wi-Fi MAC is used with colons removed, e.g.
		// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		String deviceid = tm.getDeviceId();
		if (deviceid == null || deviceid.length() <= 0) {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			deviceid = info.getMacAddress();
			if (deviceid != null)
				deviceid = deviceid.replaceAll(":", "");
		}
		Debug.log_cjh("Device id ==== "+deviceid);
		DeviceInfo.setAppVersion("103");
		DeviceInfo.setDeviceId(deviceid);

		appContext = getApplicationContext();

		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ハードKeyでvolumeコントロール出来るようにする。
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		gameView = new CustomView(this);
		gameView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		gameView.setFocusable(true);
		gameView.requestFocus();

		// init view
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.rgb(0, 0, 0));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setGravity(Gravity.CENTER);

		videoContainer = new FrameLayout(this);
		videoContainer.setBackgroundColor(Color.rgb(0, 0, 0));

		// set video layout

		gameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Index 0 puts the game surface at the bottom, so views added to the frame later draw
		// above it.
		videoContainer.addView(gameView, 0);

		rootLayout.addView(videoContainer);

		setContentView(rootLayout);

		// Wrappers are static and created only when null, so a new activity instance reuses
		// existing ones.
		if (videoViewWrapper == null) {
			videoViewWrapper = new VideoViewWrapper();
		}

		if (webViewWrapper == null) {
			webViewWrapper = new WebViewWrapper();
		}

		setupEditTextLayout();

		// CookieSyncManager has to be created before web views use CookieSyncManager.getInstance.
		CookieSyncManager.createInstance(this);
		GamePlus.setReleaseEnvironment(true);

		g_WechatHelper = new WechatHelper();
		g_WechatHelper.init(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Debug.log("#onDestroy");

		// If a web view is open, it is destroyed and marked force-closed, so the next onResume
		// reopens its latest URL.
		if (webViewWrapper.isEnable()) {
			onClickClose(null);
			webViewWrapper.setforceclose(true);
		}
		g_RooneyJActivity = null;
	}

	CustomView gameView;

	public void setupEditTextLayout() {
		editTextWrapper = new EditTextWrapper(this, "", 0, 0);
	}

	/*
	 * 戻るボタン(リアル)にフックする
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Pauses a playing video or deactivates the game view, then shows a non-cancelable exit
		// confirmation whose buttons and dismissal are handled by listener classes. Returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (videoViewWrapper.isPlaying()) {
				videoViewWrapper.pause();
			} else {
				gameView.deactivate();
			}

			if (!videoViewWrapper.isPlaying()) {
				gameView.deactivate();
			}

			alertDialog = new AlertDialog.Builder(activityContext)
					.setCancelable(false)
					.setMessage("确定结束游戏吗？")
					.setPositiveButton("Yes", new ConfirmExitListener(this))
					.setNegativeButton("No", new CancelExitListener(this))
					.show();

			alertDialog.setOnDismissListener(new ExitDialogDismissListener(
					this));

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Debug.log("#onPause");
		// Hides the soft keyboard if the text field is visible, before the activity loses focus.
		if (editTextWrapper.isVisible()) {
			editTextWrapper.hideIme();
		}

		suspendVideoView();
		SoundManager.pause();

		if (webViewWrapper.isEnable()) {
			webViewWrapper.pauseTimers();
		}
		// Unregisters the receiver that onResume registered.
		if (pushReceiverRegistered) {
			unregisterReceiver(pushReceiver);
			pushReceiverRegistered = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.log("#onResume");

		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Same music check as hideVideoView, taken after the pause above.
		musicActive = SoundManager.isMusicActive(this)
				&& !SoundManager.isPlayAppSound();

		Debug.log(musicActive ? "音楽再生中です" : "音楽再生中ではありません");

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen is up, only gameView.sleep runs; video, sound, web view timers,
		// the push service and the receiver stay as onPause left them.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {

			Debug.log("-- [resume]スリープ中です");
			gameView.sleep();
		} else {
			Debug.log("-- [resume]スリープ中ではありません");

			// A resumed video takes over from any dialog; otherwise the game's sound is resumed.
			if (resumeVideoView()) {
				if (isShowingDialog()) {
					dismissDialog();
				}
			} else {
				SoundManager.resume();
			}
			if (webViewWrapper.isEnable()) {
				webViewWrapper.resumeTimers();
			}

			// Rebuilds a web view closed in onDestroy from its latest URL, then clears the flag so
			// it is reopened only once.
			if (webViewWrapper.isForceclose()) {
				showWebView(webViewWrapper.getLatestUrl(), webViewReloadPending);
				webViewWrapper.setforceclose(false);
			}

			// A pending asynchronous file removal keeps the waiting dialog up.
			if (FileUtils.isAsyncRemoveFile()) {
				showProgressDialog();
			}
			String number = RooneyJActivity.phoneNumber;
			if (!StringUtils.isNull(number)) {

				// Starts the socket push service only when it reports stopped, so repeated resumes
				// do not start it again.
				if (SocketPushService.isStop) {
					SocketPushService.actionStart(this, number);
					Debug.log_cjh("start ~~~~~SocketPushService");
				} else {
					Debug.log_cjh("SocketPushService is running");
				}

			} else
				Debug.log_cjh("phoneNumber can't null");

			// Registered only on this branch; pushReceiverRegistered records it for onPause.
			this.registerReceiver(this.pushReceiver, new IntentFilter(
					"com.nornetia.gameplus.push.DISPLAY_MESSAGE"));
			pushReceiverRegistered = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
