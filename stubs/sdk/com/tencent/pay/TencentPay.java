/*
 * Stand-in for the Tencent pay SDK (QQ pay; not to be had here). The app hands it an order
 * (QQGameManager.doPayProxy), which the phone's user pays or not: it answers unpaid, so no success
 * comes, unless a test's own call (setPaying) says the user pays. Built with the app, as
 * TencentLogin is. The game server stand-in asks isPaid, as the real server asks Tencent.
 */
package com.tencent.pay;

import android.app.Activity;

import java.util.Vector;

public class TencentPay {
	private static boolean paying;
	private static Vector paid = new Vector();

	/** a test's own call: whether the user pays the orders shown from now on */
	public static synchronized void setPaying(boolean p) {
		paying = p;
	}

	/** shows the order to the user; true when it was paid */
	public static synchronized boolean pay(Activity activity, String orderId) {
		if (paying) {
			paid.addElement(orderId);
		}
		return paying;
	}

	public static synchronized boolean isPaid(String orderId) {
		return paid.contains(orderId);
	}
}
