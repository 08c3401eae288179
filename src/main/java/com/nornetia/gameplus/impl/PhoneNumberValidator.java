/*
 * Requests and checks an SMS login code for a phone number. requestSmsCode first asks the game
 * server whether the number is allowed. Only if the answer's "data" field is "1" does it ask
 * OpenAPI to send a code. validateSmsCode then submits the typed code together with the uuid that
 * the earlier callback stored. MyLoginCallBack turns OpenAPI state codes into results for
 * whichever caller callback it holds. The static phone number and uuid carry over between calls,
 * so requestSmsCode must run before validateSmsCode.
 */
package com.nornetia.gameplus.impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.SignUtil;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberValidator {
	static ProgressDialog mProgressDialog = null;

	private static final int SHOW_PROGRESS = 0;
	private static final int REMOVE_PROGRESS = 1;

	private static Map<String, String> map = new HashMap<String, String>();
	private static String uuid = "";
	private static String mPhoneNumber = "";

	/**
	 * Both cases use mProgressDialog directly, so createProgressBar must have run before either
	 * message is sent.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressDialog.show();
				break;
			case REMOVE_PROGRESS:
				mProgressDialog.dismiss();
				mProgressDialog.hide();
				break;
			}
		}

	};

	private static void createProgressBar(Context ctx) {
		if (mProgressDialog != null)
			mProgressDialog.hide();

		mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setMessage("验证中，请稍候。");
		mProgressDialog.setCancelable(false);
		mProgressDialog.hide();
	}

	public static void requestSmsCode(final Context ctx, final String phoneNumber,
			final GamePlus.RequestSMSCallback callback) {
		// Kept statically so that woaLoginSuccess can later send the same number with the login
		// token.
		PhoneNumberValidator.mPhoneNumber = phoneNumber;
		String token = SignUtil.sign(mPhoneNumber);
		String url = RequestConstant.checkPhoneInWhiteList(mPhoneNumber, token);
		GLRequestExecutor.doAsync(new GLRequest(url) {
			protected void onSuccess(Map<?, ?> map) {
				String ret = (String) map.get("data");
				// Only a trimmed "1" counts as allowed; a null or any other value reports code
				// "5".
				if (ret != null && ret.trim().equals("1")) {

					try {
						// The SMS result arrives later through MyLoginCallBack.callBack; only an
						// exception thrown here reports code "2" at once.
						OpenAPI.customMobileLogin(new MyLoginCallBack(ctx,
								callback, null),// 登录回调接口
								phoneNumber, // 手机号码
								false,
								ctx,
								phoneNumber);
					} catch (Exception e) {
						callback.onResult(false, "2", "获取验证码失败，请重新获取。");
					}

				} else {
					callback.onResult(false, "5", "抱歉，该手机号码未激活。");
				}
			}

			protected void onFailure(Map<?, ?> map) {
				callback.onResult(false, "1", "网络超时，请稍候再试。");
			}
		});

	}

	private static void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	public static void validateSmsCode(final Context ctx, final String code,
			final GamePlus.ValidateCallback callback) {
		// uuid is whatever the last callBack stored from its name argument.
		OpenAPI.validateCodeLogin(new MyLoginCallBack(ctx, null, callback), // 登录回调接口
				uuid, // uuid
				code,
				ctx,
				false);
	}

	/**
	 * requestSmsCode passes only the SMS callback and validateSmsCode only the validate callback,
	 * and every report is null-checked, so only the caller that created this instance hears
	 * results.
	 */
	static class MyLoginCallBack implements CustomMobileLoginCallBack {

		private Context ctx = null;
		private GamePlus.RequestSMSCallback requestSmsCallback = null;
		private GamePlus.ValidateCallback validateCallback = null;

		public MyLoginCallBack(Context ctx, GamePlus.RequestSMSCallback callback,
				GamePlus.ValidateCallback validateCallback) {
			this.ctx = ctx;
			this.requestSmsCallback = callback;
			this.validateCallback = validateCallback;
		}

		/**
		 * 验证失败
		 * 
		 * @param code
		 *            错误码
		 * @param message
		 *            错误信息
		 */
		final void loginFailed(String code, String message) {
			// During a code request validateCallback is null, so this reports nothing there.
			if (validateCallback != null) {
				validateCallback.onResult(false, code, message);
			}

		}

		/**
		 * 登陆成功
		 */
		final void loginSuccessed(String sid) {
			if (validateCallback != null) {
				validateCallback.onResult(true, "0", "验证成功。");
			}
		}

		/**
		 * 登陆成功，向服务器校验woaSid
		 */
		private void woaLoginSuccess(final Context ctx, final int state,
				final String uid, String token) {
			// Success is reported only after the server confirms this token for the stored phone
			// number.
			String url = RequestConstant.checkWoaSid(token, mPhoneNumber);
			GLRequestExecutor.doAsync(new GLRequest(url) {
				protected void onSuccess(Map<?, ?> map) {
					String response = (String) map.get("data");
					if (response != null && response.trim().equals("1")) {
						loginSuccessed(uid);
					} else
						loginFailed("3", "验证码错误，请重新输入。");
				}

				protected void onFailure(Map<?, ?> map) {
					// A null map is read as a timeout (code "1"); any other failure gives code
					// "4".
					if (map == null) {
						loginFailed("1", "网络超时，请稍候再试。");
					} else {
						loginFailed("4", "验证失败，请重新输入。");
					}
				}
			});
		}

		@Override
		public void callBack(int state, String uid, String name, String token) {
			// Runs on every callback, so any later validateSmsCode uses the most recent name; null
			// is stored as "".
			uuid = name == null ? "" : name;

			switch (state) {
			// 登录成功，获取到token
			case 0:
				woaLoginSuccess(ctx, state, uid, token);
				break;
			// 成功发送验证码
			case -10801102:
				if (requestSmsCallback != null) {
					requestSmsCallback
							.onResult(true, "0", "验证码已发送，请注意查收短信。");
				}
				break;

			// 登录时发生网络异常
			case -10801303:
				// A network error is told to whichever callback this instance holds.
				if (requestSmsCallback != null) {
					requestSmsCallback.onResult(false, "1", "网络超时，请稍候再试。");
				}
				loginFailed("1", "网络超时，请稍候再试。");
				break;
			// The raw state becomes the error code for validation, so state -5 is reported as code
			// "-5".
			default: // 登录失败
				if (requestSmsCallback != null) {
					requestSmsCallback.onResult(false, "2", "获取验证码失败，请重新获取。");
				}

				if (validateCallback != null) {
					validateCallback.onResult(false, String.valueOf(state),
							"验证失败，请重新输入。");
				}
				break;
			}
		}

	}

}
