/*
 * Stores a token and ssoid pair in static strings; doSetTokenAndSSOid writes both and
 * doClearTokenAndSSOid resets both, while the other hooks have empty bodies.
 */
package com.belteria.common;

public class OPPOManager {

	public static boolean isOppo = false;
	public static String str_token = "";
	public static String str_ssoid = "";
	
	public static void doLogin() {
	}

	public static void doPay(String oppo_order,String oppo_attach,int oppo_amount,String oppo_productName,String oppo_productDesc,String oppo_callbackUrl) {
	}
	
	public static void doGetTokenAndSsoid() {
	}

	public static void doGetUserInfoByCpClient(String token, String ssoid) {
	}
	
	public static void onResume() {
	}
	public static void onPause() {
	}
	
	public static void doExitGame() {
	}
	
	public static void doSetTokenAndSSOid(String token,String ssoid) {
		str_token = token;
		str_ssoid = ssoid;
	}
	
	/**
	 * Resets to empty strings rather than null, so readers can compare the values without a null
	 * check.
	 */
	public static void doClearTokenAndSSOid() {
		str_token = "";
		str_ssoid = "";
	}
}
