/*
 * A plain record that Tool.doSaveDataToTable writes and doGetDataFromTable reads back field by
 * field.
 */
package com.belteria.common;

/**
 * 广告: a login ad as the device keeps it (Tool.doSaveDataToTable): its image bytes, text, link.
 */
public class AndAdvertisement {
	public byte[] adImgData;
	public String adDesc;
	public String adUrl;
	public byte adtype;
	public int adcpid;
	public int adscreen;
}
