package com.nornetia.gameplus.util;

import com.nornetia.gameplus.model.MessageModel;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The push socket's frames: a start byte (0xFE), the type as one ASCII digit, the payload's length
 * in 14 ASCII digits, the UTF-8 payload from offset 16, and an end byte (0xFF). Neither 0xFE nor
 * 0xFF occurs in UTF-8, so the end byte cannot occur in the payload.
 * Types: 1 register (payload: client id), 2 message (payload: JSON with id, title, content),
 * 6 register reply (payload: seconds to wait before reconnecting), 7 heartbeat (empty payload).
 */
public class MessageUtil {
	public static final byte START = (byte) 0xFE;
	public static final byte END = (byte) 0xFF;
	public static final int HEADER_LENGTH = 16;
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_MESSAGE = 2;
	public static final int TYPE_REGISTER_REPLY = 6;
	public static final int TYPE_BEAT = 7;

	public static byte[] createFrame(int type, String payload) {
		byte[] data = utf8(payload == null ? "" : payload);
		byte[] frame = new byte[HEADER_LENGTH + data.length + 1];
		frame[0] = START;
		frame[1] = (byte) ('0' + type);
		byte[] length = String.format("%014d", data.length).getBytes();
		System.arraycopy(length, 0, frame, 2, length.length);
		System.arraycopy(data, 0, frame, HEADER_LENGTH, data.length);
		frame[frame.length - 1] = END;
		return frame;
	}

	public static byte[] createRegisterMessage(String clientId) {
		return createFrame(TYPE_REGISTER, clientId);
	}

	public static byte[] createCheckBeatMessage() {
		return createFrame(TYPE_BEAT, "");
	}

	public static boolean isMessageStart(byte[] received) {
		return received.length > 0 && received[0] == START;
	}

	public static boolean isMessageEnd(byte[] received) {
		return received.length > 0 && received[0] == END;
	}

	/** The frame's type, or -1 when it is not a whole frame. */
	public static int readMessageType(byte[] frame) {
		return readPayload(frame) == null ? -1 : frame[1] - '0';
	}

	/** The payload of a whole frame whose length field agrees with it, or null. */
	public static String readPayload(byte[] frame) {
		if (frame == null || frame.length < HEADER_LENGTH + 1 || frame[0] != START
				|| frame[frame.length - 1] != END) {
			return null;
		}
		try {
			long length = Long.parseLong(new String(Arrays.copyOfRange(frame, 2, HEADER_LENGTH), "US-ASCII"));
			if (length != frame.length - HEADER_LENGTH - 1) {
				return null;
			}
			return new String(frame, HEADER_LENGTH, (int) length, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean checkRegisterMessage(byte[] frame) {
		return readMessageType(frame) == TYPE_REGISTER_REPLY;
	}

	/** The push message a type-2 frame carries, or null. */
	public static MessageModel readMessage(byte[] frame) {
		if (readMessageType(frame) != TYPE_MESSAGE) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(readPayload(frame));
			return new MessageModel(json.optString("id"), json.optString("title"), json.optString("content"));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
