/*
 * Records SDK usage events as JSON and hands each one to LogNet under a log name. The events are
 * device, login, server selection, payment and exit, and each record is built from phone and
 * config data. It also uploads any cached log files with those same names from a hidden folder on
 * external storage. Local files grow one entry at a time and are later read back whole. Each file
 * is sent with its index in logTypes as its file type. A call counter and two flags live in
 * SharedPreferences. Login stores a start time in MultimodeConfig that exit later subtracts, so
 * login should be logged before exit.
 */
package com.teltavik.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltavik.tools.MultimodeConfig;
import com.teltavik.tools.MyApplication;
import com.teltavik.tools.PhoneInfoTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日志工具类
 */
public class LogUtils {
	/**
	 * Resolved once when the class loads, from the external storage root. Every path built here
	 * joins a name under it with "/".
	 */
	private static final String cacheDir = Environment
			.getExternalStorageDirectory().getPath() + "/.unicomCache";
	/**
	 * Mirrors the last value read or written for the "counts" preference. The preference is what
	 * counts, since getCounts reloads it on each call.
	 */
	private static int callCount = 0;// 登陆，计费点等调用次数
	/**
	 * Order matters: the array index is the filetype number that uploadFile sends, so device is 0,
	 * pay is 3 and exit is 4. The names also match the log names that the writeLog methods pass to
	 * LogNet.
	 */
	private static String[] logTypes = { "device", "login", "selectsrv", "pay",
			"exit" };

	/**
	 * Only joins strings and never checks that the file exists; for example, "pay" gives cacheDir
	 * + "/pay".
	 */
	public static String GetTotalFilePath(String str) {
		String path = cacheDir + "/" + str;
		return path;
	}

	// 读取本地日志，发送服务器
	public static void UpdateFile() {
		// Each type is tried on its own. uploadFile skips missing files and catches its own
		// errors, so one failure does not stop the rest.
		for (int i = 0; i < logTypes.length; i++) {
			uploadFile(logTypes[i], i);
		}
	}

	// 读取文件内容，出错时返回空串
	private static String readFile(String filePath) {
		StringBuffer stringBuffer = new StringBuffer();
		String str = "";
		String content = "";
		BufferedReader bufferedReader = null;
		try {
			File file = new File(filePath);
			bufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			// readLine strips line terminators and nothing adds them back. Lines are therefore
			// joined directly, so entries "a##" and "b##" on two lines come back as "a##b##".
			while ((str = bufferedReader.readLine()) != null) {
				stringBuffer.append(str);
			}
			// Reached only when the whole read succeeds; on any exception, content stays the empty
			// string it started as.
			content = stringBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The reader is still null if the file could not be opened, so the close is
				// guarded.
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return content;
	}

	// 发送日志文件
	private static void uploadFile(String logName, int type) {

		// If there is no cached file for this name, nothing is sent.
		if (new File(GetTotalFilePath(logName)).exists()) {
			try {
				JSONObject jsonobject = new JSONObject();
				// The filetype number is the position in logTypes, for example 2 for "selectsrv".
				jsonobject.put("filetype", type);
				// If the read fails, readFile returns an empty string, and the record is still
				// sent with empty content.
				jsonobject.put("content",
						readFile(GetTotalFilePath(logName)));

				LogNet.getInstance().outlineMsg(
						"http://logserver.example/log-app/postFileContent",
						jsonobject.toString(), logName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 追加文件：使用FileOutputStream
	private static void appendLine(String content, String path) {
		try {
			// When external storage is not mounted, the entry is dropped without any error.
			if (isSdcardExit()) {
				File dir = new File(cacheDir);
				String file = cacheDir + "/" + path;
				File logfile = new File(file);
				// The directory must exist before createNewFile, which throws if the parent folder
				// is missing.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!logfile.exists()) {
					logfile.createNewFile();
				}
				String defaultCharset = "utf-8";
				// Each entry ends with "##" and CRLF. The "##" is what keeps entries apart after
				// readFile drops the line breaks.
				content += "##\r\n";
				// Append mode keeps earlier entries in the file instead of overwriting them.
				FileOutputStream fos = new FileOutputStream(logfile, true);
				fos.write(content.getBytes(defaultCharset));
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 追加时间
	private static void appendTimestampedLine(String content, String path) {
		try {
			if (isSdcardExit()) {
				File dir = new File(cacheDir);
				String file = cacheDir + "/" + path;
				File logfile = new File(file);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!logfile.exists()) {
					logfile.createNewFile();
				}
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				String defaultCharset = "utf-8";
				// The entry becomes the local time in the pattern above, three spaces, the
				// content, then CRLF, with no "##" marker.
				content = sdf.format(new Date()) + "   " + content + "\r\n";
				FileOutputStream fos = new FileOutputStream(logfile, true);
				fos.write(content.getBytes(defaultCharset));
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除一个文件
	 */
	public static void deleteFile(String path, Context context) {
		// The counter is reset to 0 first. The reset happens even when storage is unmounted and
		// the file is never touched.
		SharedPreferences counts = context.getSharedPreferences("log_counts",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = counts.edit();
		editor.putInt("counts", 0);
		editor.commit();
		try {
			if (isSdcardExit()) {
				File dir = new File(cacheDir);
				String file = cacheDir + "/" + path;
				File logfile = new File(file);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!logfile.exists()) {
					logfile.createNewFile();
				}
				// A missing file is created and then deleted, so either way the file is gone
				// afterwards, while the cache directory stays.
				logfile.delete();
				Log.v("LogUtils", "delete success");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除一个文件
	 */
	public static void deleteFileWithTotalPath(String path) {
		try {
			if (isSdcardExit()) {
				File dir = new File(cacheDir);
				// Despite the method name, path is still resolved under the cache directory, as in
				// deleteFile.
				String file = dir.getAbsolutePath() + "/" + path;
				File logfile = new File(file);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!logfile.exists()) {
					logfile.createNewFile();
				}
				logfile.delete();
				Log.v("LogUtils", "delete success");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 删除一个文件
	 */
	public static void deleteFileWithTotalPath(String path, Context context) {
		// Resets the counter just as deleteFile does, before any file handling.
		SharedPreferences counts = context.getSharedPreferences("log_counts",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = counts.edit();
		editor.putInt("counts", 0);
		editor.commit();
		try {
			if (isSdcardExit()) {
				File dir = new File(cacheDir);
				String file = dir.getAbsolutePath() + "/" + path;
				File logfile = new File(file);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!logfile.exists()) {
					logfile.createNewFile();
				}
				logfile.delete();
				Log.v("LogUtils", "delete success");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 获得登陆，计费次数
	 */
	public static int getCounts(Context context) {
		SharedPreferences counts = context.getSharedPreferences("log_counts",
				Context.MODE_PRIVATE);
		// Defaults to 0 when never stored, and refreshes the static callCount as a side effect.
		callCount = counts.getInt("counts", 0);
		return callCount;
	}
	/**
	 * 是否第一次使用sdk
	 */
	public static boolean getFirstUseSdk(Context context) {
		SharedPreferences updatedLogFaild = context.getSharedPreferences(
				"sdk_firstrun", Context.MODE_PRIVATE);
		// Stays true until setFirstUseSdk stores false.
		boolean isFaild = updatedLogFaild.getBoolean("runfirst", true);
		return isFaild;
	}

	/**
	 * 获取在线日志发送情况
	 */
	public static boolean getUpdateLog(Context context) {

		SharedPreferences updatedLogFaild = context.getSharedPreferences(
				"sdk_updatelogfaild", Context.MODE_PRIVATE);
		// Defaults to false when the flag has never been set.
		boolean isFaild = updatedLogFaild.getBoolean("isUpdatedLog", false);
		return isFaild;
	}

	/*
	 * 初始化登陆，计费次数
	 */
	public static void initCounts(Context context) {
		SharedPreferences counts = context.getSharedPreferences("log_counts",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = counts.edit();
		editor1.putInt("counts", 0);
		editor1.commit();
	}

	// 判断sdcard是否存在
	public static boolean isSdcardExit() {
		// Only the fully mounted state counts; a read-only mount returns false, so nothing gets
		// written or deleted.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static void myLog_i2(String content, String tag, String path) {
		// Goes through appendLine, so the entry gets the "##" terminator and is written into the
		// cache directory under path.
		appendLine(content, path);
	}

	/*
	 * 登陆，计费 次数计数器
	 */
	public static void setCounts(Context context) {
		SharedPreferences counts = context.getSharedPreferences("log_counts",
				Context.MODE_PRIVATE);
		// Reloads the stored value through getCounts before adding one, so a stored 3 becomes 4.
		callCount = getCounts(context);
		callCount++;
		SharedPreferences.Editor editor1 = counts.edit();
		editor1.putInt("counts", callCount);
		// commit writes synchronously, so a following getCounts sees the new value.
		editor1.commit();
	}

	/**
	 * 第一次使用sdk
	 */
	public static void setFirstUseSdk(Context context) {
		SharedPreferences updatedLogFaild = context.getSharedPreferences(
				"sdk_firstrun", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = updatedLogFaild.edit();
		editor.putBoolean("runfirst", false);
		editor.commit();
	}

	/**
	 * 设置在线上传状况
	 */
	public static void setUpdateLog(Context context, boolean setValue) {
		SharedPreferences updatedLogFaild = context.getSharedPreferences(
				"sdk_updatelogfaild", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = updatedLogFaild.edit();
		editor.putBoolean("isUpdatedLog", setValue);
		editor.commit();
	}

	public static void writeLog_device(Context context) {
		// context must be an Activity, or this cast throws ClassCastException before anything is
		// logged.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		Parameters parameters = new Parameters();
		parameters.add("imsi", PhoneInfoTools.getImsiStr(context));
		parameters.add("osversion", Build.VERSION.RELEASE);
		parameters.add("model", Build.MODEL);
		// Width and height in pixels joined by "X", for example 1080 and 1920 give "1080X1920".
		parameters.add("lcd", dm.widthPixels + "X" + dm.heightPixels);
		parameters.add("imei", PhoneInfoTools.getIMEI(context));
		parameters.add("mac", PhoneInfoTools.getDeviceMac(context));
		parameters.add("channel", MultimodeConfig.getFidvac());
		LogNet.getInstance().RequestLog(
				"http://logserver.example/log-app/postDevice",
				parameters.toJsonString(), "device");
	}

	public static void writeLog_exit(Context context, String channel) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Parameters parameters = new Parameters();
		parameters.add("imsi", PhoneInfoTools.getImsiStr(context));
		parameters.add("userid", MultimodeConfig.getUserid());
		// Without a game bean, appid and game are still added as empty strings, so the JSON always
		// has these keys.
		if (MultimodeConfig.getmGameBaseBean() != null) {
			parameters.add("appid", MultimodeConfig.getmGameBaseBean().getAppid());
			parameters.add("game", MultimodeConfig.getmGameBaseBean().getGame());
		} else {
			parameters.add("appid", "");
			parameters.add("game", "");
		}
		parameters.add("datetime", sdf.format(new Date()));
		// Milliseconds since the start time that writeLog_login stored; a login at 1000 and an
		// exit at 61000 give "60000".
		parameters.add("onlinetime", String.valueOf(System.currentTimeMillis()
				- MultimodeConfig.getStarttime()));
		// The exit record always reports result "0" with an empty errcode.
		parameters.add("result", "0");
		parameters.add("errcode", "");
		LogNet.getInstance().RequestLog(
				"http://logserver.example/log-app/postLogoutInfo",
				parameters.toJsonString(), "exit");
	}

	public static void writeLog_login(Context context, String channel,
			String isnew, String result, String errcode) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Parameters parameters = new Parameters();
		parameters.add("isnew", isnew);
		parameters.add("imsi", PhoneInfoTools.getImsiStr(context));
		parameters.add("userid", MultimodeConfig.getUserid());
		if (MultimodeConfig.getmGameBaseBean() != null) {
			parameters.add("appid", MultimodeConfig.getmGameBaseBean().getAppid());
			parameters.add("game", MultimodeConfig.getmGameBaseBean().getGame());
		} else {
			parameters.add("appid", "");
			parameters.add("game", "");
		}
		parameters.add("channel", PhoneInfoTools.getFidVac(context));
		// Set on every login call whatever result is passed, and read back by writeLog_exit for
		// onlinetime.
		MultimodeConfig.setStarttime(System.currentTimeMillis());// 获得登陆成功的时间
		parameters.add("datetime", sdf.format(new Date()) + "");
		parameters.add("phone", MultimodeConfig.getPhone());
		parameters.add("result", result);
		parameters.add("errcode", errcode);
		parameters.add("ip", PhoneInfoTools.GetHostIP());
		parameters.add("net", PhoneInfoTools.getCurrentAPN(context));
		parameters.add("sdkversion", MyApplication.version);
		LogNet.getInstance().RequestLog(
				"http://logserver.example/log-app/postLoginRegister",
				parameters.toJsonString(), "login");
	}

	public static void writeLog_pay(Context context, String channel,
			String result, String errcode, String isShowPage) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Parameters parameters = new Parameters();
		parameters.add("imsi", PhoneInfoTools.getImsiStr(context));
		parameters.add("userid", MultimodeConfig.getUserid());
		if (MultimodeConfig.getmGameBaseBean() != null) {
			parameters
					.add("appid", MultimodeConfig.getmGameBaseBean().getAppid());
			parameters.add("game", MultimodeConfig.getmGameBaseBean().getGame());
			parameters.add("cpid", MultimodeConfig.getmGameBaseBean()
					.getCpid());
			parameters
					.add("cpcode", MultimodeConfig.getmGameBaseBean().getPrmCode());
		} else {
			parameters.add("appid", "");
			parameters.add("game", "");
			parameters.add("cpid", "");
			parameters.add("cpcode", "");
		}
		// Payment fields come from the current pay bean; without one, all four are sent as empty
		// strings.
		if (MultimodeConfig.getmPayValueBean() != null) {
			parameters.add("vaccode", MultimodeConfig.getmPayValueBean()
					.getVacCode());
			parameters.add("customcode", MultimodeConfig.getmPayValueBean()
					.getCustomCode());
			parameters.add("orderid", MultimodeConfig.getmPayValueBean()
					.getOrderid());
			// Money is divided by 100.0, so 150 is sent as "1.5" and 100 as "1.0".
			parameters.add("value", String.valueOf(MultimodeConfig
					.getmPayValueBean().getMoney() / 100.0));
		} else {
			parameters.add("vaccode", "");
			parameters.add("customcode", "");
			parameters.add("orderid", "");
			parameters.add("value", "");
		}
		parameters.add("datetime", sdf.format(new Date()) + "");
		parameters.add("payway", MultimodeConfig.getPayType());
		parameters.add("result", result);
		parameters.add("errcode", errcode);
		parameters.add("sdkversion", MyApplication.version);
		// isShowPage is passed through unchanged as the "isshowpage" field.
		parameters.add("isshowpage", isShowPage);
		LogNet.getInstance().RequestLog(
				"http://logserver.example/log-app/postPaymentInfo",
				parameters.toJsonString(), "pay");
	}

	public static void writeLog_selectsrv(Context context, String channel,
			String srvid, String username) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Parameters parameters = new Parameters();
		parameters.add("imsi", PhoneInfoTools.getImsiStr(context));
		parameters.add("userid", MultimodeConfig.getUserid());
		if (MultimodeConfig.getmGameBaseBean() != null) {
			parameters.add("appid", MultimodeConfig.getmGameBaseBean().getAppid());
			parameters.add("game", MultimodeConfig.getmGameBaseBean().getGame());
		} else {
			parameters.add("appid", "");
			parameters.add("game", "");
		}
		// The srvid and username from the caller are added as given, after the shared identity
		// fields.
		parameters.add("srvid", srvid);
		parameters.add("username", username);
		parameters.add("datetime", sdf.format(new Date()));
		LogNet.getInstance().RequestLog(
				"http://logserver.example/log-app/postServerSelection",
				parameters.toJsonString(), "selectsrv");
	}
}
