/*
 * Fetches arena ranking categories and paged ranking rows, and offers a category menu and a
 * message with the player's own rank. The class serves two roles. A holder object keeps the
 * category list, the chosen searchIndex, the row list and the value column title. Element objects
 * carry either a category (ranktype, rankName) or a row (vipLv, rank, actorId, actorname,
 * actorValue). doGetRankSearchType creates the holder and opens the ranking UI with it.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class NewArenaRank {
public Vector vNewArenaRankSearch;
public Vector vNewArenaRank;
public byte ranktype;
//-----------------帅选菜单-----------------------
public int searchIndex;
public String rankName;
//------------------排名信息----------------------
public byte vipLv;
public int rank;
public int actorId;
public String actorname;
public int actorValue;
public String valueName;
//------------------我的排名------------------------
public int fightValue;
	/**
	 * Sends a request with no payload. On success the holder starts at category 0 and the ranking
	 * UI opens; otherwise the reply's error text is shown.
	 */
	public static void doGetRankSearchType() {
		Message msg = new Message(MsgHandler.MSG_ARENA_RANK_TYPE);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte rs = msg.getByte();
				if (rs >= 0) {
					byte size = msg.getByte();
					NewArenaRank newArenaRank = new NewArenaRank();
					newArenaRank.vNewArenaRankSearch = new Vector();
					newArenaRank.searchIndex = 0;
					for (int i = 0; i < size; i++)
					{
						NewArenaRank newArenaRankdata = new NewArenaRank();
						newArenaRankdata.ranktype = msg.getByte();
						newArenaRankdata.rankName = msg.getString();
						newArenaRank.vNewArenaRankSearch.addElement(newArenaRankdata);
					}
					UIHandler.createNewArenaRankUI(newArenaRank);
				} else {
					UIHandler.alertMessage(msg.getString());
				}
			}
		}
	}

	/**
	 * Returns null if either argument is null, the request fails or the result byte is negative.
	 * The request carries the category as a byte, the page size as a short and the page number as
	 * an int. The reply's total row count, read as a short, is returned with the rows as {Vector,
	 * Integer}. Each successful call replaces vNewArenaRank and valueName on the holder.
	 */
	public static Object[] doNewArenaRankActorList(UIHandler uiHandler, NewArenaRank newArenarank, int updatetype,int pageSize, int pageNum) {
		Object[] os = null;
		if(uiHandler == null || newArenarank == null){
			return os;
		}
		Message msg = new Message(MsgHandler.MSG_ARENA_RANK);
		msg.putByte((byte)updatetype);
		msg.putShort((short)pageSize);
		msg.putInt(pageNum);
		if(MsgHandler.waitForRequest(msg)){
			msg = MsgHandler.getReceiveMsg();
			if(msg != null){
				byte rs = msg.getByte();
				if (rs >= 0) {
					int allSize = msg.getShort();
					newArenarank.valueName = msg.getString();
					int size = msg.getByte();
					newArenarank.vNewArenaRank = new Vector();
					for(int i= 0; i <size; i++){
						NewArenaRank newArenaRankData = getNewArenaRankFromByte(msg);
						if(newArenaRankData != null){
						newArenarank.vNewArenaRank.addElement(newArenaRankData);
						}
					}
					os = new Object[2];
					os[0] = newArenarank.vNewArenaRank;
					os[1] = new Integer(allSize);
				} else {
					UIHandler.alertMessage(msg.getString());
				}
			}
		}
		return os;
	}

	/**
	 * Reads one row in reply order: VIP level byte, rank int, actor id int, name string, value
	 * int.
	 */
	public static NewArenaRank getNewArenaRankFromByte(Message msg){
		if(msg == null){
			return null;
		}
		NewArenaRank newArenaRank = new NewArenaRank();
		newArenaRank.vipLv = msg.getByte();
		newArenaRank.rank = msg.getInt();
		newArenaRank.actorId = msg.getInt();
		newArenaRank.actorname = msg.getString();
		newArenaRank.actorValue = msg.getInt();
		return newArenaRank;
	}

	/**
	 * Returns null when the list is missing or empty, or the index is out of range.
	 */
	public NewArenaRank getNewArenaSearchByIndex(int index){
		return (vNewArenaRankSearch != null && vNewArenaRankSearch.size() >= 1 && !Tool.isArrayIndexOutOfBounds(index, vNewArenaRankSearch)) ? (NewArenaRank)vNewArenaRankSearch.elementAt(index) : null;
	}

	public NewArenaRank getNewArenaActorByIndex(int index){
		return (vNewArenaRank != null && vNewArenaRank.size() >= 1 && !Tool.isArrayIndexOutOfBounds(index, vNewArenaRank)) ? (NewArenaRank)vNewArenaRank.elementAt(index) : null;
	}

	/**
	 * Shows the reply's text whatever the sign of the result byte.
	 */
	public static void doSeeMyRank() {
		Message msg = new Message(MsgHandler.MSG_ARENA_MY_RANK);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte rs = msg.getByte();
				if (rs < 0) {
					UIHandler.alertMessage(msg.getString());
				} else {
					UIHandler.alertMessage(msg.getString());
				}
			}
		}
	}


	public static void doNewArenaSelectType(
			UIHandler parentUI ,NewArenaRank newArenaRank, GWidget actionGWidget) {
		if(newArenaRank ==null || newArenaRank.vNewArenaRankSearch == null){
			return;
		}
		Vector menuList = new Vector();
		Vector eventList = new Vector();
		Vector keyList = new Vector();
		// Null entries are skipped, so menu positions follow the remaining categories. Each
		// position's event is that category's ranktype, and the menu is created with action id 57.
		for(int i = 0; i <newArenaRank.vNewArenaRankSearch.size();i++){
			NewArenaRank newArenaRankdata = (NewArenaRank)newArenaRank.vNewArenaRankSearch.elementAt(i);
			if(newArenaRankdata != null){
				menuList.addElement(newArenaRankdata.rankName);
				eventList.addElement(new Integer(newArenaRankdata.ranktype));
			}
		}
		String[] menuStr = Tool.getStringArrayByVector(menuList);
		int menuWidth = Utilities.getMenuWidth(menuStr);
		int maxWinHeight = -1;
		UIHandler ui = UIHandler.createChoiceMenu(menuStr, eventList, menuWidth + 40,
				UIAction.getUIActionInstance(), (short) 57,parentUI, maxWinHeight);
		if (ui != null) {
			GContainer frameContainer = ui.getFrameContainer();
			if (frameContainer != null && actionGWidget != null) {
				frameContainer.setPos(actionGWidget.getXX(), actionGWidget.getYY()+ actionGWidget.getH() - 5);
			}
		}
	}

	/**
	 * Returns an empty string when there is no category list or searchIndex is out of range.
	 */
	public String getSearchName(){
		String tempSearchName = "";
		if(vNewArenaRankSearch != null){
			NewArenaRank newArenaRank = getNewArenaSearchByIndex(searchIndex);
			if(newArenaRank != null){
				tempSearchName = newArenaRank.rankName;
			}
		}
		return tempSearchName;
	}
}
