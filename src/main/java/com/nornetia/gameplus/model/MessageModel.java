/*
 * Holds one push message's id, title and content as MessageUtil.readMessage builds it from a
 * frame's JSON.
 */
package com.nornetia.gameplus.model;

/** One push message. */
public class MessageModel {
	private final String messageid;
	private final String title;
	private final String content;

	public MessageModel(String messageid, String title, String content) {
		this.messageid = messageid;
		this.title = title;
		this.content = content;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
