/*
 * Loads a paged list of mounts, each with a text note, filtered by a level band, and offers a band
 * choice menu and a note popup. mountIndex is the menu position the player picked. getLevelEvent
 * maps it through mountLevelSortIDTable to the level ID sent to the server. getLevelMenuList
 * builds its labels in the same order, so that position also indexes the label list.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class MountRaiders {
	public byte mountIndex;
	public Vector vmountList;

	public Item item;
	public String strInfo;
	public static final byte SEARCH_LEVEL_1_40 = 1;
	public static final byte SEARCH_LEVEL_41_50 = 2;
	public static final byte SEARCH_LEVEL_51_60 = 3;
	public static final byte SEARCH_LEVEL_61_70 = 4;
	public static final byte SEARCH_LEVEL_71_80 = 5;
	public static final byte SEARCH_LEVEL_81_90 = 6;
	public static final byte SEARCH_LEVEL_ALL = -1;

	public static final String mountLevelText[] = {
			"无限制",
			"1-40级",
			"41-50级",
			"51-60级",
			"61-70级",
			"71-80级",
			"81-90级"};
	/**
	 * Maps a menu position to a server level ID. Position 0 is SEARCH_LEVEL_ALL, and positions 1
	 * to 6 give IDs 1 to 6, which are also the mountLevelText indices.
	 */
	byte[] mountLevelSortIDTable = {
			SEARCH_LEVEL_ALL,
			SEARCH_LEVEL_1_40,
			SEARCH_LEVEL_41_50,
			SEARCH_LEVEL_51_60,
			SEARCH_LEVEL_61_70,
			SEARCH_LEVEL_71_80,
			SEARCH_LEVEL_81_90};

	/**
	 * A null holder is replaced by a fresh one whose mountIndex of 0 requests SEARCH_LEVEL_ALL.
	 * Returns {Vector of entries, Integer total}. Returns null when the request fails or the total
	 * is negative, and in the negative case also shows the reply's error text.
	 */
	public static Object[] doGetMountRaidersData(MountRaiders mountRaiders ,int pageSize, int pageNum) {
		Object[] os = null;
		if(mountRaiders == null){
			mountRaiders = new MountRaiders();
		}
		Message msg = new Message(16010);
		msg.putShort((short)pageSize);
		msg.putInt(pageNum);
		msg.putByte(mountRaiders.getLevelEvent(mountRaiders.mountIndex));
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int allsize = msg.getInt();
				if (allsize >= 0) {
					mountRaiders.vmountList = new Vector();
					byte size = msg.getByte();
					// Each entry is added even if its parsing threw, so it may lack its item or
					// note.
					for (int i = 0; i < size; i++)
					{
						MountRaiders moutraidersdata = new MountRaiders();
						try {
							moutraidersdata.item = new Item();
							Item.fromBytesAtts2(moutraidersdata.item, msg);
							moutraidersdata.item.durability = moutraidersdata.item.durMax;
							moutraidersdata.strInfo = msg.getString();
						} catch (Exception e) {}
						mountRaiders.vmountList.addElement(moutraidersdata);
					}
					os = new Object[2];
					os[0] = mountRaiders.vmountList;
					os[1] = new Integer(allsize);
				} else {
					UIHandler.alertMessage(msg.getString());
				}
			}
		}
		return os;
	}


	public MountRaiders doGetMountRaidersfromV(int index) {
		if (vmountList != null && !vmountList.isEmpty() && !Tool.isArrayIndexOutOfBounds(index, vmountList))
		{
			return (MountRaiders) vmountList.elementAt(index);
		}
		return null;
	}

	/**
	 * 二级分类菜单--根据服务器的id排序.
	 * @return
	 */
	public Vector getLevelMenuList(){
		Vector menu = new Vector();
		for(int i = 0; i < mountLevelSortIDTable.length; i++){
			// Example: i = 0 gives -1 and the separate literal label, while i = 3 gives ID 3 and
			// mountLevelText[3].
			byte levelID = getLevelEvent(i);
			if(levelID < 0){
				menu.addElement("全部");
			}else{
				menu.addElement(mountLevelText[levelID]);
			}
		}
		return menu;
	}

	public String getLevelStr(){
		Vector menu = getLevelMenuList();
		return (Tool.isArrayIndexOutOfBounds(mountIndex, menu)) ? ("") : ((String)menu.elementAt(mountIndex));
	}
	/**
	 * 第二分类menu的事件ID
	 * @return
	 */
	public byte getLevelEvent(int index){
		// An out-of-range index falls back to SEARCH_LEVEL_ALL, so getLevelEvent(9) returns -1.
		return (Tool.isArrayIndexOutOfBounds(index, mountLevelSortIDTable)) ? (SEARCH_LEVEL_ALL) : (mountLevelSortIDTable[index]);
	}

	public static void doMountRaidersSelectLevel(UIHandler parentUI ,MountRaiders mountraiders, GWidget actionGWidget){
		if(mountraiders == null){
			return;
		}
		Vector menuList = mountraiders.getLevelMenuList();
		Vector eventList = new Vector();
		Vector keyList = new Vector();
		String[] menuStr = Tool.getStringArrayByVector(menuList);
		int max = mountraiders.mountLevelSortIDTable.length;
		for (int i = 0; i < max; i++)
		{
			eventList.addElement(new Integer(mountraiders.mountLevelSortIDTable[i]));
			keyList.addElement(new Integer(-1));
		}
		// The menu is 40 wider than its widest label, and a max height of -1 is passed through to
		// createChoiceMenu, with action id 51.
		int menuWidth      = Utilities.getMenuWidth(menuStr);
		int maxWinHeight   = -1;
		UIHandler ui = UIHandler.createChoiceMenu(menuStr, menuList,
				menuWidth + 40, UIAction.getUIActionInstance(),
				(short) 51, parentUI, maxWinHeight);
		if (ui != null) {
			GContainer frameContainer = ui.getFrameContainer();
			if (frameContainer != null && actionGWidget != null) {
				// Places the menu just below the widget that opened it, overlapping that widget's
				// bottom edge by 5.
				frameContainer.setPos(actionGWidget.getXX(), actionGWidget.getYY() + actionGWidget.getH() - 5);
			}
		}
	}

	public static void doSeeMountKeyMenu(UIHandler uiHandler,String strinfo){
		Vector answerList = new Vector();
		Vector eventList = new Vector();
		// Builds two answers: text 4 with event -1 and text 79 with event 12406. The note is shown
		// in a message window under action id 58.
		Tool.addChoiceMenu(answerList, GameText.getText(4), eventList,-1);
		Tool.addChoiceMenu(answerList, GameText.getText(79), eventList,12406);
		UIHandler.createAreaMessageWin(strinfo, Tool.getStringArrayByVector(answerList), eventList,UIAction.getUIActionInstance(),(byte)58, uiHandler);
	}
}
