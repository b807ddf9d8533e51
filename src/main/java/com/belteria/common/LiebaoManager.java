/*
 * Mirrors the Activity lifecycle with static hooks, alongside login state fields and a pay entry
 * point. All methods have empty bodies, so isLogining stays false and the strings keep their
 * initial values unless callers write the public fields.
 */
package com.belteria.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public class LiebaoManager {
	
	public static Activity sContext = null;
	
	/**
	 * A constant false, unlike the mutable flags in the other manager classes, so it cannot be
	 * switched at run time.
	 */
	public static final boolean isLiebao = false;
	
	public static boolean isLogining = false;
	public static String username = "";
	public static String logintime = "";
	public static String sign = "";
	public static String appkey = "YOUR_APP_KEY";
	public static void checkLiebaoLogining(Activity acontext) {
	}
	
	private static void initSDK() {
	}
	
	public static void login() {
	}

	public static void logout() {
	}
	
	public static void onNewIntent(Intent intent) {
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	public static void onPause() {
	}
	public static void onDestroy() {
	}
	public static void onStop() {
	}
	public static void onStart() {
	}
	public static void onResume() {
	}
	public static void onRestart() {
	}
	public static void onBackPressed() {
	}
	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void pay(String liebao_roleid,String liebao_price,String liebao_serverid,String liebao_productname,String liebao_productdesc,String liebao_attach) {
	}
}
