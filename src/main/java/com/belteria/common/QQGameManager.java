package com.belteria.common;

import android.app.Activity;

public class QQGameManager {

	public static boolean isQQ = true;

	public static boolean isQQ_DEBUG = false;

	private static String QQ_TAB = "QQTab";

	private static Activity sContext = null;

	/**
	 * These start as null, unlike other managers' empty-string fields, so check for null before
	 * use.
	 */
	public static String qqToken = null;
	public static String qqSecret = null;
	public static String qqUserID = null;

	public static void checkQQLogin(Activity acontext) {
	}

	public static void doPayProxy(String linkid) {
	}

	public static void onDestroy() {
	}
}
