/*
 * Holds one city's details as decoded from a server reply and runs the actions offered on the city
 * info screen. doViewCityInfo fetches and decodes a City. doCityMenuButton maps a menu event to a
 * rename, a sign edit, a money withdrawal or a city jump. After a successful edit the info UI is
 * redrawn from the same instance. Each action blocks on a request, and local fields change only
 * after that request succeeds.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.main.GameForm;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

public class City {

	public int masterId;

	public boolean isOtherPlayer = false;

	public byte race = 0;
	public String cityScaleName = "";
	public byte cityBranch = 0;
	public byte cityStatus = 0;
	public String cityStatusName = "";
	public int prosperityDegree = 0;
	public int armyStrength = 0;
	public int money1 = 0;
	public int money2 = 0;
	public int money3 = 0;
	public byte storageNum = 0;

	public String cityName = "";
	public String citySign = ""; // 城市签名
	public int icon1 = 0;
	public int icon2 = 0;
	public int icon3 = 0;

	public byte masterLevel = 0;
	public String masterName = "";
	public String masterCountryName = "";
	public String masterUnionName = "";

	public int getMasterId() {
		return masterId;
	}

	GameSprite sprite;

	public GameSprite getMasterSprite() {
		// The sprite is built once from the icons and cached, so later icon changes on this
		// instance do not alter it.
		if (sprite == null) {
			sprite = GameSprite.createSpriteByIcon(icon1, icon2, icon3, false);
		}
		return sprite;
	}

	public static City fromBytes(Message msg) {
		City city = new City();
		// Fields are read in the server's order. If a read throws, fields already read keep their
		// values and the rest stay at their defaults, so a City is still returned.
		try {
			city.cityName = msg.getString();
			city.cityScaleName = msg.getString();
			city.cityStatusName = msg.getString();
			city.citySign = msg.getString();
			city.masterId = msg.getInt();
			city.masterName = msg.getString();
			city.masterLevel = msg.getByte();
			city.icon1 = msg.getInt();
			city.icon2 = msg.getInt();
			city.icon3 = msg.getInt();
			city.prosperityDegree = msg.getInt();
			city.armyStrength = msg.getInt();
			city.masterCountryName = msg.getString();
			city.masterUnionName = msg.getString();
			// 提取金钱
			city.money1 = msg.getInt();
			city.money2 = msg.getInt();
			city.money3 = msg.getInt();
		} catch (Exception e) {
		}
		return city;
	}

	/**
	 * 提取金钱
	 * 
	 */
	public boolean doGetMoney() {
		boolean isSuccess = false;
		// When all three balances are zero, the user is told the vault is empty and no request is
		// sent.
		if (money1 == 0 && money2 == 0 && money3 == 0) {
			UIHandler.alertMessage("城市金库已经没有金钱可以提现！");
		} else {

			Message msg = MsgHandler.createGetCityMoneyMsg(masterId);
			if (MsgHandler.waitForRequest(msg)) {
				Message reciveMsg = MsgHandler.getReceiveMsg();
				if (reciveMsg != null) {
					// The reply holds the three amounts withdrawn. They are subtracted here and
					// credited to the local player. For example, money1 500 and a reply of 500
					// leaves 0 here and adds 500 to player value 11.
					int _money1 = reciveMsg.getInt();
					int _money2 = reciveMsg.getInt();
					int _money3 = reciveMsg.getInt();

					money1 -= _money1;
					money2 -= _money2;
					money3 -= _money3;

					Player player = GameWorld.myPlayer;
					if (player != null) {
						player.addValue(11, _money1);
						player.addValue(12, _money2);
						player.addValue(13, _money3);
					}
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	// 修改城市名称

	public boolean doCityNameModify() {
		boolean isSuccess = false;

		// Renaming needs the safe-lock check to pass first; editing the sign does not.
		if (SafeLock.doSafeLockVerify()) {
			GameForm gameForm = GameForm.createInputForm(
					11, "修改城市名称", "城市名", cityName,
					20, 0);
			Message inputMsg = GameForm.waitForGameForm(gameForm);
			if (inputMsg != null) {
				String newCityName = inputMsg.getString();
				Message msg = MsgHandler.createModifyCityNameMsg(masterId,
						newCityName);
				// Only the success of the request is checked. The reply body is not read, and the
				// typed name is copied locally.
				if (MsgHandler.waitForRequest(msg)) {
					cityName = newCityName;
					isSuccess = true;
				}
			}
		}

		return isSuccess;
	}

	// 修改城市签名

	public boolean doCitySignModify() {
		boolean isSuccess = false;

		GameForm gameForm = GameForm.createInputForm(
				12, "修改城市签名", "签名内容", citySign,
				100, 0);
		Message inputMsg = GameForm.waitForGameForm(gameForm);
		if (inputMsg != null) {
			String newCitySign = inputMsg.getString();
			Message msg = MsgHandler
					.createModifyCitySignMsg(masterId, newCitySign);
			if (MsgHandler.waitForRequest(msg)) {
				citySign = newCitySign;
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	// 查看城市信息

	public static City doViewCityInfo(int modelID) {
		City city = null;
		Message msg = MsgHandler.createBrowseCityInfoMsg(modelID);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				city = City.fromBytes(msg);
			}
		}
		return city;
	}

	// 进入城市
	public static boolean doEnterCity(int targetId) {
		Message msg = MsgHandler.createJumpCityMessage(targetId, 64);
		return MsgHandler.waitForRequest(msg, 90, 180);
	}

	// 查看城市信息界面的菜单执行判断
	public static void doCityMenuButton(int eventType, City city,
			UIHandler uiHandler) {
		if (city != null) {
			boolean isSuccess = false;
			switch (eventType) {
			case 11140:
				// 通报修改城市名字
				isSuccess = city.doCityNameModify();
				break;

			case 11141:
				isSuccess = city.doCitySignModify();
				break;

			case 11142:
				// 取走城市的钱
				isSuccess = city.doGetMoney();
				break;

			case 11143:
				// 进入城市准备

				if (uiHandler != null && uiHandler.getUIObject() != null) {
					// Entering a city never sets isSuccess, so the info UI is not redrawn. Instead
					// the UI's status bit 16 is cleared and its message frames emptied before the
					// jump request.
					uiHandler.getUIObject().setStatusBit(false, 16);
					MessageFrame.clearUIMsgFrame(uiHandler.getFrameContainer());
				}

				City.doEnterCity(city.getMasterId());
				break;
			}

			if (isSuccess && uiHandler != null) {
				UIHandler.updateCityInfoUI(uiHandler, city, false);
			}
		}
	}

}
