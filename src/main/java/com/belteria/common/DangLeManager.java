/*
 * Exposes payment id and key constants and a doPay entry point whose body is empty, so calling it
 * has no effect.
 */
package com.belteria.common;

public class DangLeManager {
	public static void doPay(String dl_payCode,String dl_transNo){
	}
	public static final int appId = 0;
	public static final int merchantId = 0;
	public static final String paymentKey = "YOUR_PAYMENT_KEY";
	public static final String appkey = "YOUR_APP_KEY";
}
