/*
 * Parses and shows the recharge reward description: doPayDesList requests it and either refreshes
 * the open UI or creates a new one, and processPayDes reads one reply in a fixed order. The same
 * class is reused for the nested entries, so the achievement entries fill only
 * achieveID/category/gainValue and the list entries fill iscanType/achieveID/category/item. The
 * isCanGet/isHasGet/isNotReach checks apply to those list entries through iscanType.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class PayDescribe {
	public static final byte PAYDESCRIBE_CANGET = 1;// 可领取
	public static final byte PAYDESCRIBE_HASGET = 2;// 已领取
	public static final byte PAYDESCRIBE_NOT_REACH = 3;// 未达到
	public String topDesc;
	public String bottomDesc;
	public MyPet mypet;
	public Item item1;
	public Item item2;
	public Vector achievementInfo;// 累计充值类型Vector 里面存的为PayDesccribe
	public int chargeMoney;// 累计充值金额或订单奖励类型里面充值金额
	public int achieveMoney;// 成就奖励要显示的充值金额

	public boolean isCanGet() {
		return iscanType == PAYDESCRIBE_CANGET;
	}

	public boolean isHasGet() {
		return iscanType == PAYDESCRIBE_HASGET;
	}



	public boolean isNotReach() {
		return iscanType == PAYDESCRIBE_NOT_REACH;
	}

	/**
	 * The Message must be positioned just after the leading flag that doPayDesList consumes. Each
	 * optional pet or item is preceded by a boolean, and a failed item parse is swallowed, leaving
	 * it partly filled.
	 */
	public static PayDescribe processPayDes(Message msg) {
		PayDescribe paydesc = new PayDescribe();
		// These two vectors start empty and are not filled by this parser.
		paydesc.itemType = new Vector();
		paydesc.itemfalsh = new Vector();
		paydesc.achievementInfo = new Vector();
		paydesc.chargeMoney = msg.getInt();
		paydesc.topDesc = msg.getString();
		paydesc.bottomDesc = msg.getString();
		boolean flag = msg.getBoolean();
		if (flag) {
			paydesc.mypet = MyPet.fromBytesInfo(msg, GameWorld.myPlayer);
		}
		flag = msg.getBoolean();
		if (flag) {
			try {
				paydesc.item1 = new Item();
				Item.fromBytesAtts2(paydesc.item1, msg);
				paydesc.item1.durability = paydesc.item1.durMax;
			} catch (Exception e) {
			}
		}
		flag = msg.getBoolean();
		if (flag) {
			try {
				paydesc.item2 = new Item();
				Item.fromBytesAtts2(paydesc.item2, msg);
				paydesc.item2.durability = paydesc.item2.durMax;
			} catch (Exception e) {
			}
		}
		// Signed byte count of achievement entries; zero or negative adds none.
		byte rs = msg.getByte();
		if (rs != 0) {
			int i = 0;
			for (i = 0; i < rs; i++) {
				PayDescribe achievedata = new PayDescribe();
				achievedata.achieveID = msg.getInt();
				achievedata.category = msg.getByte();
				achievedata.gainValue = msg.getInt();
				paydesc.achievementInfo.addElement(achievedata);
			}
		}
		paydesc.achieveMoney = msg.getInt();
		paydesc.reqLevel = msg.getByte();
		paydesc.count = msg.getInt();
		paydesc.exp = msg.getInt();

		int size = msg.getInt();
		paydesc.paydescribeList = new Vector();
		for (int i = 0; i < size; i++) {
			PayDescribe paydescribedata = new PayDescribe();
			paydescribedata.iscanType = msg.getByte();// 0
			// Read as a short here, while achievement entries read achieveID as an int.
			paydescribedata.achieveID = msg.getShort();// key
			paydescribedata.category = msg.getByte();// 1
			boolean ishasitem = msg.getBoolean();// 2
			if (ishasitem) {
				paydescribedata.item = new Item();
				// The quantity is a short on the wire here, unlike the int read by OnLineReWard.
				paydescribedata.item.quantity = msg.getShort();
				try {
					Item.fromBytesAtts2(paydescribedata.item, msg);
					paydescribedata.item.durability = paydescribedata.item.durMax;
				} catch (Exception e) {

				}
			}
			paydesc.paydescribeList.addElement(paydescribedata);
		}
		return paydesc;
	}

	public static void doPayDesList(UIHandler uiHandler) {
		Message msg = MsgHandler.createPayDescribe();
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				// false means there is no description to show, so the pay info list UI opens
				// instead.
				boolean flag = msg.getBoolean();
				if (flag) {
					PayDescribe payDescObject = PayDescribe.processPayDes(msg);
					// 界面已经打开，刷新数据，
					if (uiHandler != null) {
						UIObject uiObject = UIObject.getUIObj(uiHandler);
						if (uiObject != null) {
							uiObject.setPaydescribe(payDescObject);
							UIHandler.updateDataToPayDescribe(uiHandler, 0,
									false);
						}
					} else {
						UIHandler.createPayDescribeUI(payDescObject);
					}
				} else {
					UIHandler.createPayInfoListUI();
				}
			}
		}
	}

	public byte iscanType;// 0
	public int achieveID;// 1
	public byte category;// 2
	public byte reqLevel;
	public int gainValue;
	public int count;// 3
	public int exp;// 4
	public Vector paydescribeList;
	public Vector itemType;
	public Vector itemfalsh;
	public Item item;

}
