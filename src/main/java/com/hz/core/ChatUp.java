/*
 * Client side of a chat-up feature. Pushed refresh messages and explicit list requests both decode
 * server replies into ChatUp records and pass them to the UI. A shared static flag controls a
 * glint marker on the world icons. Each request blocks in MsgHandler.waitForRequest and reads the
 * reply fields in a fixed order that must match the server's layout.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class ChatUp {
	public static Vector vChatUp;

	public long time;
	public Model player;

	public boolean isNew;

	public static ChatUp chatUp;
	public static boolean isShowGlint = false;

	public static void doChatUpRefresh(Message msg) {
		// If new entries exist and the type-161 UI is open, the list is fetched again. The glint
		// flag is set to the pushed value afterwards, so it holds even after the list fetch has
		// cleared it.
		boolean ishasNew = msg.getBoolean();

		UIHandler xmlUI = UIHandler.getUIByType(161);
		if (ishasNew && xmlUI != null) {
			doSeeChatUpLists();
		}
		doSetSpriteGuideGlintShow(ishasNew);
	}

	public static void doChatUp(int actionid) {
		Message msg = new Message(MsgHandler.MSG_CHAT_UP);
		msg.putInt(actionid);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// The leading byte is skipped; only the string after it is shown.
				msg.getByte();
				UIHandler.alertMessage(msg.getString());
			}
		}
	}

	public static void doSeeChatUpLists() {
		doSetSpriteGuideGlintShow(false);

		Message msg = new Message(MsgHandler.MSG_CHAT_UP_LIST);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				final byte rs = msg.getByte();
				if (rs >= 0) {
					Vector vList = new Vector();
					final int size = msg.getInt();
					for (int i = 0; i < size; i++) {
						// A false marker means the slot carries no further fields, so nothing else
						// is read for it.
						boolean ishascon = msg.getBoolean();
						if (ishascon) {
							ChatUp chatUpdata = getChatUpfromByte(msg);
							if (chatUpdata != null) {
								vList.addElement(chatUpdata);
							}
						}
					}
					UIHandler.createChatUpListUI(vList);
				} else {
					UIHandler.alertMessage(msg.getString());
				}

			}
		}
	}

	/**
	 * Reads id, name, sex, three icons, time and the new mark in this exact order. A null message
	 * yields null.
	 */
	public static ChatUp getChatUpfromByte(Message msg) {
		ChatUp chatUp;
		if (msg == null) {
			chatUp = null;
		} else {
			chatUp = new ChatUp();
			chatUp.player = new Model(Model.TYPE_PLAYER);
			chatUp.player.setId(msg.getInt());
			chatUp.player.setName(msg.getString());
			chatUp.player.setSex(msg.getByte());
			chatUp.player.setIcon1(msg.getInt());
			chatUp.player.setIcon2(msg.getInt());
			chatUp.player.setIcon3(msg.getInt());
			chatUp.time = msg.getLong();
			chatUp.isNew = msg.getBoolean();
		}
		return chatUp;
	}

	public static void doSetSpriteGuideGlintShow(boolean isShow) {
		isShowGlint = isShow;
		UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
	}

}
