/*
 * Handles payment-result messages on the main thread. For a message whose what is 1, handleMessage
 * takes the raw result string from msg.obj and cuts out the status between "resultStatus={" and
 * "};memo=". It passes the text after "result={" through parseParams and tells the
 * PayCallbackListener the outcome: code 1 with a filled OrderInfo when the status is 9000, and -1
 * with null otherwise. The UserInfo given at construction supplies the user and server ids for
 * that order.
 */
package com.baidu.game.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.android.a;
import com.alipay.android.e;
import com.baidu.game.listener.PayCallbackListener;
import com.baidu.game.model.OrderInfo;
import com.baidu.game.model.UserInfo;
import com.baidu.game.service.BaiduGameProxy;

import java.util.HashMap;
import java.util.Map;

public class PayResultHandler extends Handler {
	private Activity activity;
	private PayCallbackListener listener;
	private UserInfo userInfo;
	
	public PayResultHandler(Activity activity, PayCallbackListener listener, UserInfo userInfo) {
		// Bound to the main looper, so handleMessage, which shows dialogs, runs on the UI thread
		// whichever thread sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.listener = listener;
		this.userInfo = userInfo;
	}
	
	/**
	 * Splits "a=1&b=2" into {a=1, b=2}. A piece with no '=' maps to "", and an empty piece is
	 * skipped. Only the text up to a second '=' is kept, so "k=x=y" gives k=x. A later duplicate
	 * key overwrites an earlier one, and null input gives an empty map.
	 */
	private Map<String, String> parseParams(String str) {
		Map<String, String> params = new HashMap<String, String>();
		if (str != null) {
			String[] pairs = str.split("[&]");
			for(String pair : pairs) {
				String[] t = pair.split("[=]");
				if (t.length > 1) {
					params.put(t[0], t[1]);
				} else {
					if (!t[0].isEmpty()) {
						params.put(t[0], "");
					}
				}
			}
		}
		return params;
	}
	
	@Override
	public void handleMessage(Message msg) {
		BaiduGameProxy.getInstance().dismissDialog();
		
		// The outer catch also takes a msg.obj that is not a String.
		try {
			String resultInfo = (String) msg.obj;
			Log.e("test", resultInfo);
			switch (msg.what) {
			case 1: {
				a.a("test", resultInfo);
				
				try {
					int statusPos = resultInfo.indexOf("resultStatus=");
					int memoPos = resultInfo.indexOf("};memo=");
					int statusPrefixLength = "resultStatus={".length();
					// For "resultStatus={9000};memo={};result={...}" this yields "9000". If
					// "};memo=" is absent, the end index is -1, substring throws, and the failure
					// dialog below is shown.
					String resultStatus = resultInfo.substring(statusPos + statusPrefixLength, memoPos);
					int resultPos = resultInfo.indexOf("result={");
					int resultLen = "result={".length();
					// Takes everything after "result={" except the last character, which drops the
					// closing brace.
					String data = resultInfo.substring(resultPos + resultLen, resultInfo.length() - 1);
					
					Map<String, String> mapResult = parseParams(data);

					e result = new e(resultInfo);
					// When f() of the object built from the raw string returns 1, -1 is reported
					// before the status is even looked at.
					if (result.f() == 1) {
						a.a(activity, "提示", "验证失败", android.R.drawable.ic_dialog_alert);
						if (listener != null) {
							listener.callback(-1, null);
						}
						break;
					}
					
					if(resultStatus.equals("9000"))
					{
						a.a(activity, "提示", "支付成功", 0);
						// Parsed values keep their double quotes, so they are stripped here. A
						// missing key gives null, and the resulting exception reaches the catch,
						// which shows the failure dialog without calling the listener.
						String orderId = mapResult.get("out_trade_no").replace("\"", "");
						// total_fee must be present in the result
						String totalFee = mapResult.get("total_fee").replace("\"", "");
						OrderInfo order = new OrderInfo();
						// The fee is truncated to an int: "12.5" becomes 12, and "0.99" becomes 0.
						order.setAmount((int) Float.parseFloat(totalFee));
						order.setTimestamp(System.currentTimeMillis() + "");
						// Without a UserInfo, only the amount and timestamp are set, and orderId
						// stays null even though it was parsed.
						if (userInfo != null) {
							order.setUserId(userInfo.getUid());
							order.setServerId(userInfo.getSid());
							order.setOrderId(orderId);
						}
						if (listener != null) {
							listener.callback(1, order);
						}
						break;
					}
					
					// Any status other than 9000 that got this far reports -1.
					if (listener != null) {
						listener.callback(-1, null);
					}
				}
				catch (Exception e)
				{
					a.a(activity, "提示", "支付失败", 0);
				}
				break;
			}
			default:
				break;
			}
			
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
