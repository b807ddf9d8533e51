package com.hz.ui;

import com.belteria.common.QQGameManager;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.common.Tool;
import com.hz.core.Item;
import com.hz.core.Skill;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Login;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The shared listener: turns an action on a layer (type, sub-type, the action widget's event type,
 * the chosen menu value) into the feature call.
 */
public class UIAction implements UIListener {
	private static UIAction instance;

	public static UIAction getUIActionInstance() {
		if (instance == null) {
			instance = new UIAction();
		}
		return instance;
	}

	public void processLayerAction(UIHandler ui, int action) {
		if (action != ACTION_OK) {
			return;
		}
		GWidget w = ui.getActionGWidget();
		int event = w == null ? 0 : w.getEventType();
		// 登录与角色: the QQ登录 menu (QQLogin, sub-type 62), 0 QQ, 1 WeChat: both sign in through the SDK
		if (ui.getType() == UIHandler.TYPE_MENU && ui.subType == 62 && event >= 1610) {
			ui.close();
			QQGameManager.checkQQLogin(MIDlet.DEFAULT_ACTIVITY);
			Login.doQQLogin();
			return;
		}
		switch (ui.getType()) {
		case UIHandler.TYPE_ALERT:
			if (event == 1104) {
				ui.close();
			}
			break;
		case UIHandler.TYPE_SURE:
			if (event == 1204 || event == 1205) {
				ui.getUIObject().intValue1 = event == 1204 ? 10 : 20;
			}
			break;
		// 登录与角色
		case Login.UI_LOGIN:
			Login.doLoginAction(ui, event);
			break;
		case Login.UI_ROLE:
			Login.doRoleAction(ui, event);
			break;
		case Login.UI_CREATE:
			Login.doCreateAction(ui, event);
			break;
		case UIHandler.TYPE_AREA:
		case UIHandler.TYPE_MENU:
			if (event >= ui.getType() * 100 + 10) {
				// 菜单项: the value of the entry (an Integer event, or a feature object)
				Object value = w.getObj();
				ui.close();
				if (value instanceof Integer && ((Integer) value).intValue() != -1) {
					doMenuButton(((Integer) value).intValue());
				}
			}
			break;
		// world
		case 620:
			if (event == 62010) {
				doMenuButton(BUTTON_FUNCTION_MENU);
			} else if (event == 62011) {
				doMenuButton(BUTTON_CHAT);
			}
			break;
		case 42:
			if (event == 4204 || event == 4205) {
				ui.getUIObject().intValue1 = event - 4204;
				UIHandler.updateDataToShopItemUI(ui);
			} else if (event == 4206) {
				ui.close();
			} else if (w != null && w.getObj() instanceof Item) {
				GameWorld.doShopItem(ui, (Item) w.getObj());
			}
			break;
		// 战斗
		case BattleAniEngine.UI_COMMAND:
			doBattleCommand(ui, event);
			break;
		}
	}

	public void processLayerClose(UIHandler ui) {
		if (ui.getType() == UIHandler.TYPE_SURE) {
			ui.getUIObject().intValue1 = 20;
		} else if (ui.getUIObject().isStatusBit(UIObject.STATUS_BACK_CLOSE)) {
			ui.close();
		}
	}

	// world: the shopkeeper's goods, the chat line, the HUD's function menu, the safe lock's password
	public static final int BUTTON_SHOP = 50800;
	public static final int BUTTON_CHAT = 50801;
	public static final int BUTTON_FUNCTION_MENU = 50802;
	public static final int BUTTON_SAFE_LOCK = 50803;
	// 战斗
	/** 怪物对话的"战斗" */
	public static final int BUTTON_BATTLE_FIGHT = 51000;
	/** 战斗中的技能菜单: 51010 + the skill's index in the player's skill list */
	public static final int BUTTON_BATTLE_SKILL = 51010;

	/** 战斗指令: attack, a menu of the skills, escape, auto; a tap on an enemy (66000 + its position) picks it */
	static void doBattleCommand(UIHandler ui, int event) {
		BattleAniEngine ani = GameCanvas.battleAni;
		switch (event) {
		case 66001:
			ani.doCommand(Battle.CMD_ATTACK, null);
			break;
		case 66002:
			Vector skills = GameWorld.myPlayer.skillList;
			Vector menu = new Vector(), values = new Vector();
			for (int i = 0; skills != null && i < skills.size(); i++) {
				Skill s = (Skill) skills.elementAt(i);
				Tool.addChoiceMenu(menu, s.name + " 法力" + s.useMP, values, BUTTON_BATTLE_SKILL + i);
			}
			if (menu.isEmpty()) {
				UIHandler.alertMessage("没有可用的技能");
			} else {
				UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menu), values, -1, getUIActionInstance(), (short) event, ui);
			}
			break;
		case 66003:
			ani.doCommand(Battle.CMD_ESCAPE, null);
			break;
		case 66004:
			ani.battle.isAuto = true;
			ani.doCommand(Battle.CMD_ATTACK, null);
			break;
		default:
			if (event >= 66000 + Battle.RIGHT_START && event < 66000 + Battle.MAX_POS) {
				ani.targetPos = event - 66000;
			}
		}
	}

	/**
	 * 菜单/NPC按钮: the one switch from a menu or NPC button id to a feature's entry.
	 */
	public static void doMenuButton(int id) {
		// 战斗
		if (id >= BUTTON_BATTLE_SKILL && id < BUTTON_BATTLE_SKILL + 90 && GameCanvas.battleAni != null) {
			Player me = GameWorld.myPlayer;
			GameCanvas.battleAni.doCommand(Battle.CMD_SKILL, (Skill) me.skillList.elementAt(id - BUTTON_BATTLE_SKILL));
			return;
		}
		switch (id) {
		// features add their buttons here
		// world
		case BUTTON_SHOP:
			GameWorld.doBrowseShop(GameWorld.shopID, null);
			break;
		case BUTTON_CHAT:
			GameWorld.doSendChat();
			break;
		case BUTTON_FUNCTION_MENU:
			GameWorld.doOpenFunctionMenu();
			break;
		case BUTTON_SAFE_LOCK:
			SafeLock.doSetSafeLock();
			break;
		// 战斗
		case BUTTON_BATTLE_FIGHT:
			MsgHandler.doBattleFight();
			break;
		}
	}
}
