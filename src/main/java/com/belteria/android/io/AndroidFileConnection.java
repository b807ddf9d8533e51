package com.belteria.android.io;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * A FileConnection over java.io.File: "file:///a/b" is the file /a/b.
 */
public class AndroidFileConnection implements FileConnection {
	private final File file;
	private boolean open = true;

	public AndroidFileConnection(String url) {
		file = new File(url.substring("file://".length()));
	}

	private File file() throws IOException {
		if (!open)
			throw new IOException("closed");
		return file;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean canWrite() {
		return file.canWrite();
	}

	public void setWritable(boolean writable) throws IOException {
		file().setWritable(writable);
	}

	public void mkdir() throws IOException {
		// File.mkdir also returns false when the directory already exists, so that case throws
		// here too.
		if (!file().mkdir())
			throw new IOException("mkdir failed: " + file);
	}

	public void delete() throws IOException {
		if (!file().delete())
			throw new IOException("delete failed: " + file);
	}

	public Enumeration list() throws IOException {
		Vector v = new Vector();
		File[] fs = file().listFiles();
		// listFiles gives null for a path that is not a directory, which yields an empty
		// enumeration; directory names end in "/".
		for (int i = 0; fs != null && i < fs.length; i++)
			v.addElement(fs[i].getName() + (fs[i].isDirectory() ? "/" : ""));
		return v.elements();
	}
}
