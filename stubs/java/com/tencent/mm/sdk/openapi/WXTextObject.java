/* Stand-in for the WeChat SDK (the WeChat app is another program): only the members the game calls. */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
