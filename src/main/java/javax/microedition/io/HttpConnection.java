/*
 * Declares the HTTP calls on a connection that both reads and writes. Callers set the method and
 * request headers, then read the status, response headers and body. It is implemented only by
 * AndroidURLConnection.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * MIDP's HttpConnection (with ContentConnection's getType/getEncoding/getLength): the members
 * that com.belteria.android.io.AndroidURLConnection implements.
 */
public interface HttpConnection extends InputConnection, OutputConnection {
	String POST = "POST";
	int HTTP_OK = 200;

	String getURL();

	String getProtocol();

	String getHost();

	String getFile();

	String getRef();

	String getQuery();

	int getPort();

	String getRequestMethod();

	void setRequestMethod(String method) throws IOException;

	String getRequestProperty(String key);

	void setRequestProperty(String key, String value) throws IOException;

	int getResponseCode() throws IOException;

	String getResponseMessage() throws IOException;

	long getExpiration() throws IOException;

	long getDate() throws IOException;

	long getLastModified() throws IOException;

	String getHeaderField(String name) throws IOException;

	/**
	 * In MIDP, def is returned when the header is absent or not a number.
	 */
	int getHeaderFieldInt(String name, int def) throws IOException;

	long getHeaderFieldDate(String name, long def) throws IOException;

	/**
	 * n indexes the response headers from 0, and pairs with getHeaderFieldKey(n).
	 */
	String getHeaderField(int n) throws IOException;

	String getHeaderFieldKey(int n) throws IOException;

	String getType();

	String getEncoding();

	/**
	 * In MIDP's ContentConnection, -1 means the length is unknown.
	 */
	long getLength();
}
