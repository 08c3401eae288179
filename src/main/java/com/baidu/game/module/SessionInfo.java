/*
 * Serializable bundle of uid, sid, timestamp, API key and signature, set only through the
 * constructor since there are no setters. Only uid has a getter, and toString prints every field
 * except apiKey.
 */
package com.baidu.game.module;

import java.io.Serializable;

public class SessionInfo implements Serializable {
	private static final long serialVersionUID = -2329823801913000319L;
	
	private String uid;
	private String sid;
	private String timestamp;
	private String apiKey;
	private String sign;
	
	public SessionInfo(String uid, String sid,
			String timestamp, String apiKey, String sign) {
		this.uid = uid;
		this.sid = sid;
		this.timestamp = timestamp;
		this.apiKey = apiKey;
		this.sign = sign;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String toString() {
		return "uid:" + uid + ";sid:" + sid + ";timestamp:" + timestamp + ";sign:" + sign;
	}
}
