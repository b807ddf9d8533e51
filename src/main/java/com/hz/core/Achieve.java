/*
 * Fetches the player's titles from the server and shows them as a choice menu.
 * doAchieveTitleListMsg blocks on MsgHandler.waitForRequest, then reads a count byte and that many
 * id and name pairs, with a fixed no-title entry of id -1 placed first. doOpenTitleListUI takes
 * that result and hands the names and the {id, name} rows to UIHandler.createChoiceMenu under
 * MENU_TITLE.
 */
package com.hz.core;

import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 成就称号: the player's titles from the server, for the name card's title.
 */
public class Achieve {
	/** the title menu's type (the chosen title goes to the card of its parent) */
	public static final short MENU_TITLE = 23;

	/** 称号列表: {Short id, String name} a title, the first "无称号" (-1); null when the request failed */
	public static Object[][] doAchieveTitleListMsg(UIHandler uiHandler) {
		if (!MsgHandler.waitForRequest(new Message(MsgHandler.MSG_ACHIEVE_TITLES))) {
			return null;
		}
		Message msg = MsgHandler.getReceiveMsg();
		// The array is one longer than the count to hold the fixed entry. For example, a count of
		// 2 gives 3 rows.
		Object[][] titles = new Object[msg.getByte() + 1][];
		titles[0] = new Object[] { new Short((short) -1), "无称号" };
		for (int i = 1; i < titles.length; i++) {
			// Each entry is read as a short id and then its name, in the order the message holds
			// them.
			titles[i] = new Object[] { new Short(msg.getShort()), msg.getString() };
		}
		return titles;
	}

	/** a choice menu of the titles over uiHandler; an entry's value is its {id, name} */
	public static void doOpenTitleListUI(UIHandler uiHandler, Object[][] titles) {
		// A failed request returns null from the fetch, and then no menu opens.
		if (titles == null) {
			return;
		}
		String[] names = new String[titles.length];
		Vector values = new Vector();
		for (int i = 0; i < titles.length; i++) {
			names[i] = (String) titles[i][1];
			// names and values share indices, so the chosen entry's value is its full {id, name}
			// row.
			values.addElement(titles[i]);
		}
		UIHandler.createChoiceMenu(names, values, -1, UIAction.getUIActionInstance(), MENU_TITLE, uiHandler);
	}
}
