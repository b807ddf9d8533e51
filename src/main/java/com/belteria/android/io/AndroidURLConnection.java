/*
 * Adapts a java.net.HttpURLConnection to the MIDP HttpConnection interface, so J2ME-style
 * networking code can run on Android. Every header or status accessor connects on first use and
 * records that in the connected flag. Once that flag is set, setRequestProperty rejects further
 * headers, so callers set the method and headers first, then optionally write a body, then read
 * the response. After close the wrapped connection is null: stream and header calls then throw
 * IOException, while URL accessors return null.
 */
package com.belteria.android.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.microedition.io.Connection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class AndroidURLConnection implements HttpConnection,
		OutputConnection, InputConnection, Connection {

	/**
	 * Wrapped connection. close sets it to null, and every method checks for that first.
	 */
	protected HttpURLConnection connection;

	/**
	 * Set once the connection has been opened, either by an explicit connect() here or by opening
	 * a stream. It stops a second connect and blocks header changes afterwards.
	 */
	protected boolean connected = false;

	public AndroidURLConnection(String url) throws MalformedURLException,
			IOException {
		this(new URL(url));
	}

	public AndroidURLConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	/**
	 * Opens the connection without connecting and applies default timeouts: 20 seconds to connect
	 * and 40 seconds per read. The constructor taking an existing HttpURLConnection keeps whatever
	 * timeouts that connection already has.
	 */
	public AndroidURLConnection(URL url) throws IOException {
		this.connection = (HttpURLConnection) url.openConnection();
		this.connection.setConnectTimeout(20 * 1000);
		this.connection.setReadTimeout(40 * 1000);
	}

	/**
	 * Changes only the connect timeout; the read timeout stays as the constructor set it.
	 */
	public void setConnectTimeout(int timeoutMills) {
		this.connection.setConnectTimeout(timeoutMills);
	}

	/**
	 * Disconnects and drops the reference, so a second close does nothing because of the null
	 * check.
	 */
	public void close() throws IOException {
		if (connection != null) {
			if (connection instanceof HttpURLConnection) {
				connection.disconnect();
			}
			connection = null;
		}
	}

	/**
	 * This and the other header readers below share one pattern: connect on the first call, then
	 * delegate, or throw IOException after close.
	 */
	public long getDate() throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getDate();
		}
		else {
			throw new IOException();
		}
	}

	/**
	 * Reads the Content-Encoding header, returning null both when it is absent and when the lookup
	 * throws IOException.
	 */
	public String getEncoding() {
		String encoding = null;
		try {
			encoding = getHeaderField("content-encoding");
		} catch (IOException e) {}
		return encoding;
	}

	public long getExpiration() throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getExpiration();
		}
		else {
			throw new IOException();
		}
	}

	public String getFile() {
		return (connection == null ? null : connection.getURL()
				.getFile());
	}

	public String getHeaderField(int n) throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getHeaderField(n);
		}
		else {
			throw new IOException();
		}
	}

	public String getHeaderField(String name) throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getHeaderField(name);
		}
		else {
			throw new IOException();
		}
	}

	public long getHeaderFieldDate(String name, long def) throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getHeaderFieldDate(name, def);
		}
		else {
			throw new IOException();
		}
	}

	public int getHeaderFieldInt(String name, int def) throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getHeaderFieldInt(name, def);
		}
		else {
			throw new IOException();
		}
	}

	public String getHeaderFieldKey(int n) throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getHeaderFieldKey(n);
		}
		else {
			throw new IOException();
		}
	}

	public String getHost() {
		return (connection == null ? null : connection.getURL()
				.getHost());
	}

	public long getLastModified() throws IOException {

		if (connection != null) {
			if (!connected) {
				connection.connect();
				connected = true;
			}
			return connection.getLastModified();
		}
		else {
			throw new IOException();
		}
	}

	/**
	 * Returns Content-Length as parsed by getHeaderFieldInt, which gives -1 when the header is
	 * absent or not a number. The initial value is returned only if the lookup throws IOException,
	 * for example after close.
	 */
	public long getLength() {
		long result = 65535;
		try {
			result = getHeaderFieldInt("content-length", -1);
		} catch (IOException e) {}
		return result;
	}

	public int getPort() {
		int result = -1;
		if (connection != null) {
			result = connection.getURL().getPort();

			if (result == -1) {
				result = 80;
			}
		}
		return result;
	}

	public String getProtocol() {
		return (connection == null ? null : connection.getURL().getProtocol());
	}

	public String getQuery() {
		return (connection == null ? null : connection.getURL()
				.getQuery());
	}

	public String getRef() {
		return (connection == null ? null : connection.getURL()
				.getRef());
	}

	public String getRequestMethod() {
		String method = null;

		if (connection != null) {
			if (connection instanceof HttpURLConnection) {
				method = connection.getRequestMethod();
			}
		}
		return method;
	}

	public String getRequestProperty(String key) {
		return (connection == null ? null : connection
				.getRequestProperty(key));
	}

	/**
	 * Connects if needed, so any request headers must be set before this call; afterwards
	 * setRequestProperty throws.
	 */
	public int getResponseCode() throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();

				connected = true;
			}

			if (connection instanceof HttpURLConnection) {
				return connection.getResponseCode();
			}
			else {
				return -1;
			}
		}
		else {
			throw new IOException();
		}
	}

	public String getResponseMessage() throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.connect();

				connected = true;
			}

			if (connection instanceof HttpURLConnection) {
				return connection.getResponseMessage();
			}
			else {
				return null;
			}
		}
		else {
			throw new IOException();
		}
	}

	public String getType() {
		String responseType = null;
		try {
			responseType = getHeaderField("content-type");
		} catch (IOException e) {}
		return responseType;
	}

	public String getURL() {
		return (connection == null ? null : connection.getURL()
				.toString());
	}

	public DataInputStream openDataInputStream() throws IOException {
		InputStream is = openInputStream();

		return new DataInputStream(is);
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		OutputStream os = openOutputStream();

		return new DataOutputStream(os);
	}

	/**
	 * Marks the connection as connected without calling connect(), because getInputStream opens it
	 * itself. From then on setRequestProperty throws.
	 */
	public InputStream openInputStream() throws IOException {
		if (connection != null) {
			connected = true;

			return connection.getInputStream();
		}
		else {
			throw new IOException();
		}
	}

	public OutputStream openOutputStream() throws IOException {
		if (connection != null) {
			// From here on, headers can no longer be set. Write the body before reading the
			// response. Output is enabled only here, so a fetch that writes no body stays a GET.
			connected = true;
			connection.setDoOutput(true);

			return connection.getOutputStream();
		}
		else {
			throw new IOException();
		}
	}

	/**
	 * Choosing POST also enables output, as openOutputStream does; other methods leave doOutput
	 * untouched. A null method throws NullPointerException at the equals call.
	 */
	public void setRequestMethod(String method) throws IOException {
		if (connection != null) {
			if (method.equals("POST")) {
				connection.setDoOutput(true);
			}
			if (connection instanceof HttpURLConnection) {
				connection.setRequestMethod(method);
			}
		}
		else {
			throw new IOException();
		}
	}

	/**
	 * Headers can only be added before the first connect or stream open. Afterwards, or after
	 * close, this throws IOException.
	 */
	public void setRequestProperty(String key, String value)
			throws IOException {
		if (connection != null) {
			if (!connected) {
				connection.setRequestProperty(key, value);
			}
			else {
				throw new IOException();
			}
		}
		else {
			throw new IOException();
		}
	}
}
