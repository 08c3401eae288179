package com.nornetia.gameplus.model;

/** Where the push server listens, as the account server tells it. */
public class PushServerInfo {
	private String host;
	private int port;
	private String id;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
