/*
 * Finds the game server URL. A non-empty game.server property wins on every call; otherwise the
 * first line of /server.txt is read once and cached.
 */
package com.hz.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 服务器信息. The server address is the first line of the resource /server.txt; the system
 * property game.server (e.g. -Dgame.server=http://127.0.0.1:8080/) overrides it.
 */
public class ServerInfo {

	/** the line (server) of the last login */
	public static short lastLoginLineId;

	private static String resUrl;

	public static String getServerUrl() {
		String url = System.getProperty("game.server");
		if (url != null && url.length() > 0) {
			return url;
		}
		if (resUrl == null) {
			resUrl = "http://127.0.0.1:8080/";
			try {
				InputStream is = ServerInfo.class.getResourceAsStream("/server.txt");
				BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// A missing resource or an empty file throws here, and the exception is swallowed,
				// so the default URL set just above stays cached.
				resUrl = r.readLine().trim();
				r.close();
			} catch (Exception e) {
			}
		}
		return resUrl;
	}
}
