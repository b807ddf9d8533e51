/*
 * One class plays two roles: the container for the cumulative top-up activity (total, maximum,
 * tier list, description) and each tier in that list (threshold, reward item, claim status).
 * doGetChargeActivityLists parses the server reply into a container and opens its UI. Claiming a
 * tier through doGetChargeActivityItem marks that tier as claimed and refreshes the same UI with
 * the container.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class ChargeActivity {
	public static boolean isChargeActivityOpen = false;
	/**
	 * getStatusText maps each of these status values to its label.
	 */
	public static final byte STATUS_CANNOT_GET = 0;// 累计充值后，可以领取
	public static final byte STATUS_CAN_GET = 1;// 立即领取
	public static final byte STATUS_HAS_GET = 2;// 领取完毕
	
	public int chargeTotal;
	public int maxChargeTotal;
	public Vector vChangeActivityLists;//累计充值活动
	public int demand;//累计充值数量
	public Item item;
	public byte status;//领取状态
	public String desc;
	
	/**
	 * 获取累计充值活动信息
	 */
	public static void doGetChargeActivityLists(){
		Message msg = new Message(11120);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte rs = msg.getByte();
				if (rs < 0) {
					UIHandler.alertMessage(msg.getString());
					return;
				}
				ChargeActivity chargeActivity = new ChargeActivity();
				chargeActivity.chargeTotal = msg.getInt();//累计多少钱
				chargeActivity.maxChargeTotal = msg.getInt();
				chargeActivity.vChangeActivityLists = new Vector(); 
				byte size = msg.getByte();
				// Tier fields are read in a fixed order; an exception while parsing the reward is
				// swallowed, and the status byte is read next regardless.
				for(int i=0;i<size;i++){
					ChargeActivity chargeActivitydata = new ChargeActivity();
					chargeActivitydata.demand = msg.getInt();
					chargeActivitydata.item = new Item();
					try{
					Item.fromBytesAtts2(chargeActivitydata.item, msg);//可获得奖励道具
					// The quantity arrives as an int and is cut to a short.
					chargeActivitydata.item.quantity = (short)msg.getInt();
					// The reward is shown with full durability.
					chargeActivitydata.item.durability = chargeActivitydata.item.durMax;
					}catch(Exception e){
						
					}
					chargeActivitydata.status = msg.getByte();
					chargeActivity.vChangeActivityLists.addElement(chargeActivitydata);
				}
				chargeActivity.desc = msg.getString();
				UIHandler.createChargeActivityUI(chargeActivity);
			}
		}
	}
	
	
	/**
	 * 
	 * 领取累计充值活动道具
	 */
	public void doGetChargeActivityItem(UIHandler uiHandler,int itemid,byte index){
		if(uiHandler == null) return;
		Message msg = new Message(11121);
		msg.putInt(itemid);
		msg.putByte(index);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte rs = msg.getByte();
				if (rs < 0) {
					UIHandler.alertMessage(msg.getString());
					return;
				}
				// MsgHandler.processAddItemMsg handles the granted items and returns the text that
				// is alerted.
				UIHandler.alertMessage(MsgHandler.processAddItemMsg(msg, 2));
				ChargeActivity tempchargeActivity = getChargeActivity(index);
				if(tempchargeActivity != null){
					tempchargeActivity.status = ChargeActivity.STATUS_HAS_GET;
					// Writes the same object back at its index, since the status change already
					// updated the tier in place.
					vChangeActivityLists.setElementAt(tempchargeActivity, index);
				}
				UIObject uiObj = uiHandler.getUIObject();
				if (uiObj != null) {
					// Rebinds the UI to this container before refreshing it.
					uiObj.object = this;
					UIHandler.updateDatatoChargeActivityUI(uiHandler);
				}
			}
		}
	}
	
	public ChargeActivity getChargeActivity(int index){
		// Returns null for a missing or empty list or an index that Tool.isArrayIndexOutOfBounds
		// rejects.
		if (vChangeActivityLists == null || vChangeActivityLists.size() < 1 || Tool.isArrayIndexOutOfBounds(index, vChangeActivityLists))
			return null;
		return (ChargeActivity) vChangeActivityLists.elementAt(index);
	}
	
	public String getStatusText(){
		// Any status outside the three constants yields an empty string.
		String str = "";
		switch(status){
		case ChargeActivity.STATUS_CANNOT_GET:
			str = "未可领";
			break;
		case ChargeActivity.STATUS_CAN_GET:
			str = "可领";
			break;
		case ChargeActivity.STATUS_HAS_GET:
			str = "已领";
			break;
		}
		return str;
	}
}
