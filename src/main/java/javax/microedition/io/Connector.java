/*
 * The one entry point for opening connections, choosing the class by URL prefix. The mode argument
 * is ignored, and a name with any other prefix fails with IOException.
 */
package javax.microedition.io;

import java.io.IOException;

import com.belteria.android.io.AndroidFileConnection;
import com.belteria.android.io.AndroidURLConnection;

/**
 * Opens http: and https: URLs as an AndroidURLConnection and file:/// URLs as a FileConnection.
 */
public class Connector {
	public static final int READ_WRITE = 3;

	/**
	 * name must be non-null, since startsWith is called on it directly.
	 */
	public static Connection open(String name, int mode) throws IOException {
		if (name.startsWith("http:") || name.startsWith("https:"))
			return new AndroidURLConnection(name);
		if (name.startsWith("file://"))
			return new AndroidFileConnection(name);
		throw new IOException("unsupported: " + name);
	}
}
