/*
 * Serializable record of a logged-in user: uid, server id, timestamp, API key, user name and
 * signature. The pay result handler reads uid and sid from it to fill each OrderInfo.
 */
package com.baidu.game.model;

import com.baidu.game.util.StringUtil;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -3434112632031654697L;
	private String uid;
	private String sid;
	private String timestamp;
	private String apiKey;
	private String userName;	
	private String sign;
	
	/**
	 * Leaves every field null. The user-name fallback of the other constructor does not apply
	 * here.
	 */
	public UserInfo() {
	}
	
	/**
	 * When userName is empty by StringUtil.isEmpty, it falls back to uid, so getUserName then
	 * returns the uid.
	 */
	public UserInfo(String uid, String userName, String sid,
			String timestamp, String apiKey, String sign) {
		this.uid = uid;
		this.userName = userName;
		if (StringUtil.isEmpty(userName)) {
			this.userName = uid;
		}
		this.sid = sid;
		this.timestamp = timestamp;
		this.apiKey = apiKey;
		this.sign = sign;
	}
	
	public String getApiKey() {
		return apiKey;
	}
	
	/**
	 * The phone-number getter and setter share the uid field, so setPhoneNumber replaces the uid
	 * that orders use.
	 */
	public String getPhoneNumber() {
		return uid;
	}
	
	public String getSid() {
		return sid;
	}
	
	public String getSign() {
		return sign;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.uid = phoneNumber;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * Unlike the constructor, this setter applies no uid fallback, so it can store an empty or
	 * null name.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Prints uid, sid, timestamp and sign, omitting apiKey and userName.
	 */
	public String toString() {
		return "uid:" + uid + ";sid:" + sid + ";timestamp:" + timestamp + ";sign:" + sign;
	}
}
