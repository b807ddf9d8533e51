/*
 * Builds and reads one network message. Put calls append big-endian fields to a buffer and get
 * calls read them back in the same order, so writer and reader must agree on the field sequence.
 * toBytes frames a request as the id plus the payload. write and readAll give each response
 * message an id and a length, so several messages can share one body. Stream errors come out as
 * RuntimeException.
 */
package com.hz.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 网络消息: an id and a payload written and read in order, big-endian (DataOutputStream /
 * DataInputStream). Strings are writeUTF, bytes are an int length and the data. The getters read
 * from the start of everything put so far; reading past the end throws a RuntimeException.
 */
public class Message {

	private int id;
	private ByteArrayOutputStream bos = new ByteArrayOutputStream();
	private DataOutputStream dos = new DataOutputStream(bos);
	/**
	 * Made by the first get call from a snapshot of the buffer, so puts made after that are not
	 * seen by later gets.
	 */
	private DataInputStream dis;

	public Message(int id) {
		this.id = id;
	}

	public Message(int id, byte[] data) {
		this.id = id;
		// An incoming payload goes into the same buffer, so the get calls can read it.
		bos.write(data, 0, data.length);
	}

	public int getId() {
		return id;
	}

	/** request framing: int id, payload */
	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		try {
			o.writeInt(id);
			bos.writeTo(o);
		} catch (IOException e) {
		}
		return out.toByteArray();
	}

	/** response framing: each message as int id, int length, payload */
	public static void write(DataOutputStream out, Message m) throws IOException {
		out.writeInt(m.id);
		out.writeInt(m.bos.size());
		m.bos.writeTo(out);
	}

	/** splits a response body into its messages; the first answers the request */
	public static Vector readAll(byte[] body) throws IOException {
		Vector v = new Vector();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		// Messages are read until the body is used up. A body that ends inside a header or a
		// payload throws EOFException from readInt or readFully.
		while (in.available() > 0) {
			int mid = in.readInt();
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			v.addElement(new Message(mid, b));
		}
		return v;
	}

	private void fail(IOException e) {
		// Always throws, so the return after each fail call only satisfies the compiler.
		throw new RuntimeException("message " + id + ": " + e);
	}

	private DataInputStream in() {
		if (dis == null) {
			dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
		}
		return dis;
	}

	public void putByte(byte v) {
		try { dos.writeByte(v); } catch (IOException e) { fail(e); }
	}

	public void putBoolean(boolean v) {
		try { dos.writeBoolean(v); } catch (IOException e) { fail(e); }
	}

	public void putShort(short v) {
		try { dos.writeShort(v); } catch (IOException e) { fail(e); }
	}

	public void putInt(int v) {
		try { dos.writeInt(v); } catch (IOException e) { fail(e); }
	}

	public void putLong(long v) {
		try { dos.writeLong(v); } catch (IOException e) { fail(e); }
	}

	public void putString(String v) {
		// null is written as an empty string, so the reader gets "" rather than null.
		try { dos.writeUTF(v == null ? "" : v); } catch (IOException e) { fail(e); }
	}

	public void putBytes(byte[] v) {
		try {
			dos.writeInt(v.length);
			dos.write(v);
		} catch (IOException e) {
			fail(e);
		}
	}

	public byte getByte() {
		try { return in().readByte(); } catch (IOException e) { fail(e); return 0; }
	}

	public boolean getBoolean() {
		try { return in().readBoolean(); } catch (IOException e) { fail(e); return false; }
	}

	public short getShort() {
		try { return in().readShort(); } catch (IOException e) { fail(e); return 0; }
	}

	public int getInt() {
		try { return in().readInt(); } catch (IOException e) { fail(e); return 0; }
	}

	public long getLong() {
		try { return in().readLong(); } catch (IOException e) { fail(e); return 0; }
	}

	public String getString() {
		try { return in().readUTF(); } catch (IOException e) { fail(e); return null; }
	}

	public byte[] getBytes() {
		try {
			// Reads the int length that putBytes wrote, then exactly that many bytes.
			byte[] b = new byte[in().readInt()];
			in().readFully(b);
			return b;
		} catch (IOException e) {
			fail(e);
			return null;
		}
	}
}
