/*
 * Fetches activity records from the server, shows an activity's polls as a menu, sends the chosen
 * poll answer, and moves the player to an activity's shop or map. Signs the player up for, or off
 * from, personal and country cross-server events. doBrowseActivityList decodes each record with
 * fromBytes. doPollList stores the activity on the handler's UIObject, and doSelectPollList later
 * reads it back from there, so doPollList must run first. Every request blocks in
 * MsgHandler.waitForRequest and then reads the reply with MsgHandler.getReceiveMsg.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * @描述：活动相关
 */
public class ActivityData {
	/** 活动ID **/
	public int id;
	/**活动时间信息**/
	public String dateInfo = "";
	/** 活动标题信息 **/
	public String title = "";
	/**活动详细信息**/
	public String detailInfo = "";
    /** 指定参加活动的Mapid,0不能参加 **/
	public int mapID;
	/**需要在地图(x,y)点坐标**/
	public byte gx;
	public byte gy;
	/**限制活动等级**/
	public byte reqLevel;
	/**问卷ID列表**/
	public int[] pollIDList;
	/**问卷菜单名**/
	public String[] pollMenuList;
	/**问卷结果信息**/
	public String pollResult;
	/**是否参加过问卷**/
	public boolean isHaspoll;
	/**商店ID,0表示没有商店**/
	public int shopID;

	public static ActivityData fromBytes(Message msg) {
		ActivityData activityData = new ActivityData();
		activityData.id = msg.getInt();
		activityData.dateInfo = msg.getString();
		activityData.title = msg.getString();
		activityData.detailInfo = msg.getString();
		// The map id arrives as a short, and the level and coordinates arrive as single bytes, so
		// the fields must be read in exactly this order.
		activityData.mapID = msg.getShort();
		activityData.gx = msg.getByte();
		activityData.gy = msg.getByte();
		activityData.reqLevel = msg.getByte();
		byte pollsize = msg.getByte();
		activityData.pollIDList = new int[pollsize];
		activityData.pollMenuList = new String[pollsize];
		for (int i = 0; i < pollsize; i++) {
			// Each poll id is read as one byte, so ids stay in the range -128..127 even though
			// they are stored as int; doSelectPollList sends them back as a byte.
			activityData.pollIDList[i] = msg.getByte();
			activityData.pollMenuList[i] = msg.getString();
		}
		
		// The answered flag, and the result text after it, are only present when there is at least
		// one poll. Reading them for zero polls would shift shopID onto the wrong bytes.
		if(pollsize > 0){
			activityData.isHaspoll = msg.getBoolean();
			if(activityData.isHaspoll){
				activityData.pollResult = msg.getString();
			}
		}
		
		activityData.shopID = msg.getInt();

		return activityData;
	}

	/* 浏览活动列表 */
	public static Vector doBrowseActivityList() {
		// The method returns null when the request fails or no reply arrives, and an empty Vector
		// when the server reports zero activities.
		Vector ActivityDataList = null;
		Message msg = new Message(16004);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte nowsize = msg.getByte();
				ActivityDataList = new Vector();
				for (int i = 0; i < nowsize; i++) {
					ActivityData bonusActivity = fromBytes(msg);
					ActivityDataList.addElement(bonusActivity);
				}
			}
		}
		return ActivityDataList;
	}
	
	public boolean isHasMap(){
		return mapID>0;
	}
	
	public boolean isHasShop(){
		return shopID>0;
	}
	
	/* 执行跳转地图\商店操作 */
	public void doJumpMap() {
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null && myPlayer.bag != null) {
			// Nothing happens unless the bag holds an item in slot 17; that item's expiry time
			// decides whether the player may jump.
			Item item = myPlayer.bag.getItem(17);
			if (item != null) {
				String strvip = "VIP";
				String strContent = Utilities.manageString("您不是%U,无法执行此操作,是否需要开通%U尊贵特权？", new String[]{strvip,strvip});
				if (item.expireTime - System.currentTimeMillis() <= 0) {
					/* vip过期,是否需要续期 */
					if (myPlayer.getVipLevel() > 0) {
						// An expired item with a VIP level above zero switches the prompt from
						// "open VIP" to "renew VIP". Both prompts go through the same confirm
						// dialog.
						strContent = Utilities.manageString("您的%U特权已过期，续期后可继续享受%U尊贵特权！是否进行%U续期？", new String[] { strvip , strvip , strvip});
					}
					int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15),
									strContent, 3);
					// Only a dialog result of 10 closes all UI and opens the VIP purchase for this
					// item.
					if (ret == 10) {
						UIHandler.closeAllUI();
						ListPlayer.doOpenVIP(item, null);
					}
				} else {
					//优先跳转商店
					if(isHasShop()){
						GameWorld.doBrowseShop((short)shopID, null);
					}else if(isHasMap()){
						Message msg = MsgHandler.createWroldMapVIPEnterMsg(id);
						if (MsgHandler.waitForRequest(msg)) {
							Message receiveMsg = MsgHandler.getReceiveMsg();
							if (receiveMsg != null) {
								MsgHandler.processDataBlockFlagMsg(receiveMsg);
							}
						}
					}
				}
			}
		}
	}

	/* 显示问卷列表信息 */
	public static void doPollList(ActivityData activityData, UIHandler uiHandler) {
		if (uiHandler == null || activityData == null) {
			return;
		}
		UIObject uiobj = uiHandler.getUIObject();
		if (uiobj == null) {
			return;
		}
		// The activity is stored before the empty-poll check, so the window keeps it even when
		// there is nothing to vote on.
		uiobj.setActiviteData(activityData);
		if (activityData.pollIDList.length < 1) {
			return;
		}

		String strInfo = activityData.detailInfo;
		if (activityData.isHaspoll) {
			strInfo += "\n" + activityData.pollResult;
		}
		Vector menuList = new Vector();
		Vector eventList = new Vector();
		for (int i = 0; i < activityData.pollIDList.length; i++) {
			menuList.addElement(activityData.pollMenuList[i]);
			eventList.addElement(new Integer(activityData.pollIDList[i]));
		}
		// The choice menu with event -1 is appended after the poll entries, so it appears below
		// them.
		Tool.addChoiceMenu(menuList, GameText.getText(4), eventList, -1);
		UIHandler.createAreaMessageWin(strInfo, Tool.getStringArrayByVector(menuList), eventList, UIAction
				.getUIActionInstance(), (byte) 41, uiHandler);
	}

	/* 选择问卷调查操作 */
	public static void doSelectPollList(UIHandler uiHandler, int pollID) {
		if (uiHandler == null) {
			return;
		}
		UIObject uiobj = uiHandler.getUIObject();
		if (uiobj == null) {
			return;
		}
		// This reads the activity that doPollList stored on the same UIObject. Without it, the
		// method returns and sends nothing.
		ActivityData activityData = uiobj.getActiviteData();
		if (activityData == null) {
			return;
		}
		Message msg = new Message(16007);
		msg.putInt(activityData.id);
		msg.putByte((byte) pollID);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				UIHandler.alertMessage(msg.getString());
			}
		}
	}
	
	/* 角色参加跨服活动 */
	public static void doMixServerActivityActorJoin(){
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null) {
			int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), "是否确认参加个人跨服活动?",
				3);
			// Any dialog result other than 20 counts as confirmation. The safe-lock check must
			// then pass before the request is sent.
			if(ret != 20){
				if(SafeLock.doSafeLockVerify() == false)return;
				Message msg = new Message(13544);
				if (MsgHandler.waitForRequest(msg)) {
					msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						UIHandler.alertMessage(msg.getString());
					}
				}
			}
		}
	}
	
	/* 角色取消参加跨服活动 */
	public static void doMixServerActivityActorCancel(){
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null) {
			int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), "是否确认取消个人跨服活动报名?",
				3);
			if(ret != 20){
				if(SafeLock.doSafeLockVerify() == false)return;
				Message msg = new Message(13545);
				if (MsgHandler.waitForRequest(msg)) {
					// The cancel requests never read the reply body; a fixed success text is shown
					// as soon as the request returns true.
					UIHandler.alertMessage("取消报名成功！");
				}
			}
		}
	}
	
	/* 国家参加跨服活动 */
	public static void doMixServerActivityCountryJoin(){
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null) {
			int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), "是否确认参加国家跨服活动?",
				3);
			if(ret != 20){
				if(SafeLock.doSafeLockVerify() == false)return;
				Message msg = new Message(13546);
				if (MsgHandler.waitForRequest(msg)) {
					msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						UIHandler.alertMessage(msg.getString());
					}
				}
			}
		}
	}
	
	/* 国家取消参加跨服活动 */
	public static void doMixServerActivityCountryCancel(){
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null) {
			int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), "是否确认取消国家跨服活动报名?",
				3);
			if(ret != 20){
				if(SafeLock.doSafeLockVerify() == false)return;
				Message msg = new Message(13547);
				if (MsgHandler.waitForRequest(msg)) {
					UIHandler.alertMessage("取消报名成功！");
				}
			}
		}
	}

}
