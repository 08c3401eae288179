/*
 * Classifies the current connection so HTTP calls can be sent through a carrier WAP proxy.
 * getNetworkType reads the active network through the context held by EnvUtil, so
 * EnvUtil.setApplicationContext must run first. It returns the CT-WAP code when the preferred
 * APN's user starts with ctwap, and the CM/CU-WAP code when the mobile network's extra info
 * matches. Wi-Fi, other types and any exception all give the other-network code. setAgent calls it
 * and, for either WAP code, points the client's default route at an HTTP proxy on port 80.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

public class CheckNetWork {

	/**
	 * 0 means no usable network, and setAgent returns without changing anything for it.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	// 中国移动cmwap、 中国联通uniwap接入点
	public static final int TYPE_CM_CU_WAP = 4;
	// 中国电信ctwap接入点
	public static final int TYPE_CT_WAP = 5;
	// 其它
	public static final int TYPE_OTHER_NET = 6;
	
	/**
	 * Returns true as soon as any network the manager lists is CONNECTED; a missing manager or
	 * list gives false. Unlike getNetworkType, it uses the passed activity rather than EnvUtil's
	 * context.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		boolean result = false;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
		} else {
			// 获取网络连接管理的对象
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info == null) {
			} else {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}

				}
			}
		}
		return result;
	}

	// 判断网络类型
	public static int getNetworkType() {
		try{
			// rtn changes only in the ctwap branch; every other outcome returns a constant
			// directly.
			int rtn = 0;
			
			ConnectivityManager connectivity = (ConnectivityManager) EnvUtil.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null)
				return TYPE_NET_WORK_DISABLED;
			else {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// An active network that reports itself unavailable counts as disabled, the same
				// as having none.
				if (info == null || !info.isAvailable())
					return TYPE_NET_WORK_DISABLED;
				else {// 判断当前网络是否已连接
					
					int netType = info.getType();
					// Wi-Fi maps to other network, so setAgent adds no proxy for it.
					if(netType == ConnectivityManager.TYPE_WIFI) 
						return TYPE_OTHER_NET;	
					else if(netType == ConnectivityManager.TYPE_MOBILE) {
						
						//判断是否电信wap:
						//电信机器wap接入点中要比移动联通wap接入点多设置一个用户名和密码,
						//所以可以通过这个进行判断！
						
						boolean isCtWap = false;

						final Uri preferredApnUri = Uri
								.parse("content://telephony/carriers/preferapn");
						Cursor cursor = EnvUtil.getApplicationContext().getContentResolver().query(preferredApnUri, null, null, null, null);
						if (cursor != null) {
							// Only the first row of the preferred-APN query is read. An empty user
							// column leaves isCtWap false, and the cursor is closed after the
							// check.
							cursor.moveToFirst();//游标移至第一条记录，当然也只有一条
							String user = cursor.getString(cursor.getColumnIndex("user"));
							
							if (!TextUtils.isEmpty(user)) {
								// The prefix test means a user of ctwap matches while ctnet does
								// not.
								if (user.startsWith("ctwap")) {
									rtn = TYPE_CT_WAP;
									isCtWap = true;
								}
							}
							cursor.close();
						}
						if (isCtWap)
							return rtn;
						
						//判断3gwap:
						String proxyInfo = info.getExtraInfo();
						if (proxyInfo != null) {
							// Lowercasing first means an extra info of UNIWAP still matches
							// uniwap.
							String lowerCaseInfo = proxyInfo.toLowerCase();
							if (lowerCaseInfo.equals("") || lowerCaseInfo.equals("") || lowerCaseInfo.equals("uniwap"))//中国移动cmwap、中国联通uniwap接入点
								return TYPE_CM_CU_WAP;
						}

						return TYPE_OTHER_NET;
					}
					else 
						return TYPE_OTHER_NET;
				}
			}
		} catch(Exception e){
			// A null application context also lands here as an exception, so it is reported as
			// other network and setAgent adds no proxy.
			e.printStackTrace();
			return TYPE_OTHER_NET;
		}
	}
	
	public static void setAgent(HttpURLConnection connection,HttpClient client,URL url)throws Exception {
		int nettype = getNetworkType();
		if (nettype == TYPE_NET_WORK_DISABLED){
			return ;
		}
		
        // Both WAP branches build the same proxy; the other-network code matches neither branch,
        // so the client is left unchanged.
        if (nettype == TYPE_CM_CU_WAP){
        	Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("",80));
        	if (connection != null && url != null)
        		url.openConnection(p);
        	
    		HttpHost proxy = new
    			HttpHost("",80);
    		// The Apache client reads the http.route.default-proxy parameter as the host that all
    		// its requests are routed through.
    		if (client != null)
    			client.getParams().setParameter("http.route.default-proxy",proxy);

        }else if (nettype == TYPE_CT_WAP){
        	Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("",80));
        	if (connection != null && url != null)
        		url.openConnection(p);
        	
    		HttpHost proxy = new
    			HttpHost("",80);
    		if (client != null)
    			client.getParams().setParameter("http.route.default-proxy",proxy);
        }
	}
}
