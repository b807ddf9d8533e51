/*
 * Works on one file or directory URL. It checks whether the target exists, is a directory or is
 * writable, and creates, deletes or lists it. list gives an Enumeration of entry names.
 */
package javax.microedition.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connection;

/**
 * MIDP's FileConnection, the members the game uses. Directory names in list() end in '/'.
 */
public interface FileConnection extends Connection {
	boolean isOpen();

	boolean exists();

	boolean isDirectory();

	boolean canWrite();

	void setWritable(boolean writable) throws IOException;

	void mkdir() throws IOException;

	void delete() throws IOException;

	Enumeration list() throws IOException;
}
