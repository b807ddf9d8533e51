/*
 * Lets the game loop get an image picked through the Android content picker and upload it.
 * waitForPickPhoto starts the picker on the UI thread, then keeps running game frames on the loop
 * thread. It stops when onPicked, called from the activity's result, has stored the bytes and
 * cleared waiting. sendMessage then posts the message header followed by those bytes as one
 * request.
 */
package com.hz.core;

import android.app.Activity;
import android.content.Intent;

import com.hz.main.GameCanvas;
import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * 照片: the system's picker for an image (身份验证) and its upload, one POST of a message followed by the
 * image to the server address.
 */
public class Photo {
	/** MIDletActivity hands this request's result to onPicked */
	public static final int REQUEST_PHOTO = 174;
	public static final byte IMG_JPG = 0, IMG_PNG = 1;

	/** the picked image (null none), its type; waiting while the picker is open */
	private static byte[] picked;
	public static byte pickedType;
	private static volatile boolean waiting;

	/** On the loop thread: opens the picker and runs frames until it answers; the image's bytes or null. */
	public static byte[] waitForPickPhoto() {
		final Activity a = MIDlet.DEFAULT_ACTIVITY;
		// Cleared first, so a cancelled or failed pick returns null rather than an earlier image.
		picked = null;
		waiting = true;
		a.runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				a.startActivityForResult(i, REQUEST_PHOTO);
			}
		});
		// Running frames here keeps the screen alive while blocked; the loop also ends if the
		// canvas goes away.
		while (waiting && GameCanvas.instance != null) {
			GameCanvas.instance.gameFrame();
		}
		return picked;
	}

	/** The picker's result (UI thread): the chosen image's bytes for waitForPickPhoto. */
	public static void onPicked(Activity a, int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				InputStream in = a.getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					bos.write(buf, 0, n);
				}
				in.close();
				picked = bos.toByteArray();
				// PNG files start with 0x89 'P' 'N' 'G'
				pickedType = picked.length > 1 && picked[1] == 'P' ? IMG_PNG : IMG_JPG;
			}
		} catch (Exception e) {
			picked = null;
		}
		// Runs after success, cancel or an exception alike, so the waiting loop always ends.
		waiting = false;
	}

	/** One POST of the message (int id, its fields) and then payload; the answer, or null. */
	public static Message sendMessage(Message header, byte[] payload) {
		byte[] h = header.toBytes();
		byte[] body = new byte[h.length + payload.length];
		System.arraycopy(h, 0, body, 0, h.length);
		System.arraycopy(payload, 0, body, h.length, payload.length);
		return MsgHandler.post(body, 20000, false, null);
	}
}
