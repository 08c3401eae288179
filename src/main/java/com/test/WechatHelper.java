/*
 * Shares to WeChat through its SDK. init must run first to create and register the IWXAPI. After
 * that, SendShareImage and SendText each build a WXMediaMessage and send it to the given scene.
 * Every request gets a transaction id made of a type prefix plus the current time in milliseconds.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.InputStream;
import java.net.URL;

public class WechatHelper {
	private IWXAPI wxApi;

	/**
	 * For example, "webpage" at time 1000 gives "webpage1000"; two calls in the same millisecond
	 * get equal ids.
	 */
	private static String makeTransactionId(String type) {
		return type + System.currentTimeMillis();
	}

	public void SendShareImage(String imageUrl, String title, String content,
			int scene, String url) {

		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;

			// The image is fetched synchronously on the calling thread. A network, decode or
			// scaling failure is caught below and logged, and then nothing is sent.
			InputStream is = new URL(imageUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// Scales to a fixed 150x150 thumbnail whatever the source aspect ratio.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			// 构造一个 Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = makeTransactionId("webpage"); // transaction
															// 字段用于唯一标识一个请求
			req.message = msg;
			req.scene = scene;
			this.wxApi.sendReq(req);
		} catch (Exception e) {
			Debug.log_cjh(e.toString());
		}
	}

	public void SendText(String text, int scene, String url) {
		WXTextObject textObj = new WXTextObject();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage(webpage);

		// Overwrites the webpage object set by the constructor, so the message carries the text
		// object.
		msg.mediaObject = textObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = makeTransactionId("webpage");
		req.message = msg;
		req.scene = scene;

		// Unlike SendShareImage, nothing here is caught, so calling before init throws a
		// NullPointerException to the caller.
		this.wxApi.sendReq(req);
	}

	public void init(Context context) {
		this.wxApi = WXAPIFactory.createWXAPI(context,
				"YOUR_WECHAT_APP_ID", true);

		this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
