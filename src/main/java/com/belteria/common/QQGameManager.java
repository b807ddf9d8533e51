package com.belteria.common;

import android.app.Activity;

import com.hz.core.QQPayInfo;
import com.tencent.login.TencentLogin;
import com.tencent.pay.TencentPay;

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

	/** QQ/微信登录 through the Tencent SDK (stand-in: com.tencent.login.TencentLogin) */
	public static void checkQQLogin(Activity acontext) {
		sContext = acontext;
		String[] r = TencentLogin.login(acontext);
		qqUserID = r[0];
		qqToken = r[1];
	}

	/** QQ支付 through the Tencent pay SDK (stand-in: com.tencent.pay.TencentPay); a paid order is reported */
	public static void doPayProxy(String linkid) {
		if (TencentPay.pay(sContext, linkid)) {
			QQPayInfo.paySuccCallBack(linkid);
		}
	}

	public static void onDestroy() {
		sContext = null;
	}
}
