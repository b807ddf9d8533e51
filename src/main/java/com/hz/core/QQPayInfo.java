/*
 * Keeps a queue of pending payment entries, each a title and an order id, and drives the window
 * that shows the head of that queue. The shared holder in GameCanvas.qqPayInfo owns the list:
 * doPushPayInfo fills it from a server message, doInit opens the window on its first entry, and
 * doPay sends the head's order id, removes it and either shows the next entry or changes the game
 * stage once the list is empty. While the window exists, logic feeds pointer input and then key
 * input to it each time it runs, and paint draws it.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class QQPayInfo {

	private String orderId;

	private String title;

	/**
	 * Only the shared holder gets a list; entries created in doPushPayInfo leave theirs null. The
	 * first element is the entry the window shows.
	 */
	public Vector vQQPayInfo;

	/**
	 * Stays null until doInit builds the window, and paint, handleMouse and handleKey do nothing
	 * while it is null.
	 */
	UIHandler qqPayInfoUI;

	public static void doPushPayInfo(Message msg) {
		if (msg != null) {
			// The holder is created on first use, so entries pushed before any window opens are
			// still queued.
			if (GameCanvas.qqPayInfo == null) {
				GameCanvas.qqPayInfo = new QQPayInfo();
				GameCanvas.qqPayInfo.vQQPayInfo = new Vector();
			}
			byte size = msg.getByte();
			for (int i = 0; i < size; i++) {
				// An entry flagged false carries no strings, so nothing more is read for it and
				// the message stays aligned for the next entry.
				boolean isHas = msg.getBoolean();
				if (isHas) {
					String strTitle = msg.getString();
					String strOrderId = msg.getString();
					QQPayInfo qqPay = new QQPayInfo();
					qqPay.setTitle(strTitle);
					qqPay.setOrderId(strOrderId);
					GameCanvas.qqPayInfo.vQQPayInfo.addElement(qqPay);
					// If a window of this type is already open, it is pointed back at the queue
					// head and redrawn, so new entries show without reopening it.
					UIHandler uiHandler = UIHandler.getUIByType(187);
					if (uiHandler != null) {
						uiHandler
								.getUIObject()
								.setQqPayInfo(
										((QQPayInfo) GameCanvas.qqPayInfo.vQQPayInfo
												.firstElement()));
						UIHandler.updateQQPayInfoUI(uiHandler);
					}
				}
			}
		}
	}

	/**
	 * Sends the same request code as doPay but leaves the queue and the window unchanged.
	 */
	public static void doGetGold(String orderId){
		Message msg = new Message(17008);
		msg.putString(orderId);
		MsgHandler.sendRequest(msg);
	}
	/**
	 * Precondition: vQQPayInfo must hold at least one entry, since Vector.firstElement throws
	 * NoSuchElementException on an empty list. The stage changes only when the window was built.
	 */
	public void doInit() {
		qqPayInfoUI = UIHandler.createUIFromXML(187);
		if (qqPayInfoUI != null) {
			UIObject uiObj = UIObject.getUIObj(qqPayInfoUI);
			uiObj.setQqPayInfo(((QQPayInfo) vQQPayInfo.firstElement()));
			qqPayInfoUI.setDefaultListener();
			qqPayInfoUI.show();
			UIHandler.updateQQPayInfoUI(qqPayInfoUI);
			GameWorld.changeStage(38);
		}
	}

	public static void doPay(QQPayInfo qqPayInfo, UIHandler uiHandler) {
		if (qqPayInfo != null && uiHandler != null) {
			UIObject uiObj = uiHandler.getUIObject();
			// With an empty order id nothing is sent and the entry stays queued.
			if (uiObj == null || "".equals(qqPayInfo.getOrderId())) {
				return;
			}
			Message msg = new Message(17008);
			Tool.debug("qqPayInfo.getOrderId() == "
					+ qqPayInfo.getOrderId()+qqPayInfo.getTitle());
			if (!"".equals(qqPayInfo.getOrderId())) {
				msg.putString(qqPayInfo.getOrderId());
				MsgHandler.sendRequest(msg);
				// QQPayInfo does not override equals, so this removes the same object that was
				// passed in, by identity.
				GameCanvas.qqPayInfo.vQQPayInfo.removeElement(qqPayInfo);
				int allSize = GameCanvas.qqPayInfo.vQQPayInfo.size();
				if (allSize > 0) {
					QQPayInfo qqPay = (QQPayInfo) GameCanvas.qqPayInfo.vQQPayInfo
							.firstElement();
					if (qqPay != null) {
						uiObj.setQqPayInfo(qqPay);
						UIHandler.updateQQPayInfoUI(uiHandler);
					}
				}else {
					// The last entry has been paid, so the window is left by switching stage.
					GameWorld.changeStage(20);
				}
			}
		}
	}

	public void paint(Graphics g) {
		if (qqPayInfoUI != null) {
			qqPayInfoUI.draw(g);
		}
	}

	public boolean handleMouse() {
		boolean handled = false;
		if (qqPayInfoUI != null) {
			// Coordinates of the released pointer; -1 on either axis means there is no release to
			// handle.
			int pointX = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int pointY = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			if (pointX != -1 && pointY != -1) {
				GameView.setPointer(pointX, pointY, 1);
				GContainer frame = qqPayInfoUI.getFrameContainer();
				if (frame != null) {
					GWidget touchGWidget = frame.searchPressGWidget(pointX,
							pointY);
					// Only a hit on a widget counts as handled. A tap on empty space returns
					// false.
					if (touchGWidget != null) {
						qqPayInfoUI.setActionGWidget(touchGWidget);
						UIHandler.setWindowFoucsGWidget(touchGWidget);
						qqPayInfoUI
								.notifyLayerAction(0);
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	public boolean handleKey(int key) {
		if (qqPayInfoUI == null) {
			return false;
		}
		// Every key is consumed while the window exists, whatever the window does with it.
		qqPayInfoUI.handleKey(key);
		return true;
	}

	public void logic(int key) {
		handleMouse();
		handleKey(key);

	}

	public QQPayInfo() {

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * An empty order id only shows an alert ("order number is empty"). Otherwise the id goes out
	 * under a request code different from the one doPay uses.
	 */
	public static void paySuccCallBack(String orderId){
		if("".equals(orderId)){
			UIHandler.alertMessage("订单号为空");
		}else{
			Message msg = new Message(17009);
			msg.putString(orderId);
			MsgHandler.sendRequest(msg);
		}
	}
}
