/*
 * A character slot on the account, used by the character select and create screens; it adds race
 * and model to Player. The job and the body icon are computed from race and sex. doOpenVIP runs a
 * blocking two-step server exchange: fetch the offer, ask the user to confirm, then buy.
 */
package com.hz.actor;

import com.hz.core.Item;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

/**
 * 帐号下的一个角色(选择、创建角色时用)：种族、性别、职业、造型
 */
public class ListPlayer extends Player {
	/** 0东方 1西方 */
	public byte race;
	/** 造型0至2 */
	public byte model;

	public byte getRace() {
		return race;
	}

	public void setRace(byte race) {
		this.race = race;
	}

	public byte getModel() {
		return model;
	}

	public void setModel(byte model) {
		this.model = model;
	}

	/** 按种族定职业：jobIndex 0近战 1法术，东方为1、2，西方为3、4 */
	public void initJobByRace(int jobIndex) {
		// For example, race 1 (west) with jobIndex 1 gives job 3 + 1 = 4.
		job = (byte) ((race == 0 ? 1 : 3) + jobIndex);
	}

	/** 种族、性别定身体造型：1001东方男 1002东方女 1003西方男 1004西方女 */
	public void setStyleDataToIcon() {
		// For example, race 1 and sex 1 give 1001 + 2 + 1 = 1004. This relies on sex being 0 or 1.
		icon1 = 1001 + race * 2 + sex;
		icon2 = 0;
		icon3 = 0;
	}

	/**
	 * VIP特权页: the server's offer (MsgHandler.MSG_VIP_INFO); OK buys it (MSG_VIP_BUY, paid through
	 * the billing), which renews the VIP card vipItem (bag slot 17) and sets the VIP level.
	 */
	public static void doOpenVIP(Item vipItem, UIHandler parent) {
		Message msg = new Message(MsgHandler.MSG_VIP_INFO);
		// A return value of 10 is the dialog's OK; any other answer, or a failed info request,
		// stops before anything is bought.
		if (!MsgHandler.waitForRequest(msg) || UIHandler.waitForTwiceSureUI("VIP特权", MsgHandler.getReceiveMsg().getString(), 3) != 10) {
			return;
		}
		msg = new Message(MsgHandler.MSG_VIP_BUY);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			// A negative first byte marks a refusal, and the text that follows is shown to the
			// user.
			if (msg.getByte() < 0) {
				UIHandler.alertMessage(msg.getString());
				return;
			}
			GameWorld.myPlayer.vipLevel = msg.getByte();
			long left = msg.getLong();
			if (vipItem != null) {
				vipItem.expireTime = System.currentTimeMillis() + left;
			}
			UIHandler.alertMessage("VIP开通成功！");
		}
	}
}
