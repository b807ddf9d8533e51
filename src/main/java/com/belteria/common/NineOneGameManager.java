/*
 * Offers static login, pay and lifecycle hooks around a constant false flag and a login gate;
 * every method body is empty.
 */
package com.belteria.common;

import android.app.Activity;

public class NineOneGameManager {

	public static final boolean isNineOne = false;

	public static final String NO_TAB = "NOLog";

	private static Activity sContext = null;

	/**
	 * Starts true and no method here changes it, so any gate on it allows login by default.
	 */
	public static boolean isCanLogin = true;

	public static final int APP_ID = 0;
	public static final String APP_KEY = "YOUR_APP_KEY";

	public static void check91Login(Activity acontext) {
	}

	public static void doLogin() {
	}

	/**
	 * The price is a long count of cents, so a price of 6.00 is passed as 600.
	 */
	public static void doPay(String bd91_serial,String bd91_productName,long bd91_totalPriceCent,int bd91_ratio,String bd91_extInfo) {
	}
	public static void doSetSuspendWindowChangeAccountListener() {
	}
	public static void doSetSessionInvalidListener() {
	}
	public static void doPauseInit() {
	}
	public static void dondndPause() {
	}
	public static void doOnResume() {
	}
	public static void doOnStop() {
	}
	public static void doOnPause() {
	}
	public static void doOnDestroy() {
	}
	public static void dondExit() {
	}
	public static void doCloseFloatView() {
	}
}
