/*
 * Lists arena score rewards and claims one. checkScoreReward reads each reward's threshold, its
 * state, and either an item list or three money amounts into element objects kept in a holder's
 * allList, then opens the reward UI with that holder. doGetScoreReward works on one element: it
 * sends its rwId, applies the result, and toggles labels in that row's widget.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWidget;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class NewArenaReward {
	public Vector allList;
	public int rwId;
	public int rwTotalScore;
	public byte rwState;
	public Vector rwItemList;
	public Item item;
	public short rwMoney1;
	public short rwMoney2;
	public short rwMoney3;
	/**
	 * These are values for rwState as sent by the server. Locally only STATUS_HAS_GET is set,
	 * after a claim.
	 */
	public static final byte STATUS_CANNOT_GET = 1;
	public static final byte STATUS_HAS_GET = 2;
	public static final byte STATUS_CAN_GET = 3;

	public static void checkScoreReward(UIHandler uiHandler){
		Message msg = new Message(MsgHandler.MSG_ARENA_REWARD_LIST);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte rs = msg.getByte();
				if (rs >= 0) {
					NewArenaReward newArenaReward = new NewArenaReward();
					newArenaReward.allList = new Vector();
					byte size = msg.getByte();
					for(int i = 0; i <size; i++){
						NewArenaReward tempNewArenaReward = new NewArenaReward();
						tempNewArenaReward.rwId = msg.getInt();
						tempNewArenaReward.rwTotalScore = msg.getInt();
						tempNewArenaReward.rwState = msg.getByte();
						// Reward layout: a count byte, then, if it is positive, an item count
						// byte. A positive item count is followed by that many items, each with a
						// quantity byte; otherwise three short money amounts follow. A failure
						// during parsing keeps the entry with whatever fields were already filled.
						boolean isHasReward = msg.getBoolean();
						if(isHasReward){
							try {
							byte rwSize = msg.getByte();
							if(rwSize > 0){
								byte itemnum = msg.getByte();
								if(itemnum > 0){
								tempNewArenaReward.rwItemList = new Vector();
									for (int j = 0; j < itemnum; j++)
									{
										Item item = new Item();
										Item.fromBytesAtts2(item, msg);
										item.quantity = msg.getByte();
										item.durability = item.durMax;
										tempNewArenaReward.rwItemList.addElement(item);
									}
								}else{
									tempNewArenaReward.rwMoney1 =msg.getShort();
									tempNewArenaReward.rwMoney2 =msg.getShort();
									tempNewArenaReward.rwMoney3 =msg.getShort();
								}
							}
						} catch (Exception e) {}
						}
						newArenaReward.allList.addElement(tempNewArenaReward);
					}
					UIHandler.createNewArenaRewardUI(newArenaReward);
				} else {
					UIHandler.alertMessage(msg.getString());
				}
			}
		}
	}

	public void doGetScoreReward(UIHandler uiHandler, GWidget gw){
		if(uiHandler == null ||gw == null){
			return;
		}
		Message msg = new Message(MsgHandler.MSG_ARENA_REWARD_GET);
		msg.putInt(rwId);
		if(MsgHandler.waitForRequest(msg)){
			msg = MsgHandler.getReceiveMsg();
			if(msg != null){
				Player myPlayer = GameWorld.myPlayer;
				if (myPlayer != null) {
					byte rs = msg.getByte();
					if (rs < 0)
						UIHandler.alertMessage(msg.getString());
					else {
						// The first byte after the result is discarded; the item count follows it.
						msg.getByte();
						byte itemnum = msg.getByte();
						if (itemnum > 0) {
							// rwState changes only if processAddItemMsg returns without throwing,
							// while the labels below are switched in either case.
							try {
								String itemMsg = MsgHandler.processAddItemMsg(msg, 2);
								UIHandler.alertMessage("你获得：" + itemMsg);
								rwState = STATUS_HAS_GET;
							} catch (Exception e) {}
						} else {
							// The three ints replace the player's money totals. The message shows
							// the amounts stored on this entry when the list was loaded.
							int money1 = msg.getInt();
							int money2 = msg.getInt();
							int money3 = msg.getInt();
							String info = Utilities.manageString(
									"恭喜获得：黄金%U,金叶%U,铜币%U",
									new String[] {
										PowerString.makeColorString(rwMoney1+"",65280),
										PowerString.makeColorString(rwMoney2+"",65280),
										PowerString.makeColorString(rwMoney3+"",65280) });
							UIHandler.alertMessage(info);
							myPlayer.money1 = money1;
							myPlayer.money2 = money2;
							myPlayer.money3 = money3;
							UIHandler.updateWorldPlayerInfoUI();
							rwState = STATUS_HAS_GET;
						}

						// gw must be a GLinePanel. Its children with events 17605 and 17606 are
						// hidden and the child with 17612 is shown.
						GLabel gl = (GLabel)((GLinePanel)gw).getJavaChildByEvent(17605);
						if(gl!= null){
							gl.setShow(false);
						}
						GLabel gl1 = (GLabel)((GLinePanel)gw).getJavaChildByEvent(17612);
						if(gl1!= null){
							gl1.setShow(true);
						}
						GLabel gl2 = (GLabel)((GLinePanel)gw).getJavaChildByEvent(17606);
						if(gl2!= null){
							gl2.setShow(false);
						}
				}
			}
		}
	}
	}
	/**
	 * Returns null when allList is missing or empty, or the index is out of range.
	 */
	public NewArenaReward getNewArenaReward(int index){
		return ((allList != null && allList.size() >= 1) && !Tool.isArrayIndexOutOfBounds(index, allList)) ? (NewArenaReward)allList.elementAt(index) :null;
	}
}
