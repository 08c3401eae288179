/* Stand-in for the WeChat SDK (the WeChat app is another program): only the members the game calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The request last sent, as the WeChat app would receive it. */
	public static SendMessageToWX.Req lastRequest;

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return appId.equals(id);
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null) {
					return false;
				}
				lastRequest = req;
				return true;
			}
		};
	}
}
