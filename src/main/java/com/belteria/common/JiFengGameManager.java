/*
 * Declares a log tag, a fixed false flag and three static hooks; init, doDealPay and doDealCharge
 * have empty bodies.
 */
package com.belteria.common;

import android.app.Activity;
import android.content.Intent;

public class JiFengGameManager {

        public static final String JF_TAB = "JiFengLog";
        /**
         * A compile-time constant, so the compiler can drop branches that test it.
         */
        public static final boolean isJiFeng = false;

        private static Activity sContext = null;

        public static void init(Activity acontext) {
        }

        public static void doDealPay(int requestcode, int resultcode, Intent intent) {
        }

        public static void doDealCharge(int requestcode, int resultcode, Intent intent) {
        }
}
