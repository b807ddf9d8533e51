/*
 * Holds static login and payment state plus configuration strings, with static lifecycle, login
 * and pay entry points. Every method body is empty or returns a constant. The public fields
 * therefore stay at their initial values unless other code assigns them directly.
 */
package com.belteria.common;

import android.app.Activity;

public class HuaWeiManager {

	/**
	 * Both flags start false and no method here sets them, so a caller checking them sees false
	 * until it writes them itself.
	 */
	public static boolean isHuaWeiManager = false;
	public static boolean isLoginSuccess = false;
	public static String playerId = "";
	public static String ts = "";
	public static String gameAuthSign = "";

	// 游戏联运包需要设置appid
	private static String appID = "YOUR_APP_ID";
	public static final int PAY_ORI = 1;
	private static String cpID = "YOUR_CP_ID";
	// 前面取到的浮标私钥
	private static String buoyPrivateKey = "YOUR_BUOY_PRIVATE_KEY";
	// 前面取到的包支付公钥
	private static String PAY_RSA_PUBLIC = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJEiErKyVcU4BgbfIXnVDQMyO7kDeocEryQ2b7vlJqh4E/6arQU+DKv9xjUoOwASxMl6T0wyB1yN1aruxI/OsB0CAwEAAQ==";
	// 支付系统私钥
	private static String privateKey = "YOUR_PRIVATE_KEY";

	private static Activity scontext = null;

	/**
	 * Returns null for any input, so a caller that builds a request from the result must handle a
	 * null signature.
	 */
	private static String createGameSign(String data) {
		return null;
	}
	
	public static void initSDK(Activity context){
	}
	
	private static void checkUpdate(){
	}
	
	/**
	 * Returns false whatever the data and signature are, so any check built on it rejects.
	 */
	protected static boolean checkSign(String data,String gameAuthSign) {
		return false;
	}
	
	public static void Login() {
	}
	
	public static void onResume(){
	}
	
	public static void onPause() {
	}

	public static void onDestory() {
	}
	
	/**
	 * Key names for a payment parameter map; interface fields are implicitly public, static and
	 * final.
	 */
	public interface PayParams {
		 String APPLICATION_ID = "applicationID";
		 String REQUEST_ID = "requestId";
		 String AMOUNT = "amount";
		 String PRODUCT_NAME = "productName";
		 String PRODUCT_DESC = "productDesc";
		 String USER_NAME = "userName";
		 String USER_ID = "userID";
		 String SIGN = "sign";
		 String NOTIFY_URL = "notifyUrl";
		 String URL_VER = "urlver";
		 String SDK_CHANNEL = "sdkChannel";
		 String SERVICE_CATALOG = "serviceCatalog";	
		 String SHOW_LOG = "showLog";
		 String SCREENT_ORIENT = "screentOrient";
	}
	
	public static void addPlayerInfo(String level,String name,String area){
	}
	
	public static void dopay(String price,String productName,String productDesc,String requestId,String userName) {
	}
}
