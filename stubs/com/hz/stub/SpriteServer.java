/*
 * Stand-in for the game server's sprite service (the real one is not rebuilt). Answers
 * MsgHandler.MSG_SPRITE_GET from the files in stubs/data/spr (<id>.spr sprite data in
 * GameSprite's layout, <id>.fr and <id>.png server fragment files): an empty answer, then a
 * push to the player with the sprites found. When they need no server fragment (20000 and up)
 * that the client lacks, the push is MSG_SPRITE_SIMPLE; else MSG_SPRITE_NORMAL with those
 * fragments, gzip-compressed.
 */
package com.hz.stub;

import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public class SpriteServer {

	static Message answer(Message req, String sid) throws IOException {
		Vector ids = new Vector(), sprs = new Vector(), frs = new Vector();
		for (int i = req.getShort(); i > 0; i--) {
			short id = req.getShort();
			byte[] spr = read(id + ".spr");
			if (spr != null) {
				ids.addElement(new Short(id));
				sprs.addElement(spr);
			}
		}
		Vector skip = new Vector();
		for (int i = req.getShort(); i > 0; i--) {
			skip.addElement(new Short(req.getShort()));
		}
		for (int k = 0; k < sprs.size(); k++) {
			// the fragment files a sprite names: u8 n, n x (s8 file id, short fragment id)
			byte[] spr = (byte[]) sprs.elementAt(k);
			for (int i = 0; i < (spr[0] & 0xff); i++) {
				Short fr = new Short((short) (((spr[2 + 3 * i] & 0xff) << 8) | (spr[3 + 3 * i] & 0xff)));
				if (fr.shortValue() >= 20000 && !skip.contains(fr) && !frs.contains(fr)) {
					frs.addElement(fr);
				}
			}
		}
		Message push;
		if (frs.isEmpty()) {
			push = new Message(MsgHandler.MSG_SPRITE_SIMPLE);
			push.putByte((byte) ids.size());
			for (int k = 0; k < ids.size(); k++) {
				push.putShort(((Short) ids.elementAt(k)).shortValue());
				push.putBytes((byte[]) sprs.elementAt(k));
			}
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeByte(ids.size());
			for (int k = 0; k < ids.size(); k++) {
				out.writeShort(((Short) ids.elementAt(k)).shortValue());
				writeData(out, (byte[]) sprs.elementAt(k));
			}
			out.writeByte(frs.size());
			for (int k = 0; k < frs.size(); k++) {
				Short fr = (Short) frs.elementAt(k);
				out.writeShort(fr.shortValue());
				writeData(out, read(fr + ".fr"));
				writeData(out, read(fr + ".png"));
			}
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(zip);
			gz.write(bos.toByteArray());
			gz.close();
			push = new Message(MsgHandler.MSG_SPRITE_NORMAL);
			push.putBytes(zip.toByteArray());
		}
		if (sid != null) {
			GameServer.push(sid, push);
		}
		return new Message(req.getId());
	}

	/** short length (0: none), then the bytes */
	private static void writeData(DataOutputStream out, byte[] b) throws IOException {
		out.writeShort(b == null ? 0 : b.length);
		if (b != null) {
			out.write(b);
		}
	}

	private static byte[] read(String name) throws IOException {
		File f = new File(new File(System.getProperty("basedir", "."), "stubs/data/spr"), name);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
