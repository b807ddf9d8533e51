/*
 * Buys a wedding invitation card in two server round trips. The first asks the price for the given
 * card type, and the price text is shown in a confirmation dialog. Once the user confirms, passes
 * the safe-lock check and has enough money locally, the purchase is sent. The reply's three money
 * balances are stored on the player.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

/**
 * 结婚
 */
public class Marry {

	//婚宴请柬类型：普通
	public static final byte WEDDING_CARD_TYPE_ORDINARY=1;
	//婚宴请柬类型：豪华
	public static final byte WEDDING_CARD_TYPE_LUXURY=2;
	
	/**
	 * 请求婚宴请柬
	 * @param cardType　婚宴请柬类型：1: 普通; 2: 豪华;
	 */
	public static void doMarryInvitationCard(byte cardType) {
		Player me = GameWorld.myPlayer;
		if(me == null) return;
		Message sendMsg = new Message(MsgHandler.MSG_MARRY_CARD_PRICE);
		sendMsg.putByte(cardType);
		if(MsgHandler.waitForRequest(sendMsg)) {
			sendMsg = MsgHandler.getReceiveMsg();
			if(sendMsg != null) {
				// A negative result byte means the server refused; its string is shown and no
				// price fields are read.
				byte rs = sendMsg.getByte();
				if(rs<0) {
					UIHandler.alertMessage(sendMsg.getString()); 
				}else {
					int moneyType= sendMsg.getInt();
					int moneyValue=sendMsg.getInt();
					String hintText=sendMsg.getString();
					int index=UIHandler.waitForTwiceSureUI(GameText.getText(15), hintText, 3);
					// 20: 用户取消
					if(index != 20) {
						if(SafeLock.doSafeLockVerify()) {
							switch(moneyType) {
							// moneyType picks which of the three checkEnoughMoney slots receives
							// the price (11 first, 12 second, 13 third); a failed check returns
							// before the purchase is sent, and any other type skips the check.
							case 11:if(!Model.checkEnoughMoney(moneyValue, 0, 0))return;break;
							case 12:if(!Model.checkEnoughMoney(0,moneyValue, 0))return;break;
							case 13:if(!Model.checkEnoughMoney(0, 0, moneyValue))return;break;
							}
							sendMsg = new Message(MsgHandler.MSG_MARRY_CARD_BUY);
							sendMsg.putByte(cardType);
							if(MsgHandler.waitForRequest(sendMsg)) {
								sendMsg = MsgHandler.getReceiveMsg();
								if(sendMsg != null) {
									rs = sendMsg.getByte();
									UIHandler.alertMessage(sendMsg.getString());
									// Balances are read only when the purchase result is
									// non-negative, in the order money1, money2, money3.
									if(rs >= 0) {
										//money1
										me.money1 = sendMsg.getInt();
										//money2
										me.money2 = sendMsg.getInt();
										//money3
										me.money3 = sendMsg.getInt();
									}
								}
							}//end 送出请求消息
						}//end 验证密码
					}//end selected
				}//end 可以使用婚宴请柬
			}//end 接收消息
		}//end 送出消息
	}//end doMarryInvitationCard
	
}
