/*
 * Plain serializable value object for a payment's amount, server id and name, custom data and
 * order id. Its toString lists all five fields.
 */
package com.baidu.game.model;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	/**
	 * Fixed, so instances serialized earlier can still be read while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5502193004350475501L;
	
	/**
	 * Whole-number amount, since it is an int. It defaults to 0 until it is set.
	 */
	private int amount;
	private String serverId;
	private String serverName;
	private String customInfo;
	/**
	 * Stays null until setOrderId is called, as does every other String field here.
	 */
	private String orderId;
	
	public int getAmount() {
		return amount;
	}
	public String getCustomInfo() {
		return customInfo;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getServerId() {
		return serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public String toString() {
		return "PaymentInfo [amount=" + amount + ", serverId=" + serverId + ", serverName=" + serverName + ", customInfo=" + customInfo + ", orderId=" + orderId + "]";
	} 
}
