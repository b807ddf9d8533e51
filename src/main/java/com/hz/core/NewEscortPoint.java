/*
 * Parses one escort route point from a reply, scaling its position from a 320 by 480 layout down
 * to a smaller UI. It converts that position to screen coordinates by centring the UI on the
 * canvas.
 */
package com.hz.core;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.net.Message;

import javax.microedition.lcdui.Image;

public class NewEscortPoint {
public int id;
public byte icon;
public ImageSet imgSet;
public short px;
public short py;
public boolean isPass;
public static final byte STATUS_NO_PASS = 0;
public static final byte STATUS_PASS = 1;
public static final byte STATUS_NEXT_PASS = 2;
// 可以前往的所有点的id数组
	public byte[] connectID;
	public NewEscortPoint[] pointList;
	protected int mapWidth = 320;
	protected int mapHeight = 480;

	Image img;

	public static final int STANDARD_WIDTH	= 320;
    public static final int STANDARD_HEIGHT	= 480;
    int offsetX;
    int offsetY;
	/**
	 * Coordinates are scaled only when the UI dimension is nonzero and below the standard. For
	 * example, uiW 240 turns x 160 into 160 * 240 / 320 = 120. The connected point ids follow as a
	 * count byte and then that many bytes.
	 */
	public static NewEscortPoint fromNewEscortPoint(Message msg,int uiW,int uiH) {
		NewEscortPoint point = new NewEscortPoint();
		point.id = msg.getInt();
		point.icon = msg.getByte();
		short xx = msg.getShort();
		short yy = msg.getShort();
		point.isPass = msg.getBoolean();
		if (uiW < STANDARD_WIDTH && uiW != 0) {
			xx = (short) (xx * uiW / STANDARD_WIDTH);
		}
		if (uiH < STANDARD_HEIGHT && uiH != 0) {
			yy = (short) (yy * uiH / STANDARD_HEIGHT);
		}
		point.px = xx;
		point.py = yy;
		point.connectID = new byte[msg.getByte()];
		for (int i = 0; i < point.connectID.length; i++) {
			point.connectID[i] = msg.getByte();
		}
		return point;
	}


		/**
		 * A point not yet passed always reports STATUS_NO_PASS instead of its icon.
		 */
		public byte getImageIcon(){
			if(!isPass){
				return STATUS_NO_PASS;
			}
			return icon;
		}

		/**
		 * Adds half the spare screen width; for example, screen 360 and UI 320 add 20 to px.
		 */
		public short getAbsPx(int uiWidth){
				 return (GameCanvas.SCREEN_WIDTH > uiWidth) ? ((short)(px + ((GameCanvas.SCREEN_WIDTH - uiWidth) / 2))) : px;
		}

		public short getAbsPy(int uiHeight){
			 return (GameCanvas.SCREEN_HEIGHT > uiHeight) ? ((short)(py + ((GameCanvas.SCREEN_HEIGHT - uiHeight) / 2))) : py;
		}
}
