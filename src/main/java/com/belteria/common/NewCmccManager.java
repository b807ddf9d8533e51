/*
 * Holds a static Activity slot, a device id string and a login flag, next to empty checkCmcc,
 * doPay and exitGame hooks; nothing here assigns sContext, STR_UDID or IS_LOGIN.
 */
package com.belteria.common;

import android.app.Activity;

public class NewCmccManager {

        public static final boolean isCmcc = false;
        public static Activity sContext = null;
        public static String STR_UDID = "";
        public static boolean IS_LOGIN = false;

        public static void checkCmcc(Activity acontext) {
        }
        public static void doPay(String cmcc_useSms,String cmcc_isRepeated,String cmcc_userId,String cmcc_billingIndex,String cmcc_cpParam) {
        }

    public static void exitGame() {
	}
}
