/*
 * Stand-in for the Tencent sign-in SDK (QQ and WeChat login; not to be had here). The app calls it
 * (QQGameManager.checkQQLogin), so it is built with the app: the pom adds stubs/sdk as a main
 * source root. The phone's signed-in user gets a user id on its first sign-in; each sign-in gives
 * a new token, which the game server stand-in checks with checkToken as the real server asks Tencent.
 */
package com.tencent.login;

import android.app.Activity;

import java.util.Hashtable;
import java.util.Random;

public class TencentLogin {
	private static String userId;
	/** user id -> its last token */
	private static Hashtable tokens = new Hashtable();
	private static Random random = new Random();

	/** signs the phone's user in; returns {user id, token} */
	public static synchronized String[] login(Activity activity) {
		if (userId == null) {
			userId = "qq" + (10000 + random.nextInt(90000));
		}
		String token = Long.toHexString(random.nextLong());
		tokens.put(userId, token);
		return new String[] { userId, token };
	}

	public static synchronized boolean checkToken(String userId, String token) {
		return token != null && token.equals(tokens.get(userId));
	}
}
