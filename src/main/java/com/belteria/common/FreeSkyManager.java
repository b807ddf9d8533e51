/*
 * Groups three static hooks that take no action; doInit receives an Activity but keeps no
 * reference to it.
 */
package com.belteria.common;

import android.app.Activity;

public class FreeSkyManager {
	
	public static void doInit(Activity act){
	}
	public static void doReport(){
	}
	public static void doCheckUpdate(){
	}
}
