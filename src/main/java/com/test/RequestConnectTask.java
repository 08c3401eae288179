/*
 * Holds the URL, parameter string and sender number of one request, set once by the constructor.
 */
package com.test;

/**
 * 通信をリクエストするタスククラスです
 */
public class RequestConnectTask {

	/** 通信先のURL */
	public String url;

	/** パラメータ */
	public String param;

	public int sender;

	/**
	 * コンストラクタ
	 */
	public RequestConnectTask(String url, String param, int sender) {
		this.url = url;
		this.param = param;
		this.sender = sender;
	}
}
