/*
 * Asks the server which bag items it will auto-sell, shows them in the auto-sell UI, and on
 * confirmation sells them and applies the result locally. doGetItemLists builds an AutoSellItem
 * from the list reply. The UI later calls doSellItem on that instance, which sends vItemLists and
 * reads back the removed entries and the new currency totals. Both requests block in
 * MsgHandler.waitForRequest and then read the reply from MsgHandler.getReceiveMsg.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class AutoSellItem {
	public Vector vItemLists;//背包物品列表
	/**
	 * Sum of unit prices, not multiplied by quantity; e.g. an entry with quantity 3 at price 10
	 * plus an entry with quantity 1 at price 5 gives 15.
	 */
	public int allpices;
	public static void doGetItemLists(){
		Player player = GameWorld.myPlayer;
		if(player == null) return;
		PlayerBag bag = player.bag;
		if(bag == null) return;
		Message msg = new Message(MsgHandler.MSG_AUTO_SELL_LIST);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte size = msg.getByte();
				if(size < 1)return;
				AutoSellItem autoSellItem = new AutoSellItem();
				autoSellItem.vItemLists = new Vector();
				// Every field of an entry is read in order even when unused, which keeps the read
				// position aligned; an entry whose slot is empty in the local bag is consumed but
				// skipped.
				for(int i=0;i<size;i++){
					msg.getString();//物品名称
					short quantity = msg.getShort();//自动出售的物品数量
					msg.getByte();//自动出售的物品品阶
					short slotpos = msg.getShort();//物品位置
					msg.getInt();//对应的属性
					int price = msg.getInt();//出售单价
					Item tempItem = bag.getItem(slotpos);
					if(tempItem != null){
						// Writes the server's quantity and price onto the Item that bag.getItem
						// returns for that slot.
						tempItem.quantity = quantity;
						tempItem.price = price;
						autoSellItem.allpices += price;
						autoSellItem.vItemLists.addElement(tempItem);
					}
				}
				// If no listed entry matches a bag item, no UI opens.
				if(autoSellItem.vItemLists.size() > 0){
					UIHandler.createAutoSellUI(autoSellItem);
				}
			}
		}
	}
	/**
	 * The safe-lock check must pass before anything is sent.
	 */
	public void doSellItem(){
		Player player = GameWorld.myPlayer;
		if(player == null) return;
		PlayerBag bag = player.bag;
		if(bag == null) return;
		if(!SafeLock.doSafeLockVerify()) return;
		Message reqmsg = new Message(MsgHandler.MSG_AUTO_SELL);
		// The entry count goes as a byte, then each item adds its id, slot and quantity.
		reqmsg.putByte((byte)vItemLists.size());
		for(int k = 0;k < vItemLists.size();k++){
			Item tempItem = (Item)vItemLists.elementAt(k);
			if(tempItem != null){
				reqmsg.putInt(tempItem.id);
				reqmsg.putShort(tempItem.slotPos);
				reqmsg.putShort(tempItem.quantity);
			}
		}
		if(MsgHandler.waitForRequest(reqmsg)){
			reqmsg = MsgHandler.getReceiveMsg();
			if (reqmsg != null){
				byte tempsize = reqmsg.getByte();
				// A negative count means failure with a text reason; otherwise it is the number of
				// sold entries that follow.
				if(tempsize < 0){
					UIHandler.alertMessage(reqmsg.getString());
					return;
				}
				String strAlertinfo = "";
				for(int j = 0;j < tempsize;j++){
					reqmsg.getInt();
					short itemcount = reqmsg.getShort();
					short itempos = reqmsg.getShort();
					Item tempitem = bag.getBagItemBySlotPos(itempos);
					if(tempitem != null){
						strAlertinfo = new StringBuilder(String.valueOf(strAlertinfo)).append("\n").append(tempitem.getNameInfo()).append("X").append(itemcount).toString();
					}
					// The slot is reduced even when no local item was found for the alert line.
					bag.removeBagItemByPos(itempos, itemcount);
				}
				// The first three ints replace the player's currency totals; the fourth is the
				// amount earned and appears only in the alert.
				int money1 = reqmsg.getInt(),money2 = reqmsg.getInt(),money3 = reqmsg.getInt(),getmoney = reqmsg.getInt();
				player.money1 = money1;
				player.money2 = money2;
				player.money3 = money3;
				UIHandler.alertMessage(Utilities.manageString("成功出售以下道具：%U\n获得：%U铜币", new String[]{strAlertinfo,new StringBuilder(String.valueOf(getmoney)).toString()}));
				// Refreshes the shop UI of type 42 if it is open, then the world player info.
				UIHandler xmlUI = UIHandler.getUIByType(42, 0);
				if (xmlUI != null) 
					UIHandler.updateDataToShopItemUI(xmlUI);
				UIHandler.updateWorldPlayerInfoUI();
			}
		}
	}
}
