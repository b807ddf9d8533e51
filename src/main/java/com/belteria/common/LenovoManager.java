/*
 * Keeps login state in static strings that start empty and hands them out through getters. The SDK
 * init, login, pay and logout methods have empty bodies, so getUserName and getToken return empty
 * strings unless code assigns the public fields directly.
 */
package com.belteria.common;

import android.app.Activity;

public class LenovoManager {

	public static final String APPID = "YOUR_APP_ID";
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String RID = "appstore.lps.lenovo.com";
	public static final String REALM = "YOUR_REALM";

	public static String accountid = "";
	public static String username = "";
	public static String token = "";

	private static Activity sContext = null;

	public static boolean isLenovo = false;

	public static String getUserName(){
		return username;
	}
	
	public static void InitLennovoSDK(Activity acontext) {
	}

	public static String getToken() {
		return token;
	}

	public static void doLogin(){
	}

	public static void doPay(String lenovo_notifyurl,String lenovo_price,String lenovo_cpprivateinfo,String exorderno,String lenovo_waresid) {
	}

	public static void logout() {
	}
}
