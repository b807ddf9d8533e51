/*
 * Holds the client-side state of a furnace shop and drives its server exchanges. doOpenFurnaceShop
 * sends the shop id, decodes a fresh Furnace from the reply and hands it to the furnace UI. Later
 * actions (opening a craftsman, refining, buying more runs) take that Furnace back from the
 * handler's UIObject, confirm with the player, check funds and send a request. They then overwrite
 * the object's fields from the reply and redraw the UI. GameWorld.shopID, set when the shop opens,
 * is sent with every later furnace request, so the shop must be opened first.
 */
package com.hz.core;

import com.hz.actor.Model;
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
 * 
 * @describe:熔炉数据
 */

public class Furnace {
	/** 熔炉状态以及数据 **/
	/**剩余次数**/
	public byte refineNum;        
	/**次数上限**/
	public byte maxRefineNum;    
	/**今剩余的次数**/
	public int todayRefineNum;      
	/**今日还可以增加的次数**/
	public int maxTodayRefineNum;  
	/**熔炉品质**/
	public int furnaceQuality;      
	/**熔炉等级**/
	public byte furnaceLevel;
	/**操作的价格**/
	public int costMoney1;
	/**操作的价格**/
	public int costMoney2;
	/**操作的价格**/
	public int costMoney3;
	/**增加的价格**/
	public int incTotalRefineNumCost;
	/**提示**/
	public String tips; 
	/**是否是第一次点击常规**/
	public boolean isFirst = true;
	/**熔炉大师**/
	public Vector vCraftsman;
	/**熔炉战利品**/
	public Vector vItem;
	
	/**
	 * Currency code for a refine. The values 0, 1 and 2 choose which argument of
	 * Model.checkEnoughMoney carries moneyvalue; any other value skips the funds check but is
	 * still sent.
	 */
	public byte  moneytype;
	/**
	 * Amount sent with the refine request and checked against the chosen currency.
	 */
	public int moneyvalue;
	/**
	 * Count shown in the buy-more-runs prompt next to incTotalRefineNumCost.
	 */
	public byte  cancreatenum;
	/**
	 * Text appended to the one-time currency confirmation in doOperateFurnace.
	 */
	public String firstdesc;
	/**
	 * Item from the last open or refine reply, with durability raised to durMax; a refine reply
	 * without an item sets this to null.
	 */
	public Item item;
	
	/**
	 * True for a null or empty list and skips null entries; returns false at the first closed
	 * craftsman, so [open, null, closed] gives false.
	 */
	public boolean isCraftsmanOpenAll(){
		boolean all = true;
		if(vCraftsman==null||vCraftsman.size()<=0){
			return all;
		}else{
			for(int i=0;i<vCraftsman.size();i++){
				Craftsman craftman = (Craftsman)vCraftsman.elementAt(i);
				if(craftman==null){
					continue;
				}
				if(craftman.isOpen==false){
					return false;
				}
			}
		}
		return all;
	}
	
	public static void doOpenFurnaceShop(short shopId){
		Message msg = new Message(11514);
		msg.putShort(shopId);
		// Stored before the request, so later furnace messages carry this shop id even if this
		// request fails.
		GameWorld.shopID = shopId;
		boolean rs = MsgHandler.waitForRequest(msg);		
		if (rs) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				Furnace furnace = new Furnace();
				// Fields are read in the server's reply order; adding or reordering a read shifts
				// every later value.
				furnace.refineNum = msg.getByte();
				furnace.maxRefineNum = msg.getByte();
				furnace.todayRefineNum = msg.getInt();
				furnace.maxTodayRefineNum = msg.getInt();
				furnace.furnaceQuality = msg.getInt();
				furnace.furnaceLevel = msg.getByte();
				furnace.costMoney1 = msg.getInt();
				furnace.costMoney2 = msg.getInt();
				furnace.costMoney3 = msg.getInt();
				furnace.incTotalRefineNumCost = msg.getInt();
				furnace.tips = msg.getString();
				furnace.vCraftsman = new Vector();
				byte vCraftSize = msg.getByte();
				for(int i=0;i<vCraftSize;i++){
					Craftsman craftsman = Furnace.getCraftsmanfrombyte(msg);
					if(craftsman==null){
						continue;
					}
					furnace.vCraftsman.addElement(craftsman);
				}
				
				// An optional item block follows this flag; exceptions while parsing it are
				// swallowed and the remaining fields are still read.
				boolean isHasItem = msg.getBoolean();
				if(isHasItem==true){
					try{
						Vector temv = new Vector();
						furnace.item = new Item();
						Item.fromBytesAtts2(furnace.item, msg);
						furnace.item.durability = furnace.item.durMax;
						temv.addElement(furnace.item);
						GameWorld.doGetItemSuit(temv);
					}catch(Exception ex){}
				}
				furnace.cancreatenum = msg.getByte();
				furnace.firstdesc = msg.getString();
				UIHandler.createFurNaceUI(furnace);
			}
		}
	}
	
	
	/**
	 * Reads one craftsman record in order: id byte, open flag, price int, then name and
	 * description strings. Always returns a new object.
	 */
	public static Craftsman getCraftsmanfrombyte(Message msg){
		Craftsman craftsman = new Craftsman();
		craftsman.id = msg.getByte();
		craftsman.isOpen = msg.getBoolean();
		craftsman.price = msg.getInt();
		craftsman.name = msg.getString();
		craftsman.desc = msg.getString();
		return craftsman;
	}
	
	public static void doOpenCraftsmanMenu(UIHandler uiHandler,Craftsman craftsman){
		if(uiHandler==null){
			return;
		}
		if(craftsman==null){
			return;
		}
		UIObject uiObj = uiHandler.getUIObject();
		if(uiObj==null){
			return ;
		}
		Furnace furnace = uiObj.getFurnace();
		if(furnace==null){
			return;
		}
		Vector menuList = new Vector();
		Vector eventList = new Vector();
		Tool.addChoiceMenu(menuList, GameText.getText(4),eventList,-1);
		String strinfo = craftsman.desc;
		// While any craftsman is still closed, a random-open entry is added with the craftsman as
		// its event, and the text gains the price; otherwise only the description and the first
		// menu entry show.
		if(furnace.isCraftsmanOpenAll()==false){
			menuList.addElement("随机开启大师");
			eventList.addElement(craftsman);
			strinfo = Utilities.manageString("%U\n\n你可以通过支付/cFF0000%U黄金/p，随机开启一位熔炉大师，提升炼制品质。", new String[]{craftsman.desc,craftsman.price+""});
		}
		UIHandler.createAreaMessageWin(strinfo,
				Tool.getStringArrayByVector(menuList), eventList,
				UIAction.getUIActionInstance(), (byte) 59,
				uiHandler);
	}
	
	public static void doOpenCraftsman(UIHandler uiHandler,Craftsman craftsman){
		if(uiHandler==null){
			return;
		}
		if(craftsman==null){
			return;
		}
		UIObject uiObj = uiHandler.getUIObject();
		if(uiObj==null){
			return ;
		}
		Furnace furnace = uiObj.getFurnace();
		if(furnace==null){
			return;
		}
		Player player = GameWorld.myPlayer;
		if(player==null){
			return;
		}
		String strinfo = Utilities.manageString("继续操作需要支付/cFF0000%U黄金/p,是否确认？", craftsman.price+"");

		// Continues only when the confirmation returns 10, then passes the safe-lock check and a
		// gold check on the price; any failure returns before a request is sent.
		int userchoice = UIHandler.waitForTwiceSureUI(GameText.getText(15),strinfo, 3);
		if(userchoice!=10){
			return;
		}
		if(!SafeLock.doSafeLockVerify()){
			return;
		};
		if(Model.checkEnoughMoney(craftsman.price,0,0)==false){
			return;
		}
		// Sends the shop id and price; the reply replaces the whole craftsman list, then gives the
		// new money1 balance and a message to show.
		Message msg = new Message(11517);
		msg.putShort(GameWorld.shopID);
		msg.putInt(craftsman.price);
		boolean isDone = MsgHandler.waitForRequest(msg);
		if(isDone==false){
			return ;
		}
		msg = MsgHandler.getReceiveMsg();
		if(msg==null){
			return;
		}
		if(furnace.vCraftsman==null){
			furnace.vCraftsman = new Vector();
		}
		// Cleared and refilled rather than replaced, so the Vector already held by the UI's
		// furnace gets the new list.
		furnace.vCraftsman.removeAllElements();
		byte vCraftSize = msg.getByte();
		for(int i=0;i<vCraftSize;i++){
			Craftsman craftsmandata = Furnace.getCraftsmanfrombyte(msg);
			if(craftsmandata==null){
				continue;
			}
			furnace.vCraftsman.addElement(craftsmandata);
		};
			player.money1=msg.getInt();
			UIHandler.alertMessage(msg.getString());
			uiObj.setFurnace(furnace);
			UIHandler.updateWorldPlayerInfoUI();
			UIHandler.updateDatatoFurNaceUI(uiHandler, false);
	}
	
	/**
	 * tempfurnace supplies only the currency and price; every update goes to the Furnace stored in
	 * the UIObject.
	 */
	public static void doOperateFurnace(UIHandler uiHandler,Furnace tempfurnace){
		if(uiHandler==null){
			return;
		}
		if(tempfurnace==null){
			return;
		}
		UIObject uiObj = uiHandler.getUIObject();
		if(uiObj==null){
			return ;
		}
		Furnace furnace = uiObj.getFurnace();
		if(furnace==null){
			return;
		}
		Player player = GameWorld.myPlayer;
		if(player==null){
			return;
		}
		if(!SafeLock.doSafeLockVerify()){
			return;
		};
		// When todayRefineNum equals maxTodayRefineNum, the call becomes the buy-more-runs flow.
		// It passes the UI furnace, whose cancreatenum and incTotalRefineNumCost price the offer.
		if(furnace.todayRefineNum==furnace.maxTodayRefineNum){
			doIncreateFurnaceNum(uiHandler,furnace);
		}else{
			//检测钱够不够
			String strmoneytype = "";
			// For example, moneytype 1 with moneyvalue 50 checks checkEnoughMoney(0, 50, 0) and
			// labels the prompt with the second currency name.
			switch(tempfurnace.moneytype){
			case 0:
				strmoneytype = "黄金";
				if(Model.checkEnoughMoney(tempfurnace.moneyvalue,0,0)==false){
					return;
				}
				break;
			case 1:
				strmoneytype = "金叶";
				if(Model.checkEnoughMoney(0,tempfurnace.moneyvalue,0)==false){
					return;
				}
				break;
			case 2:
				strmoneytype = "铜币";
				if(Model.checkEnoughMoney(0,0,tempfurnace.moneyvalue)==false){
					return;
				}
				break;
			}
			// isFirst is cleared before the dialog, so the currency prompt appears once per
			// Furnace object even if the player cancels it.
			if(furnace.isFirst==true){
				furnace.isFirst =false;
				int userchoice = UIHandler.waitForTwiceSureUI(GameText.getText(15),
						Utilities.manageString("你当前默认使用/cFF0000%U/p进行炼制，是否继续？\n%U", 
						new String[]{strmoneytype,furnace.firstdesc}), 3);
				if(userchoice!=10){
					return;
				}
			}
			Message msg = new Message(11515);
			msg.putShort(GameWorld.shopID);
			msg.putByte(tempfurnace.moneytype);
			msg.putInt(tempfurnace.moneyvalue);
			boolean isDone = MsgHandler.waitForRequest(msg);
			if(isDone==false){
				return ;
			}
			msg = MsgHandler.getReceiveMsg();
			if(msg==null){
				return;
			}
			String strinfo = null;
			// A leading success flag decides whether a result text and an optional item message
			// follow. The furnace state after it is read in both cases.
			isDone = msg.getBoolean();
			if(isDone==true){
				strinfo = msg.getString();
				boolean ishasitem = msg.getBoolean();
				if(ishasitem == true){
					strinfo += "\n"+MsgHandler.processAddItemMsg(msg,2);
				}
			}
			// Refine replies carry no cost fields, so costMoney1-3 and incTotalRefineNumCost keep
			// their values from the shop-open reply.
			furnace.refineNum = msg.getByte();
			furnace.maxRefineNum = msg.getByte();
			furnace.todayRefineNum = msg.getInt();
			furnace.maxTodayRefineNum = msg.getInt();
			furnace.furnaceQuality = msg.getInt();
			furnace.furnaceLevel = msg.getByte();
			furnace.tips = msg.getString();
			
			if(furnace.vCraftsman==null){
				furnace.vCraftsman = new Vector();
			}
			// Refilled in place, as in doOpenCraftsman.
			furnace.vCraftsman.removeAllElements();
			byte vCraftSize = msg.getByte();
			for(int i=0;i<vCraftSize;i++){
				Craftsman craftsmandata = Furnace.getCraftsmanfrombyte(msg);
				if(craftsmandata==null){
					continue;
				}
				furnace.vCraftsman.addElement(craftsmandata);
			}
			
			boolean isHasItem = msg.getBoolean();
			if(isHasItem==true){
				try{
					Vector temv = new Vector();
					furnace.item = new Item();
					Item.fromBytesAtts2(furnace.item, msg);
					furnace.item.durability = furnace.item.durMax;
					temv.addElement(furnace.item);
					GameWorld.doGetItemSuit(temv);
				}catch(Exception ex){}	
			}else{
				furnace.item = null;
			}
			
			// All three balances are overwritten from the reply, then an optional notice follows
			// its own flag.
			player.money1=msg.getInt();
			player.money2=msg.getInt();
			player.money3=msg.getInt();
			boolean ismeet = msg.getBoolean();
			if(ismeet==true){
				UIHandler.alertMessage(msg.getString());
			};
			uiObj.setFurnace(furnace);
			UIHandler.updateWorldPlayerInfoUI();
			UIHandler.updateDatatoFurNaceUI(uiHandler, false);
			UIHandler.alertMessage(strinfo);
		}
	}
	
	public static void doIncreateFurnaceNum(UIHandler uiHandler,Furnace temfurnace){
		if(uiHandler==null){
			return;
		}
		if(temfurnace==null){
			return;
		}
		UIObject uiObj = uiHandler.getUIObject();
		if(uiObj==null){
			return ;
		}
		Furnace furnace = uiObj.getFurnace();
		if(furnace==null){
			return;
		}
		Player player = GameWorld.myPlayer;
		if(player==null){
			return;
		}
		// The prompt shows cancreatenum and incTotalRefineNumCost from temfurnace, which is the UI
		// furnace itself when called from doOperateFurnace.
		String strinfo = Utilities.manageString("你的次数已经用完，需要增加次数方可继续炼制，增加/c00FF00%U/p次需要/cFF0000%U/p,是否要增加？",
				new String[]{temfurnace.cancreatenum+"",temfurnace.incTotalRefineNumCost+"黄金"});
		int userchoice = UIHandler.waitForTwiceSureUI(GameText.getText(15),strinfo, 3);
		if(userchoice!=10){
			return;
		}
		// The gold check runs only after the player confirms.
		if(Model.checkEnoughMoney(temfurnace.incTotalRefineNumCost,0,0)==false){
			return;
		}
		Message msg = new Message(11516);
		msg.putShort(GameWorld.shopID);
		msg.putInt(temfurnace.incTotalRefineNumCost);
		boolean isDone = MsgHandler.waitForRequest(msg);
		if(isDone==false){
			return ;
		}
		msg = MsgHandler.getReceiveMsg();
		if(msg==null){
			return;
		}
		// The reply holds the new daily cap, tips, gold balance and a message, in that order. Only
		// maxTodayRefineNum changes among the counters, so the equality test in doOperateFurnace
		// stops matching once the cap differs.
		furnace.maxTodayRefineNum = msg.getInt();
		furnace.tips = msg.getString();
		player.money1=msg.getInt();
		String info = msg.getString();
		UIHandler.updateWorldPlayerInfoUI();
		uiObj.setFurnace(furnace);
		UIHandler.updateDatatoFurNaceUI(uiHandler, false);
		UIHandler.alertMessage(info);
	}
	
	/**
	 * 查看熔炉战利品列表
	 */
	public static void doSeeFurnaceItemLists(){
		Message msg = new Message(11518);
		msg.putShort(GameWorld.shopID);
		boolean isDone = MsgHandler.waitForRequest(msg);
		if(isDone==false){
			return ;
		}
		msg = MsgHandler.getReceiveMsg();
		if(msg==null){
			return;
		}
		// The reply is a group count, then for each group a level, an item count and that many
		// items. Each group becomes a bare Furnace that carries only furnaceLevel and vItem.
		Vector vList = new Vector();
		byte allsize =  msg.getByte();
		for(int j=0;j<allsize;j++){
			byte level = msg.getByte();
			byte size =  msg.getByte();
			Furnace furnace = new Furnace();
			furnace.furnaceLevel = level;
			furnace.vItem = new Vector();
			Item item = null;
			for(int i=0;i<size;i++){
				item = new Item();
				// Items that throw while parsing are left out of their group.
				try{
					Item.fromBytesAtts2(item, msg);
					item.durability = item.durMax;
					furnace.vItem.addElement(item);
				}catch(Exception ex){}	
			}
			GameWorld.doGetItemSuit(furnace.vItem);
			vList.addElement(furnace);
		}
		// No window opens when the reply has no groups.
		if(vList.size()>0){
			UIHandler.createFurNaceItemListUI(vList);
		}
	}
	
	
	
	/**
	 * Returns null for a missing or empty list, or for an index that Tool.isArrayIndexOutOfBounds
	 * rejects.
	 */
	public Item doGetFurnaceItemFromV(int index){
		if(vItem==null||vItem.isEmpty()==true||Tool.isArrayIndexOutOfBounds(index, vItem)==true){
			return null;
		}
		return (Item)(vItem.elementAt(index));
	}
	
}
