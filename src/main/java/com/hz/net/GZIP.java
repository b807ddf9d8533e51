/*
 * Decompresses a whole byte array in memory. Data that starts with the gzip magic bytes 1f 8b goes
 * through GZIPInputStream, and anything else is read as a zlib stream. The output is gathered in 4
 * KB reads until the stream returns no more.
 */
package com.hz.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 解压服务器发来的数据：gzip格式(以1f 8b开头)，否则按zlib格式
 */
public class GZIP {
	public static byte[] inflate(byte[] data) throws IOException {
		InputStream in = new ByteArrayInputStream(data);
		in = data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b ? new GZIPInputStream(in) : new InflaterInputStream(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
