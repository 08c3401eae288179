/*
 * Serializable holder for a finished payment, which the result handler fills and passes to the pay
 * callback.
 */
package com.baidu.game.model;

import java.io.Serializable;

/**
 * 支付结果
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 5164731330947146799L;
	
	private String userId;
	private String serverId;
	private String orderId;
	/**
	 * Holds the decimal string of epoch milliseconds taken when the handler builds the order.
	 */
	private String timestamp;
	private String customInfo;
	/**
	 * Holds an int truncated from the decimal fee string.
	 */
	private int amount;
	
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
	public String getTimestamp() {
		return timestamp;
	}
	public String getUserId() {
		return userId;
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
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Leaves out customInfo, which has a getter and setter but never appears in this text.
	 */
	public String toString() {
		return "userId:" + userId + ",serverId:" + serverId + 
				",timestamp:" + timestamp + ",orderId:" + orderId + 
				",amount:" + amount;
	}
}
