/*
 * Static helpers the game uses on Android: scaled bitmap drawing through the Graphics' canvas, an
 * "ani" folder for animation files, and a binary table of login ads. Every path lies under the
 * activity's files directory, so MIDlet.DEFAULT_ACTIVITY must be set before any folder or table
 * call. Failures are swallowed: reads give null or an empty Vector. A failed write deletes its
 * file, so a later read finds nothing rather than half a record.
 */
package com.belteria.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import android.graphics.Paint;
import android.graphics.Rect;

import com.hz.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The Android side's helpers for the game: the screen scaling and the saved animation files
 * (a folder in the app's own storage).
 */
public class Tool {
	private static final String ANI_FOLDER = "ani";
	private static GameCanvas gameListener;

	public static void setGameListener(GameCanvas listener) {
		gameListener = listener;
	}

	/** Draws img scaled to devW x devH at (0, 0); smooth filters the scaling. */
	public static void drawZoomImage(Graphics g, Image img, int devW, int devH, boolean smooth) {
		Paint p = new Paint();
		p.setFilterBitmap(smooth);
		// A null source rect takes the whole bitmap and stretches it into the destination; for
		// example, a 240x320 image drawn at 480x640 doubles on both axes.
		g.getCanvas().drawBitmap(img.getBitmap(), null, new Rect(0, 0, devW, devH), p);
	}

	/** The folder's path, ending in '/'; isDel empties it first. */
	public static String doCheckHasFold(boolean isDel) {
		File dir = new File(MIDlet.DEFAULT_ACTIVITY.getFilesDir(), ANI_FOLDER);
		if (isDel)
			deleteIn(dir);
		// mkdirs runs after emptying, so the folder itself is kept and only its contents go.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	private static void deleteIn(File dir) {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			// Children go first, because File.delete fails on a directory that is not empty.
			deleteIn(fs[i]);
			fs[i].delete();
		}
	}

	/** The bytes of folder + name, or null when it cannot be read. */
	public static byte[] doGetDataFromFile(String folder, String name) {
		File f = new File(folder + name);
		if (!f.isFile())
			return null;
		// The array is sized from the file length. The loop keeps reading because one read may
		// return fewer bytes than asked. An early end of stream yields null rather than a short
		// array.
		byte[] data = new byte[(int) f.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					return null;
				n += r;
			}
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			close(in, null);
		}
	}

	/** Writes data to path, making its folders. */
	public static void doSavedataFile(String path, byte[] data) {
		File f = new File(path);
		f.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(f);
			out.write(data);
		} catch (IOException e) {
			f.delete();
		} finally {
			close(null, out);
		}
	}

	// 广告: the login ads kept on the device, a table file in the app's storage
	private static final String AD_TABLE = "ad.dat";

	private static File adTable() {
		return new File(MIDlet.DEFAULT_ACTIVITY.getFilesDir(), AD_TABLE);
	}

	/** Replaces the table with the ads (AndAdvertisement): short n, n x (type, cp id, screen, image, text, link). */
	public static void doSaveDataToTable(Vector ads) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(adTable());
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeShort(ads.size());
			for (int i = 0; i < ads.size(); i++) {
				AndAdvertisement ad = (AndAdvertisement) ads.elementAt(i);
				dos.writeByte(ad.adtype);
				dos.writeInt(ad.adcpid);
				dos.writeInt(ad.adscreen);
				// The image is stored with an int length before it, so adImgData must not be null.
				// A null text or link is stored as "" and reads back as "" rather than null.
				dos.writeInt(ad.adImgData.length);
				dos.write(ad.adImgData);
				dos.writeUTF(ad.adDesc == null ? "" : ad.adDesc);
				dos.writeUTF(ad.adUrl == null ? "" : ad.adUrl);
			}
			dos.flush();
		} catch (IOException e) {
			adTable().delete();
		} finally {
			close(null, out);
		}
	}

	/** Empties the table. */
	public static void delDataTable() {
		adTable().delete();
	}

	/** The stored ads (AndAdvertisement), empty when there are none. */
	public static Vector doGetDataFromTable() {
		Vector v = new Vector();
		InputStream in = null;
		try {
			in = new FileInputStream(adTable());
			DataInputStream dis = new DataInputStream(in);
			// Reads in exactly the order doSaveDataToTable writes. A missing file or a truncated
			// record ends the loop through IOException, and the ads read so far are kept.
			for (int n = dis.readShort(); n > 0; n--) {
				AndAdvertisement ad = new AndAdvertisement();
				ad.adtype = dis.readByte();
				ad.adcpid = dis.readInt();
				ad.adscreen = dis.readInt();
				ad.adImgData = new byte[dis.readInt()];
				dis.readFully(ad.adImgData);
				ad.adDesc = dis.readUTF();
				ad.adUrl = dis.readUTF();
				v.addElement(ad);
			}
		} catch (IOException e) {
		} finally {
			close(in, null);
		}
		return v;
	}

	private static void close(InputStream in, OutputStream out) {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
	}
}
