/*
 * Requests one page of pet entries from the server, filtered by a job category, and builds the job
 * filter menu. petJobIndex is a position in petjobSortIDTable, whose first slot, -1, means no
 * filter. doPetRaidersGetData blocks until the reply arrives and stores the page in the querying
 * object's petVectorList. Each element of that list is a new Raiders that wraps one pet. The menu
 * built by getSortJobMenuList follows the same order as the table, so a menu position can be used
 * directly as petJobIndex.
 */
package com.hz.core;

import com.hz.actor.MyPet;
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

public class Raiders {

	public MyPet pet;
	public String petinfo;
	public byte petJobIndex;//职业
	public Vector petVectorList;//列表
	/**
	 * Job ids listed by menu position. For example, petJobIndex 2 sends job 8, and slot 0 sends
	 * -1, shown as "全部" (all).
	 */
	byte[] petjobSortIDTable = {-1, 7, 8, 9};
	
	
	/**
	 * Returns {page list, Integer total}, or null when the request fails, no reply is read, or the
	 * total is negative.
	 */
	public static Object[] doPetRaidersGetData(Raiders petraiders,int pageSize, int pageNum){
		Object[] result = null;
		Message msg = new Message(16009);
		msg.putShort((short) pageSize);// 每页多少
		msg.putInt(pageNum);// 第几页
		msg.putByte(petraiders.getJobEvent(petraiders.petJobIndex));// 职业
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				int allsize = msg.getInt();// 总数
				if(allsize>=0){
					byte size = msg.getByte();// 大小
					// Each call replaces the list, so only the latest page is kept.
					petraiders.petVectorList = new Vector();
					for (int i = 0; i < size; i++) {
						Raiders petraidersdata = new Raiders();
						petraidersdata.pet = MyPet.fromBytesInfo(msg, null);
						// The string is read even when the pet failed to parse, which keeps the
						// message aligned for the next entry.
						String strinfo = msg.getString();
						if(petraidersdata.pet != null){
							petraidersdata.pet.petraidersinfo = strinfo;
						}
						petraiders.petVectorList.addElement(petraidersdata);
					}
					result = new Object[] { petraiders.petVectorList, new Integer(allsize)};
				}else {
					// A negative total means the reply carries an error text instead of entries,
					// and that text is shown to the player.
					UIHandler.alertMessage(msg.getString());
				}
			}
		}
		return result;
	}
	
	  
	/**
	 * Returns null for a missing or empty list or an out-of-range index instead of throwing.
	 */
	public Raiders doGetRaidersfromV(int index){
		return petVectorList == null || petVectorList.isEmpty()
				|| Tool.isArrayIndexOutOfBounds(index, petVectorList) ? null
				: (Raiders) petVectorList.elementAt(index);
	}
	
	public Vector getSortJobMenuList() {
		Vector menu = new Vector();
		for (int i = 0; i < petjobSortIDTable.length; i++) {
			byte jobID = getJobEvent(i);
			if (jobID < 0) {
				menu.addElement("全部");
			}else{
			menu.addElement(Define.getJobString(jobID));
			}
		}
		return menu;
	}
	
	
	/**
	 * An out-of-range petJobIndex yields an empty label.
	 */
	public String getpetJobEvent() {
		Vector menu = getSortJobMenuList();
		return Tool.isArrayIndexOutOfBounds(petJobIndex, menu) ? "" : (String) menu.elementAt(petJobIndex);
	}
	
	
	public byte getJobEvent(int index) {
		// Any index outside the table also gives -1, so it acts the same as the "all" slot.
		return Tool.isArrayIndexOutOfBounds(index, petjobSortIDTable) ? -1 : petjobSortIDTable[index];
	}
	
	public static void doPetRaidersSelectJob(UIHandler parentUI,Raiders raiders,GWidget actionGWidget){
		if(raiders != null){
		Vector menuList = raiders.getSortJobMenuList();
		Vector eventList = new Vector();
		Vector keyList = new Vector();
		String[] menuStr = Tool.getStringArrayByVector(menuList);
		for (int i = 0; i < raiders.petjobSortIDTable.length; i++) {
			eventList.addElement(new Integer(raiders.petjobSortIDTable[i]));
			keyList.addElement(new Integer(-1));
		}
		int menuWidth = Utilities.getMenuWidth(menuStr );
		int maxWinHeight = -1;//-1为默认高度
		// The menu is 40 px wider than its widest text.
		UIHandler ui = UIHandler.createChoiceMenu(menuStr, menuList, menuWidth+40,
				UIAction.getUIActionInstance(), (short) 50,
				parentUI,maxWinHeight);
		if (ui != null) {
			GContainer frameContainer = ui.getFrameContainer();
			if (frameContainer != null && actionGWidget != null) {
				// Places the menu just below the widget that opened it, overlapping it by 5 px.
				frameContainer.setPos(actionGWidget.getXX(), actionGWidget.getYY()+actionGWidget.getH()-5);
			}
		}
		}
}
	
	/**
	 * Shows strinfo in a message window with two answers. The first carries event -1 and the
	 * second carries event 12306.
	 */
	public static void doSeePetKeyMenu(UIHandler uiHandler,String strinfo){
		Vector answerList = new Vector();
		Vector eventList = new Vector();
		Tool.addChoiceMenu(answerList, GameText.getText(4),
				eventList, -1);
		Tool.addChoiceMenu(answerList, GameText.getText(79),
				eventList, 12306);
		UIHandler.createAreaMessageWin(strinfo, Tool.getStringArrayByVector(answerList),
				eventList, UIAction.getUIActionInstance(),
				(byte) 57, uiHandler);
	}
	
	
}
