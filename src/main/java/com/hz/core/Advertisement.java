/*
 * Requests ad data from the server and parses the reply into Advertisement objects. Login-screen
 * ads are collected into one instance's vadList and persisted through Tool's data table. An
 * in-game ad is published directly on GameCanvas. An instance with a vadList drives a UI built
 * from layout 122 and rotates its current ad on a tick counter advanced by logic. The counters,
 * the current index and the request flag are static, so all instances share them.
 */
package com.hz.core;

import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.Worker;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import com.belteria.common.AndAdvertisement;
import com.belteria.common.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Advertisement {

	UIHandler advertisementUI;
	public Image adImage;
	public String adDesc;
	public String adUrl;

	public byte[] adImgData;
	public byte adtype;
	public int adcpid;
	public int adscreen;
	public static final byte AD_TYPE_V = 0;
	public static final byte AD_TYPE_H = 1;

	private static int count = 0;

	public static int UIWidth;
	public static int UIHeight;
	public static String strUI;

	public static final byte AD_LOGIN = 0;

	public static final byte AD_GAME = 1;

	public Vector vadList;

	/**
	 * Must run before doAdvertisementSendData because strUI is sent as the screen size, e.g. 240
	 * and 320 give "240x320".
	 */
	public static void setUIWH(int width, int height) {
		UIWidth = width;
		UIHeight = height;
		strUI = width + "x" + height;
	}

	/**
	 * The reply carries no request id; doAdvertisementGetData tells replies apart by the echoed
	 * type byte.
	 */
	public static void doAdvertisementSendData(byte type) {
		Message msg = new Message(MsgHandler.MSG_AD);
		msg.putString(strUI);
		msg.putByte(type);
		msg.putInt(GameWorld.CP_ID);
		MsgHandler.sendRequest(msg);
	}

	/**
	 * The reply is read as cpid, type and a result byte. A non-negative result is followed by a
	 * signed count and then, per entry, a presence flag and the ad fields. Returns true only for a
	 * non-negative result; it returns false for a null message or an error result.
	 */
	public static boolean doAdvertisementGetData(Message msg) {
		if (msg != null) {
			int cpid = msg.getInt();
			byte gettype = msg.getByte();
			byte rs = msg.getByte();
			if (rs >= 0) {
				// The count is a signed byte, so a value above 127 reads as negative and the loop
				// below then runs zero times.
				byte size = msg.getByte();
				if (gettype == AD_LOGIN) {
					// An empty login list clears the stored table so previously saved ads are not
					// shown again.
					if (size <= 0) {
						Tool.delDataTable();
					}
				}

				// Only login replies build a list holder; game replies bypass it and go straight
				// to GameCanvas.
				Advertisement ad = null;
				if (gettype == AD_LOGIN) {
					ad = new Advertisement();
					ad.vadList = new Vector();
				}

				for (int i = 0; i < size; i++) {
					boolean ishasdata = msg.getBoolean();
					if (ishasdata) {
						Advertisement addata = getAdvertisementfrombytes(msg);
						if (addata != null) {
							addata.adtype = gettype;
							addata.adcpid = cpid;
							addata.adscreen = 0;

							if (gettype == AD_LOGIN) {
								if (ad != null) {
									ad.vadList.addElement(addata);
								}
							}

							// Each game entry overwrites GameCanvas.advertisementgame, so the last
							// entry with data wins; it is shown only when its image bytes are
							// non-empty.
							if (AD_GAME == gettype) {
								GameCanvas.advertisementgame = addata;
								if (GameCanvas.advertisementgame.adImgData != null
										&& GameCanvas.advertisementgame.adImgData.length > 0) {
									GameCanvas.isshowgamead = true;
									UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
									UIHandler.upateDataToGameAdvertisement(WorldPanel.gameworldPanelUI);
								}
							}
						}
					}

				}
				if (gettype == AD_LOGIN) {
					if (ad != null) {
						ad.doSave();
					}
				}

				return true;
			} else {
				// error text sent by the server
				msg.getString();
				// A failed login request also clears the stored table, matching the empty-list
				// case.
				if (gettype == AD_LOGIN) {
					Tool.delDataTable();
				}
			}
		}
		return false;
	}

	/**
	 * Only ads whose image array is non-empty are copied into AndAdvertisement records, and their
	 * image bytes are duplicated. Nothing is saved when the list is empty.
	 */
	public void doSave() {
		if (vadList == null) {
			return;
		}
		if (vadList.size() > 0) {
			Vector v = new Vector();
			for (int i = 0; i < vadList.size(); i++) {
				Advertisement addata = (Advertisement) vadList.elementAt(i);
				if (addata != null) {
					if (addata.adImgData.length > 0) {
						AndAdvertisement andad = new AndAdvertisement();
						andad.adImgData = new byte[addata.adImgData.length];
						System.arraycopy(addata.adImgData, 0, andad.adImgData, 0, andad.adImgData.length);
						andad.adDesc = addata.adDesc;
						andad.adUrl = addata.adUrl;
						andad.adtype = addata.adtype;
						andad.adcpid = addata.adcpid;
						andad.adscreen = addata.adscreen;
						v.addElement(andad);
					}
				}
			}// for end
			Tool.doSaveDataToTable(v);
		}
	}

	/**
	 * Returns false without changing the stage when layout 122 or its frame is missing. Unlike
	 * initUI, it does not register this instance as GameCanvas.advertisement, which is the object
	 * changeImg refreshes.
	 */
	public boolean initUI2() {
		boolean ishasinitok = false;
		UIHandler xmlUI = UIHandler.createUIFromXML(122);
		if (xmlUI != null) {
			if (xmlUI.getFrameContainer() != null) {
				UIObject.getUIObj(xmlUI);
				xmlUI.setDefaultListener();
				xmlUI.show();
				advertisementUI = xmlUI;
				initImg();
				UIHandler.updateDataToAdvertisement(xmlUI, this);
				GameWorld.changeStage(63);
				ishasinitok = true;
			}
		}
		return ishasinitok;
	}

	/**
	 * Registers this instance as GameCanvas.advertisement so that changeImg can push later
	 * rotations into its UI.
	 */
	public void initUI() {
		UIHandler xmlUI = UIHandler.createUIFromXML(122);
		UIObject.getUIObj(xmlUI);
		xmlUI.setDefaultListener();
		xmlUI.show();
		advertisementUI = xmlUI;
		initImg();
		GameCanvas.advertisement = this;
		UIHandler.updateDataToAdvertisement(xmlUI, GameCanvas.advertisement);
		GameWorld.changeStage(63);
	}

	/**
	 * Fields are read as image bytes, description, then URL; this order must match the server's
	 * encoding. The image is decoded immediately.
	 */
	public static Advertisement getAdvertisementfrombytes(Message msg) {
		if (msg == null) {
			return null;
		}
		Advertisement ad = new Advertisement();
		ad.adImgData = msg.getBytes();
		ad.adDesc = msg.getString();
		ad.adUrl = msg.getString();
		ad.adImage = Utilities.loadColorImage(ad.adImgData, null);

		return ad;
	}

	/**
	 * Returns null for a null or empty list or an out-of-range index.
	 */
	public Advertisement getAdfromIndex(int index) {
		if (vadList == null) {
			return null;
		}
		if (vadList.size() <= 0) {
			return null;
		}
		Advertisement ad = new Advertisement();
		if (com.hz.common.Tool.isArrayIndexOutOfBounds(index, vadList)) {
			return null;
		}
		ad = (Advertisement) vadList.elementAt(index);
		return ad;
	}

	public void paint(Graphics graphics) {
		if (this.advertisementUI != null) {
			advertisementUI.draw(graphics);
		}
	}

	/**
	 * Uses the released-pointer coordinates, where -1 means no release. Returns true only when a
	 * widget was hit and its action was fired.
	 */
	public boolean handlerMouse() {
		boolean ishasareatouch = false;
		if (advertisementUI != null) {
			int pointX = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int pointY = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			if (pointX != -1 && pointY != -1) {
				GameView.setPointer(pointX, pointY, 1);
				GContainer frame = advertisementUI.getFrameContainer();
				if (frame != null) {
					GWidget touchGWidget = frame.searchPressGWidget(pointX, pointY);
					if (touchGWidget != null) {
						advertisementUI.setActionGWidget(touchGWidget);
						UIHandler.setWindowFoucsGWidget(touchGWidget);
						advertisementUI.notifyLayerAction(0);
						ishasareatouch = true;
					}
				}
			}
		}
		return ishasareatouch;
	}

	/**
	 * Returns true whenever a UI exists, whether or not the key was used.
	 */
	public boolean handleKey(int keyCode) {
		if (advertisementUI == null) {
			return false;
		}
		advertisementUI.handleKey(keyCode);
		return true;
	}

	/**
	 * count is static and shared, and the image advances once count exceeds 50, which is on every
	 * 51st call.
	 */
	public void logic(int keyCode) {

		handlerMouse();
		handleKey(keyCode);
		count++;
		if (25 * 2 < count) {
			count = 0;
			changeImg();
		}
	}

	private void initImg() {
		if (vadList != null && vadList.size() > 0) {
			adcurrentindex = 0;
			adcurrentad = this.getAdfromIndex(adcurrentindex);
		}
	}

	/**
	 * Static, so the rotation position is shared by every instance.
	 */
	public static byte adcurrentindex = 0;
	public Advertisement adcurrentad;

	/**
	 * Needs at least two ads and wraps around: with 3 ads the index goes 2, then 3, which is reset
	 * to 0.
	 */
	public void changeImg() {
		if (vadList != null && vadList.size() > 1) {
			adcurrentindex++;
			if (adcurrentindex >= vadList.size()) {
				adcurrentindex = 0;
			}
			adcurrentad = this.getAdfromIndex(adcurrentindex);

			if (GameCanvas.advertisement != null) {
				if (GameCanvas.advertisement.advertisementUI != null) {
					UIHandler.updateDataToAdvertisement(GameCanvas.advertisement.advertisementUI,
							GameCanvas.advertisement);
				}
			}
		}
	}

	static int temcount = 0;

	/**
	 * Meant to be called each tick. While a game ad exists, temcount reaches 201 on the 201st
	 * call, and then the ad is dropped and the icons are relaid.
	 */
	public static void doClearGameAd() {
		if (GameCanvas.advertisementgame != null) {
			temcount++;
			if (temcount > 200) {
				temcount = 0;
				GameCanvas.advertisementgame = null;
				GameCanvas.isshowgamead = false;
				UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			}
		}
	}

	public static boolean ishasreqad = false;

	/**
	 * The ishasreqad guard makes this run once. Login setting 8 either queues job 128 or clears
	 * the stored ads, and setting 16 independently queues job 256.
	 */
	public static void doLoadAd() {
		if (!ishasreqad) {
			if (GameWorld.isLoginSetting(8)) {
				Worker.addWork(128, null);
			} else {
				Tool.delDataTable();
			}
			if (GameWorld.isLoginSetting(16)) {
				Worker.addWork(256, null);
			}

			ishasreqad = true;
		}
	}
}
