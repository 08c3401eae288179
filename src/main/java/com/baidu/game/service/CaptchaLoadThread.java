/*
 * Downloads one image on this thread with a GET to GameConfig.captchaUrl plus the query, decodes
 * it to a Bitmap and reports to the handler: what 1 with the bitmap in obj, or what -1 when
 * nothing usable came back. The stream and connection are closed in finally before the message is
 * sent.
 */
package com.baidu.game.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.game.util.GameConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class CaptchaLoadThread extends Thread {
	private String query;
	private Handler handler;

	CaptchaLoadThread(String query, Handler handler) {
		this.query = query;
		this.handler = handler;
	}

	public void run() {
			BufferedInputStream bis = null;
			Bitmap bmp = null;
			HttpURLConnection connection = null;
			try {
				// The query is appended after "?" as given, so the caller must pass it already
				// URL-encoded.
				URL url = new URL(GameConfig.captchaUrl + "?" + query);
				connection = (HttpURLConnection) url.openConnection();
				connection.setUseCaches(false);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.connect();
				bis = new BufferedInputStream(connection.getInputStream()); // 向服务器发送请求
				bmp = BitmapFactory.decodeStream(bis);
			} catch (IOException e) {
				Log.e("baidu.proxy", "getBitmap error:" + e.getMessage());
			}finally{
				if(bis != null)
					try {
						bis.close();
					} catch (IOException e) {
						Log.e("baidu.proxy", "stream close error:" + e.getMessage());
					}
				if(connection != null)
					connection.disconnect();
			}
			// A null bitmap covers both an IOException and a body that BitmapFactory could not
			// decode.
			if(bmp == null){
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bmp;
				handler.sendMessage(msg);
			}
			
	}
}
