package com.hz.core;

import com.hz.main.MsgHandler;
import com.hz.net.Message;

/**
 * 上传: the message and then the payload (e.g. a photo) in one POST to the game server, on the
 * calling thread.
 */
public class Photo {

	/** returns the answer, or null when the upload fails */
	public static Message sendMessage(Message msg, byte[] data) {
		byte[] head = msg.toBytes();
		byte[] body = new byte[head.length + data.length];
		System.arraycopy(head, 0, body, 0, head.length);
		System.arraycopy(data, 0, body, head.length, data.length);
		return MsgHandler.post(body, 60000, false, null);
	}
}
