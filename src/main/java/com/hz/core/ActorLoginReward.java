/*
 * Loads and claims rewards for logging in on consecutive days. One instance returned by
 * doActorLoginRewardList acts as a container that holds the day count and a list of tiers. Each
 * tier is another instance built by fromBytes, carrying its level and day requirements, its claim
 * flags, and either items or two money amounts. getInfo and doActorLoginRewardMenu turn a tier
 * into the window text and its menu. doActorLoginRewardGet claims a tier, then fetches the list
 * again so the window shows its new state.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * @描述：连续登录送礼相关
 */
public class ActorLoginReward {
	/*铜币数量*/
	public int rewardmoney3;
	/*金叶数量*/
	public int rewardmoney2;
	/*奖励物品数量*/
	public int rewItemSize;
	/*连续登录的等级限制*/
	public int reqLevel;
	/**连续登录天数限制**/
	public int reqDay;
	/**已连续登录天数**/
	public int sumDay;
	/**是否可领取**/
	public boolean isGet;
	/**是否已领取**/
	public boolean isAcquire;
	
	/**
	 * Filled only on the container instance; a tier instance leaves it null.
	 */
	public Vector actorLoginRewardList;
	
	/**
	 * Filled only on tier instances by fromBytes; getInfo relies on it.
	 */
	public Vector itemList;
	
	public static ActorLoginReward doActorLoginRewardList(){
		Message msg = new Message(11071);
		if(!MsgHandler.waitForRequest(msg))return null;
		msg = MsgHandler.getReceiveMsg();
		if(msg == null)return null;
		ActorLoginReward actorLoginReward = new ActorLoginReward();
		short allsize = msg.getShort();
		// A negative first short means the reply carries an error text instead of data. The text
		// is shown and null is returned.
		if(allsize < 0){
			UIHandler.alertMessage(msg.getString());
			return null;
		}
		int size = msg.getInt();
		// When size is zero or less, the method returns a container whose actorLoginRewardList
		// stays null.
		if(size > 0){
			int sumday = msg.getInt();
			actorLoginReward.sumDay = sumday;
			byte nowsie = msg.getByte();
			actorLoginReward.actorLoginRewardList = new Vector();
			for(int i=0;i<nowsie;i++){
				ActorLoginReward actorLoginRewardData = ActorLoginReward.fromBytes(msg);
				if(actorLoginRewardData!=null)actorLoginReward.actorLoginRewardList.addElement(actorLoginRewardData);
			}
		}
		return actorLoginReward;
	}

	public static ActorLoginReward fromBytes(Message msg) {
		if(msg == null)return null;
		ActorLoginReward actorLoginReward = new ActorLoginReward();
		byte reqlevel = msg.getByte();
		int reqnum = msg.getInt();
		boolean isGet = msg.getBoolean();
		boolean isAcquire = msg.getBoolean();
		actorLoginReward.reqLevel = reqlevel;
		actorLoginReward.reqDay = reqnum;
		actorLoginReward.isGet = isGet;
		actorLoginReward.isAcquire = isAcquire;
		byte rewItemSize = msg.getByte();
		actorLoginReward.itemList = new Vector();
		actorLoginReward.rewItemSize = rewItemSize;
			// A tier carries either item records or money, never both. For items, each record is
			// prefixed by a presence flag, and records whose flag is false are skipped. For money,
			// the amounts come as two ints, the leaf amount first and the copper amount second.
			if(rewItemSize>0){
				for(int j=0;j<rewItemSize;j++){
					boolean ishasRewItem = msg.getBoolean();
					if(ishasRewItem){
						Item item = fromBytesLogicRewardItem(msg);
						if(item!=null)actorLoginReward.itemList.addElement(item);
					}
				}
			}else{
				int rewmoney2 = msg.getInt();
				int rewmoney3 = msg.getInt();
				actorLoginReward.rewardmoney2 = rewmoney2;
				actorLoginReward.rewardmoney3 = rewmoney3;
			}
		return actorLoginReward;
	}
	
	/* 奖励物品解析 */
	public static Item fromBytesLogicRewardItem(Message msg) {
		if(msg == null)return null;
		Item item = new Item();
		// Errors from attribute parsing are swallowed, and the quantity short is still read
		// afterwards. The item keeps whatever attributes were set before the failure.
		try {
			Item.fromBytesAtts2(item, msg);
			item.durability = item.durMax;
		} catch (Exception e) {}
		short count = msg.getShort();
		item.quantity = count;
		return item;
	}

	public String getInfo(){
		String strInfo = "";
		for(int i=0; i<itemList.size(); i++){
			Item item = (Item)itemList.elementAt(i);
			strInfo += item.getRewardDesc();
		}
		
		// Money is described only for tiers without items. For example, reqLevel 30, reqDay 7 and
		// rewardmoney2 100 give "达到30级,连续登录7天,\n可获得100金叶".
		if(itemList.size()<=0){
			if(rewardmoney2>0){
				strInfo += rewardmoney2+"金叶";
			}
			if(rewardmoney3>0){
				strInfo += rewardmoney3+"铜币";
			}
		}
		
		strInfo = Utilities.manageString("达到%U级,连续登录%U天,\n可获得%U", new String[]{reqLevel+"",reqDay+"",strInfo});
		
		if(isAcquire){
			strInfo += "\n"+Utilities.manageString(GameText.getText(211), reqDay+"")+"(/cff0000已领取/p)";
		}
		return strInfo;
	}
	
	/* 领取连续登录奖励 */
	public static void doActorLoginRewardGet(UIHandler uiHandler,ActorLoginReward actorLoginReward){
		if(uiHandler == null || actorLoginReward == null)return;
		Player myPlayer = GameWorld.myPlayer;
		if(myPlayer == null)return;
		Message msg = new Message(11073);
		// The tier is identified to the server by its required day count alone.
		msg.putInt(actorLoginReward.reqDay);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				StringBuffer sb = new StringBuffer();
				short allsize = msg.getShort();
				if(allsize < 0){
					UIHandler.alertMessage(msg.getString());
				}else{
					int size = msg.getInt();
					if(size > 0)
					{
						// A positive flag means the rest of the reply is an item grant. Otherwise
						// the leaf and copper amounts follow and are added to the player's values
						// 12 and 13.
						byte isItem = msg.getByte();
						if(isItem > 0)
						{
							String strGainItem = MsgHandler.processAddItemMsg(msg,
									2);
							sb.append(strGainItem);
						}
						else 
						{
							int money2 = msg.getInt();
							int money3 = msg.getInt();
							myPlayer.addValue(12,
									money2);
							myPlayer.addValue(
									13, money3);
							UIHandler.updateWorldPlayerInfoUI();
							if (money2 > 0) {
								sb.append(money2
										+ "金叶"
										+ "\n");
							}
							if (money3 > 0) {
								sb.append(money3
										+ "铜币"
										+ "\n");
							}
						}
					}
					UIObject uiobj = uiHandler.getUIObject();
					if(uiobj!=null)
					{
						// This sends a second blocking request to reload the tiers. The result
						// alert is shown only when the handler still has a UIObject.
						uiobj.setActorloginreward(ActorLoginReward.doActorLoginRewardList());
						UIHandler.updteDataToActorLoginReward(uiHandler);
						UIHandler.alertMessage(sb.toString());
					}
				}
			}
		}
	}
	
	/* 显示连续登录奖励菜单 */
	public static void doActorLoginRewardMenu(ActorLoginReward actorLoginReward,UIHandler uiHandler) {
		if (uiHandler == null || actorLoginReward == null)
			return;
		Vector menuList = new Vector();
		Vector eventList = new Vector();
		// The option with event -1 is always added first. The claim option with event 11313 is
		// added only when isGet is true.
		Tool.addChoiceMenu(menuList, GameText.getText(4), eventList, -1);
		if(actorLoginReward.isGet){
			Tool.addChoiceMenu(menuList, GameText.getText(67), eventList, 11313);
		}
		UIHandler.createAreaMessageWin(actorLoginReward.getInfo(), Tool.getStringArrayByVector(menuList), eventList,
				UIAction.getUIActionInstance(), (byte) 47, uiHandler);
	}
}
