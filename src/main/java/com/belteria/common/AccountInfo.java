/*
 * Holds one session id string in a single shared instance that callers set and read; the id starts
 * as null.
 */
package com.belteria.common;

public class AccountInfo {
	
	private static final AccountInfo instance = new AccountInfo();
	private String sid;
	/**
     * 单例
     */
	public static final AccountInfo instance(){
		return instance;
	}
	public void setSid(String sid){
		this.sid = sid;
	}
	public String getSid(){
		return sid;
	}
}
