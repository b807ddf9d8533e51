package com.hz.ui;

import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.ChargeActivity;
import com.hz.core.CostReward;
import com.hz.core.GameUpGrade;
import com.hz.core.Item;
import com.hz.core.OnLineReWard;
import com.hz.core.PayDescribe;
import com.hz.gui.GWidget;
import com.hz.main.GameWorld;
import com.hz.main.SafeLock;

import java.util.Vector;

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
		if (doRewardAction(ui, event, w)) {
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

	// rewards: the function menu's entries, the HUD's online reward icon; 11313 is the code's (登录奖励领取)
	public static final int BUTTON_ACTIVITY = 51400;
	public static final int BUTTON_GAME_UPGRADE = 51401;
	public static final int BUTTON_LOGIN_REWARD = 51402;
	public static final int BUTTON_CHARGE_ACTIVITY = 51403;
	public static final int BUTTON_COST_REWARD = 51404;
	public static final int BUTTON_PAY_DESCRIBE = 51405;
	public static final int BUTTON_ONLINE_REWARD = 51406;
	public static final int BUTTON_LOGIN_REWARD_GET = 11313;

	/** the rewards' layers: true when the action was theirs */
	private static boolean doRewardAction(UIHandler ui, int event, GWidget w) {
		Object value = w == null ? null : w.getObj();
		int type = ui.getType();
		if (type == UIHandler.TYPE_AREA && ui.subType == 41 && event >= 1510) {
			// 问卷: the poll chosen, for the activity that the list holds
			ui.close();
			if (((Integer) value).intValue() != -1) {
				ActivityData.doSelectPollList(ui.getParent(), ((Integer) value).intValue());
			}
		} else if (type == 620 && event == 62040) {
			doMenuButton(BUTTON_ONLINE_REWARD);
		} else if (type == 740) {
			ActivityData a = UIHandler.getActivity(ui);
			if (value instanceof ActivityData) {
				ui.getUIObject().intValue1 = event - 74010;
				UIHandler.updateActivityListUI(ui);
			} else if (event == 74004 && a != null) {
				a.doJumpMap();
			} else if (event == 74005 && a != null) {
				ActivityData.doPollList(a, ui);
			} else if (event == 74006) {
				ActivityData.doMixServerActivityActorJoin();
			} else if (event == 74007) {
				ActivityData.doMixServerActivityActorCancel();
			} else if (event == 74008) {
				ActivityData.doMixServerActivityCountryJoin();
			} else if (event == 74009) {
				ActivityData.doMixServerActivityCountryCancel();
			}
		} else if (type == 741) {
			if (event == 74104 || event == 74105) {
				GameUpGrade data = GameUpGrade.doGameUpgradeGetData((byte) (event - 74103));
				if (data != null) {
					ui.getUIObject().object = data;
					ui.getUIObject().intValue1 = event - 74103;
					UIHandler.updateGameUpGradeUI(ui);
				}
			} else if (value instanceof GameUpGrade) {
				GameUpGrade g = (GameUpGrade) value;
				ui.close();
				GameUpGrade.doGameUpgradeJumpMap(g.id, g.stonenum);
			}
		} else if (type == 742 && value instanceof ActorLoginReward) {
			ui.getUIObject().intValue1 = event - 74210;
			ActorLoginReward.doActorLoginRewardMenu((ActorLoginReward) value, ui);
		} else if (type == 162 && event == 16203) {
			((OnLineReWard) ui.getUIObject().object).doGetReward();
		} else if (type == 743 && value instanceof ChargeActivity) {
			ChargeActivity c = (ChargeActivity) value;
			if (c.status == ChargeActivity.STATUS_CAN_GET) {
				((ChargeActivity) ui.getUIObject().object).doGetChargeActivityItem(ui, c.item.id, (byte) (event - 74310));
			}
		} else if (type == 184 && value instanceof CostReward) {
			if (((CostReward) ui.getUIObject().object).doGetReward((CostReward) value)) {
				CostReward.getCostRewardLists();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 菜单/NPC按钮: the one switch from a menu or NPC button id to a feature's entry.
	 */
	public static void doMenuButton(int id) {
		switch (id) {
		// features add their buttons here
		// rewards
		case BUTTON_ACTIVITY: {
			Vector list = ActivityData.doBrowseActivityList();
			if (list != null) {
				UIHandler.createActivityListUI(list);
			}
			break;
		}
		case BUTTON_GAME_UPGRADE: {
			GameUpGrade data = GameUpGrade.doGameUpgradeGetData(GameUpGrade.UPGRADE_ECTYPE);
			if (data != null) {
				UIHandler.createGameUpGradeUI(data, GameUpGrade.UPGRADE_ECTYPE);
			}
			break;
		}
		case BUTTON_LOGIN_REWARD: {
			ActorLoginReward data = ActorLoginReward.doActorLoginRewardList();
			if (data != null) {
				UIHandler.createActorLoginRewardUI(data);
			}
			break;
		}
		case BUTTON_LOGIN_REWARD_GET: {
			UIHandler ui = UIHandler.getUIByType(742);
			ActorLoginReward data = ui == null ? null : (ActorLoginReward) ui.getUIObject().object;
			if (data != null && ui.getUIObject().intValue1 < data.actorLoginRewardList.size()) {
				ActorLoginReward.doActorLoginRewardGet(ui, (ActorLoginReward) data.actorLoginRewardList.elementAt(ui.getUIObject().intValue1));
			}
			break;
		}
		case BUTTON_CHARGE_ACTIVITY:
			if (ChargeActivity.isChargeActivityOpen) {
				ChargeActivity.doGetChargeActivityLists();
			}
			break;
		case BUTTON_COST_REWARD:
			CostReward.getCostRewardLists();
			break;
		case BUTTON_PAY_DESCRIBE:
			PayDescribe.doPayDesList(UIHandler.getUIByType(744));
			break;
		case BUTTON_ONLINE_REWARD:
			if (OnLineReWard.isShowIcon && OnLineReWard.onLineReWardInit != null) {
				UIHandler.createOnLineRewardUI(OnLineReWard.onLineReWardInit);
			}
			break;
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
		}
	}
}
