/*
 * Tests Connector against real endpoints: an in-process JDK HTTP server on a loopback port for a
 * POST round trip, and the app's first file root for creating, listing and deleting folders with
 * FileConnection.
 */
package com.belteria.android.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.belteria.android.MidpRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpRunner.class)
public class ConnectorTest {
	// a POST through Connector.open and AndroidURLConnection reaches a local server, and its answer is read
	@Test
	public void httpPostGetsAnswer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				int n = new DataInputStream(ex.getRequestBody()).readInt();
				// The answer is the method name and the client's int plus one: 41 gives "POST 42".
				byte[] answer = (ex.getRequestMethod() + " " + (n + 1)).getBytes("UTF-8");
				ex.sendResponseHeaders(200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			}
		});
		server.start();
		try {
			HttpConnection c = (HttpConnection) Connector.open("http://127.0.0.1:" + server.getAddress().getPort() + "/game",
					Connector.READ_WRITE);
			c.setRequestMethod(HttpConnection.POST);
			c.openDataOutputStream().writeInt(41);
			// The handler reads the int before it answers, so the body written above must be sent
			// by the time getResponseCode returns.
			assertEquals(HttpConnection.HTTP_OK, c.getResponseCode());
			// getLength is the exact length the handler sent, and readFully reads exactly that
			// many bytes.
			byte[] b = new byte[(int) c.getLength()];
			c.openDataInputStream().readFully(b);
			c.close();
			assertEquals("POST 42", new String(b, "UTF-8"));
		} finally {
			server.stop(0);
		}
	}

	// a FileConnection under the app's root makes a folder and one inside it, lists and deletes them
	@Test
	public void fileConnectionCreatesListsDeletes() throws Exception {
		// The Activity is only constructed; no lifecycle step runs before the file API is used.
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).get();
		String dir = "file:///" + FileSystemRegistry.listRoots().nextElement() + "fc/";
		FileConnection d = (FileConnection) Connector.open(dir, Connector.READ_WRITE);
		d.mkdir();
		FileConnection f = (FileConnection) Connector.open(dir + "a/", Connector.READ_WRITE);
		f.mkdir();
		Enumeration e = d.list();
		// Folder names come back with a trailing slash, and there is only one entry.
		assertEquals("a/", e.nextElement());
		assertFalse(e.hasMoreElements());
		// The inner folder is deleted first, so the outer one is empty when its turn comes.
		f.delete();
		f.close();
		assertFalse(d.list().hasMoreElements());
		d.delete();
		assertFalse(d.exists());
		d.close();
		assertFalse(d.isOpen());
	}
}
