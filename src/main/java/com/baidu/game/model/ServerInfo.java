/*
 * Serializable description of a game server: id, name, url, a numeric status and a recommend flag
 * that starts as "N". Its toString appends a bracketed label, chosen by the status, to the name.
 */
package com.baidu.game.model;

import java.io.Serializable;

/**
 * 服务器信息
 */
public class ServerInfo implements Serializable {
	private static final long serialVersionUID = -5651477573763755123l;
	
	/**
	 * 服务器id
	 */
	private String serverId;
	
	/**
	 * 服务器名称
	 */
	private String serverName;
	
	/**
	 * 服务器状态 10, 20, 30, 40, 50
	 */
	private int status;
	
	private String url;
	
	/**
	 * 是否推荐，默认 "N"
	 */
	private String recommend = "N";
	

	public String getRecommend() {
		return recommend;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * Status is compared in toString only against the values 10, 20, 30, 40 and 50.
	 */
	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Only statuses 10, 20, 30, 40 and 50 get a label. Any other value, including the default 0,
	 * leaves statusStr empty, so the name alone is returned, printed as "null" if the name is
	 * unset.
	 */
	public String toString() {
		String statusStr = "";
		switch (status) {
		case 10:
			// Cases 10 and 30 use identical label literals, so those two statuses print the same.
			statusStr = "[\ufffd\ufffd]";
			break;
			
		case 20:
			statusStr = "[\ufffd\u01bc\ufffd]";
			break;
			
		case 30:
			statusStr = "[\ufffd\ufffd]";
			break;
			
		case 40:
			statusStr = "[\u03ac\ufffd\ufffd]";
			break;
			
		case 50:
			statusStr = "[\u0363\u05b9]";
			break;
			
		default:
			break;
		}
		
		return serverName + statusStr;
	}
}
