/*
 * Routes every confirmed action on a UI layer to the game feature behind it, and turns menu and
 * NPC button ids into feature entries. processLayerAction reads the action widget's event type and
 * offers it in turn to the reward, login, social, fight and raiders handlers, each of which
 * returns true when the layer is theirs. Anything left falls to a switch on the layer type and
 * then to the bag handler. Choice menus built here pass the shared instance as their listener, so
 * a picked entry comes back through the TYPE_MENU case and its Integer value reaches doMenuButton.
 * Most event ids are the layer type times 100 plus a button number, and rows or entries start at
 * plus 10.
 */
package com.hz.ui;

import com.belteria.common.QQGameManager;
import com.hz.actor.Mercenary;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.common.Tool;
import com.hz.core.Achieve;
import com.hz.core.Advertisement;
import com.hz.core.Arena;
import com.hz.core.ChatUp;
import com.hz.core.City;
import com.hz.core.Marry;
import com.hz.core.MarryWish;
import com.hz.core.PlayerCard;
import com.hz.core.RandomMission;
import com.hz.actor.Model;
import com.hz.core.AutoSellItem;
import com.hz.core.Boss;
import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.ChargeActivity;
import com.hz.core.ColorBox;
import com.hz.core.CostReward;
import com.hz.core.GameUpGrade;
import com.hz.core.Item;
import com.hz.core.MountGuide;
import com.hz.core.NewArenaRank;
import com.hz.core.NewArenaReward;
import com.hz.core.OnLineReWard;
import com.hz.core.PayDescribe;
import com.hz.core.PetGuide;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.Skill;
import com.hz.core.TeamBoss;
import com.hz.core.UseByOneKey;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.Login;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.core.Craftsman;
// 攻略
import com.hz.core.Define;
import com.hz.core.MountRaiders;
import com.hz.core.PlayerRaiders;
import com.hz.core.PlayerRaidersComment;
import com.hz.core.Raiders;
import com.hz.core.Authentication;
import com.hz.core.Photo;
import com.hz.core.QQPayInfo;
import com.hz.main.GameForm;
import com.hz.core.Furnace;
import com.hz.core.PetComposite;
import com.hz.core.PetEvolve;
import com.hz.net.Message;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The shared listener: turns an action on a layer (type, sub-type, the action widget's event type,
 * the chosen menu value) into the feature call.
 */
public class UIAction implements UIListener {
	/**
	 * The single listener handed to every choice menu built in this class; getUIActionInstance
	 * creates it on first call.
	 */
	private static UIAction instance;

	public static UIAction getUIActionInstance() {
		if (instance == null) {
			instance = new UIAction();
		}
		return instance;
	}

	/**
	 * Only ACTION_OK goes on to dispatch, and the card refresh is the one other action handled,
	 * before that check. A layer with no action widget gives event 0, which no branch here treats
	 * as a button.
	 */
	public void processLayerAction(UIHandler ui, int action) {
		// 名片: the signature typed (PlayerCard.doEnterSignModify) shows on the card
		if (action == ACTION_UI_REFLASH && ui.getType() == UIHandler.UI_PLAYER_CARD) {
			UIHandler.updateDataToPlayerCardUI(ui);
		}
		if (action != ACTION_OK) {
			return;
		}
		GWidget w = ui.getActionGWidget();
		int event = w == null ? 0 : w.getEventType();
		// Rewards are asked first, so the world layer's 62040 is taken as the online reward before
		// the social and bag handlers see layer 620.
		if (doRewardAction(ui, event, w)) {
			return;
		}
		// 登录与角色: the QQ登录 menu (QQLogin, sub-type 62), 0 QQ, 1 WeChat: both sign in through the SDK
		if (ui.getType() == UIHandler.TYPE_MENU && ui.subType == 62 && event >= 1610) {
			ui.close();
			QQGameManager.checkQQLogin(MIDlet.DEFAULT_ACTIVITY);
			Login.doQQLogin();
			return;
		}
		// 广告、搭讪、城市、婚礼、名片、挑战任务
		if (doSocialAction(ui, w, event)) {
			return;
		}
		// 竞技场、团队副本、佣兵
		if (doFightAction(ui, w, event)) {
			return;
		}
		// 攻略
		if (doRaidersAction(ui, w, event)) {
			return;
		}
		// Layers that none of the handlers claimed; doBagAction still runs after this switch for
		// every layer that gets here.
		switch (ui.getType()) {
		case UIHandler.TYPE_ALERT:
			if (event == 1104) {
				ui.close();
			}
			break;
		case UIHandler.TYPE_SURE:
			// 1204 stores 10 and 1205 stores 20; processLayerClose also stores 20, so backing out
			// reads the same as 1205.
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
			// Entries start at the layer type times 100 plus 10. The value is read before close().
			// An Integer of -1 is the cancel entry that the menus built here append, and it does
			// nothing. Other Integers go to doMenuButton, and on an area window a non-Integer
			// value is a feature object for doPetAreaWin (which also ignores a -1).
			if (event >= ui.getType() * 100 + 10) {
				// 菜单项: the value of the entry (an Integer event, or a feature object)
				Object value = w.getObj();
				ui.close();
				if (value instanceof Integer && ((Integer) value).intValue() != -1) {
					doMenuButton(((Integer) value).intValue());
				} else if (ui.getType() == UIHandler.TYPE_AREA) {
					doPetAreaWin(ui, value);
				}
			}
			break;
		// world
		case 620:
			// The world layer's buttons are split: rewards take 62040, the social handler 62020
			// and 62021, the bag handler 62012 and 62013; only these two are handled here.
			if (event == 62010) {
				doMenuButton(BUTTON_FUNCTION_MENU);
			} else if (event == 62011) {
				doMenuButton(BUTTON_CHAT);
			}
			break;
		case 42:
			// Shop layer 42: 4204 and 4205 set the tab to 0 or 1 (event - 4204) and redraw. Any
			// other tapped widget holding an Item is passed to GameWorld.doShopItem.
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
		// 宠物, 熔炉
		case 35:
		// The pet, info, evolve, furnace and synthesis layers share one handler because their
		// event ids carry their own type prefix.
		case 201:
		case 720:
		case 721:
		case 722:
		case 723:
			doPetAction(ui, w, event);
			break;
		case UIHandler.UI_PET_MATERIAL:
			doPetMaterialAction(ui, w, event);
			break;
		}
		doBagAction(ui, event);
	}

	/**
	 * Back on a layer: a few types replace the default entirely and return early. Otherwise a
	 * confirm layer records 20, as event 1205 does, and other layers close only when built with
	 * STATUS_BACK_CLOSE; with neither, back does nothing.
	 */
	public void processLayerClose(UIHandler ui) {
		// QQ支付: its stage's screen stays until the orders are paid
		if (ui.getType() == 187) {
			// Back is ignored here; the pay handler in doRaidersAction closes this layer after a
			// payment unless gStage is 38.
			return;
		}
		// 竞技场、团队副本: back asks to leave
		if (ui.getType() == 205) {
			// Back goes to the same exit request as the leave buttons (20505 on the arena, 20006
			// on the team boss).
			Arena.doArenaExit();
			return;
		} else if (ui.getType() == 200) {
			TeamBoss.doTeamBossQuit();
			return;
		}
		// 广告: back leaves the ad screen
		if (ui.getType() == 122) {
			closeAdScreen(ui);
			return;
		}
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
		// Commands go straight to the battle engine except the skill button, which only opens a
		// menu. Its entries carry BUTTON_BATTLE_SKILL + index, and the pick returns through
		// processLayerAction to doMenuButton, which sends CMD_SKILL. With an empty or null skill
		// list the player gets an alert instead.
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
				// The menu's sub-type is the event (66002) and its parent is the command layer;
				// its values are the skill button ids, without a cancel entry.
				UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menu), values, -1, getUIActionInstance(), (short) event, ui);
			}
			break;
		case 66003:
			ani.doCommand(Battle.CMD_ESCAPE, null);
			break;
		case 66004:
			// Auto sets the battle's flag and also issues an attack for the current turn.
			ani.battle.isAuto = true;
			ani.doCommand(Battle.CMD_ATTACK, null);
			break;
		default:
			// An enemy at position p arrives as 66000 + p and is accepted only from
			// Battle.RIGHT_START up to MAX_POS. It only sets targetPos; no command is sent.
			if (event >= 66000 + Battle.RIGHT_START && event < 66000 + Battle.MAX_POS) {
				ani.targetPos = event - 66000;
			}
		}
	}

	// 竞技场、团队副本、佣兵
	public static final int BTN_ARENA_SINGLE = 51200;
	public static final int BTN_ARENA_TEAM = 51201;
	public static final int BTN_ARENA_RANK = 51202;
	public static final int BTN_ARENA_REWARD = 51203;
	public static final int BTN_TEAMBOSS = 51204;
	public static final int BTN_MERCENARY_SHOP = 51205;
	public static final int BTN_MERCENARY_MY = 51206;
	/** 护送: the escort NPC's button */
	public static final int BUTTON_ESCORT = 52500;

	/**
	 * 竞技场 205, 团队副本 200, 积分奖励 176, 排行 700 and its type menu 57, 佣兵 701/702: true when
	 * the layer is one of these.
	 */
	private static boolean doFightAction(UIHandler ui, GWidget w, int event) {
		// Every layer listed here returns true even when its event matches no button, so the later
		// handlers never see those layers.
		UIObject o = ui.getUIObject();
		int type = ui.getType();
		switch (type) {
		case UIHandler.TYPE_MENU:
			// Only the rank-type menu (sub-type 57) is claimed, and only for entry events from
			// 1610 on; other menus pass on.
			if (ui.subType != 57 || event < 1610) {
				return false;
			}
			// 排行类别: the value is the rank type
			ui.close();
			UIHandler rankUI = ui.getParent();
			NewArenaRank rank = (NewArenaRank) rankUI.getUIObject().object;
			int rankType = ((Integer) w.getObj()).intValue();
			// The loop keeps the last search entry whose ranktype matches. If none does,
			// searchIndex stays as it was, but intValue1 still gets the new type.
			for (int i = 0; i < rank.vNewArenaRankSearch.size(); i++) {
				if (rank.getNewArenaSearchByIndex(i).ranktype == rankType) {
					rank.searchIndex = i;
				}
			}
			((GLabel) rankUI.getGWidgetByEventType(70002)).setText(rank.getSearchName());
			rankUI.getUIObject().intValue1 = rankType;
			// The page resets to 0 before fetching, so the new type starts at its first page.
			rankUI.getUIObject().pageIndex = 0;
			rankUI.getUIObject().getPageData();
			return true;
		case 205:
			if (event == 20502) {
				// no opponent chosen: 0, the server picks one
				Player p = (Player) getRowObj(ui, 20501);
				Arena.doArenaPK(p, p == null ? 0 : p.getId());
			} else if (event == 20503) {
				Arena.doArenaWatch();
			} else if (event == 20504) {
				Arena.doPointMenu(o.arena);
			} else if (event == 20505) {
				Arena.doArenaExit();
			} else if (event == 20506 || event == 20507) {
				// 20506 turns to the previous page (-1), 20507 to the next.
				o.turnPage(event == 20506 ? -1 : 1);
			}
			return true;
		case 200:
			// Boss places are events 20010 to 20015, each widget holding its Boss.
			if (event >= 20010 && event < 20016) {
				TeamBoss.doFight_1(ui, (Boss) w.getObj());
			} else if (event == 20005) {
				UIHandler.alertMessage("荣誉积分", o.teamBoss.getIntegralInfo());
			} else if (event == 20006) {
				TeamBoss.doTeamBossQuit();
			}
			return true;
		case 176:
			// The claim button sits inside its row; the row's parent widget holds the
			// NewArenaReward and is passed along with it.
			if (event == 17605) {
				((NewArenaReward) w.getParent().getObj()).doGetScoreReward(ui, w.getParent());
			} else if (event == 17604) {
				ui.close();
			}
			return true;
		case 700:
			if (event == 70002) {
				NewArenaRank.doNewArenaSelectType(ui, (NewArenaRank) o.object, w);
			} else if (event == 70003) {
				NewArenaRank.doSeeMyRank();
			} else if (event == 70004 || event == 70005) {
				o.turnPage(event == 70004 ? -1 : 1);
			} else if (event == 70006) {
				ui.close();
			}
			return true;
		case 701:
		case 702:
			// The list is event type*100+1 (70101 or 70201), and the button is the event minus
			// type*100. For example, 70203 on my mercenaries is button 3, which sends the
			// mercenary to fight.
			doMercenaryAction(ui, (Mercenary) getRowObj(ui, type * 100 + 1), event - type * 100);
			return true;
		}
		return false;
	}

	/** 佣兵商店 701 (2 info, 3 hire, 4/5 pages) and 我的佣兵 702 (2 info, 3 fight, 4 rest, 5 dismiss); 6 closes */
	private static void doMercenaryAction(UIHandler ui, Mercenary m, int button) {
		boolean shop = ui.getType() == 701;
		// Order matters: close and the shop's paging work with or without a chosen row, and every
		// other button needs one. On 702, buttons 4 and 5 mean rest and dismiss, not paging.
		if (button == 6) {
			ui.close();
		} else if (shop && (button == 4 || button == 5)) {
			ui.getUIObject().turnPage(button == 4 ? -1 : 1);
		} else if (m == null) {
			return;
		} else if (button == 2) {
			// Info asks with owner id 0 for shop mercenaries and with my player's id for hired
			// ones, and shows the panel only when the request reports success.
			if (Mercenary.doMercenaryInfoMsg(m, shop ? 0 : GameWorld.myPlayer.getId(), shop)) {
				UIHandler.alertMercenaryInfo(m);
			}
		} else if (shop && button == 3) {
			Mercenary.doMercenaryBuyMsg(m, ui);
		} else if (!shop && (button == 3 && Mercenary.doMercenarySetStatus(m, Mercenary.SOLDIER_STATE_FIGHT)
				|| button == 4 && Mercenary.doMercenarySetStatus(m, Mercenary.SOLDIER_STATE_SLEEP)
				|| button == 5 && Mercenary.doMercenaryDelMsg(m))) {
			// Because && short-circuits, only the call for the pressed button runs, and the page
			// reloads only when that call reports success.
			ui.getUIObject().getPageData();
		}
	}

	/** The object of the row chosen (focused) in a list window. */
	private static Object getRowObj(UIHandler ui, int listEvent) {
		// The list window is looked up by its event id, and its focused row gives the object; a
		// list with no focus gives null.
		GWidget row = ui.getGWindowByEventType(listEvent).focusWidget;
		return row == null ? null : row.getObj();
	}

	/** The boss of the place tapped last in the team instance. */
	private static Boss getTeamBossChosen() {
		// Reads the last-tapped widget of the team-boss layer. The result is null when there is no
		// team-boss screen or the widget holds no Boss, and doFight_2 then receives null.
		GWidget w = GameCanvas.teamBoss == null ? null : GameCanvas.teamBoss.teamBossUI.getActionGWidget();
		return w == null || !(w.getObj() instanceof Boss) ? null : (Boss) w.getObj();
	}

	// rewards: the function menu's entries, the HUD's online reward icon; 11313 is the code's (登录奖励领取)
	public static final int BUTTON_ACTIVITY = 51400;
	public static final int BUTTON_GAME_UPGRADE = 51401;
	public static final int BUTTON_LOGIN_REWARD = 51402;
	public static final int BUTTON_CHARGE_ACTIVITY = 51403;
	public static final int BUTTON_COST_REWARD = 51404;
	public static final int BUTTON_PAY_DESCRIBE = 51405;
	public static final int BUTTON_ONLINE_REWARD = 51406;
	/**
	 * Unlike the other reward ids it lies outside the 514xx block; doMenuButton uses the row index
	 * that layer 742 stored.
	 */
	public static final int BUTTON_LOGIN_REWARD_GET = 11313;

	/** the rewards' layers: true when the action was theirs */
	private static boolean doRewardAction(UIHandler ui, int event, GWidget w) {
		// Layers 740 and 741 are claimed whatever the event. 742, 743 and 184 are claimed only
		// when the tapped widget holds their data object, 162 only on 16203, and the world layer
		// only on 62040.
		Object value = w == null ? null : w.getObj();
		int type = ui.getType();
		if (type == UIHandler.TYPE_AREA && ui.subType == 41 && event >= 1510) {
			// 问卷: the poll chosen, for the activity that the list holds
			ui.close();
			// Value -1 is the cancel entry; otherwise the poll index goes to the activity list
			// that is the menu's parent.
			if (((Integer) value).intValue() != -1) {
				ActivityData.doSelectPollList(ui.getParent(), ((Integer) value).intValue());
			}
		} else if (type == 620 && event == 62040) {
			doMenuButton(BUTTON_ONLINE_REWARD);
		} else if (type == 740) {
			ActivityData a = UIHandler.getActivity(ui);
			if (value instanceof ActivityData) {
				// Activity rows start at 74010, so a tapped activity at 74012 stores index 2
				// before the list redraws.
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
				// 74104 and 74105 ask for upgrade kind 1 and 2 (event - 74103). The layer switches
				// only when data came back, so a failed request keeps the old view.
				GameUpGrade data = GameUpGrade.doGameUpgradeGetData((byte) (event - 74103));
				if (data != null) {
					ui.getUIObject().object = data;
					ui.getUIObject().intValue1 = event - 74103;
					UIHandler.updateGameUpGradeUI(ui);
				}
			} else if (value instanceof GameUpGrade) {
				// A row tap closes the layer first, then jumps with the row's id and stone count.
				GameUpGrade g = (GameUpGrade) value;
				ui.close();
				GameUpGrade.doGameUpgradeJumpMap(g.id, g.stonenum);
			}
		} else if (type == 742 && value instanceof ActorLoginReward) {
			// The row index (event - 74210) is stored so that BUTTON_LOGIN_REWARD_GET later picks
			// the same entry from the list.
			ui.getUIObject().intValue1 = event - 74210;
			ActorLoginReward.doActorLoginRewardMenu((ActorLoginReward) value, ui);
		} else if (type == 162 && event == 16203) {
			((OnLineReWard) ui.getUIObject().object).doGetReward();
		} else if (type == 743 && value instanceof ChargeActivity) {
			ChargeActivity c = (ChargeActivity) value;
			// Only rows in STATUS_CAN_GET send the claim, through the layer's own ChargeActivity,
			// with the row's item id and index (event - 74310).
			if (c.status == ChargeActivity.STATUS_CAN_GET) {
				((ChargeActivity) ui.getUIObject().object).doGetChargeActivityItem(ui, c.item.id, (byte) (event - 74310));
			}
		} else if (type == 184 && value instanceof CostReward) {
			// After a successful claim the whole list is requested again.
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
		// 战斗
		if (id >= BUTTON_BATTLE_SKILL && id < BUTTON_BATTLE_SKILL + 90 && GameCanvas.battleAni != null) {
			// Skill ids come from the battle skill menu: the index is id - 51010, and ids up to 90
			// past it are taken. Nothing happens once the battle view is gone.
			Player me = GameWorld.myPlayer;
			GameCanvas.battleAni.doCommand(Battle.CMD_SKILL, (Skill) me.skillList.elementAt(id - BUTTON_BATTLE_SKILL));
			return;
		}
		switch (id) {
		// features add their buttons here
		// 搭讪、名片、婚礼、挑战任务
		case BUTTON_CHAT_UP_LIST:
			ChatUp.doSeeChatUpLists();
			break;
		case BUTTON_PLAYER_CARD: {
			PlayerCard card = PlayerCard.doGetPlayerCard(GameWorld.myPlayer);
			if (card != null) {
				UIHandler.createPlayerCardUI(card);
			}
			break;
		}
		case BUTTON_MARRY_CARD_1:
		case BUTTON_MARRY_CARD_2:
			// The first button sends the ordinary card and the second the luxury one; the HUD
			// refreshes afterwards in either case.
			Marry.doMarryInvitationCard(id == BUTTON_MARRY_CARD_1 ? Marry.WEDDING_CARD_TYPE_ORDINARY : Marry.WEDDING_CARD_TYPE_LUXURY);
			UIHandler.updateWorldPlayerInfoUI();
			break;
		case BUTTON_MARRY_WISH:
			MarryWish.createWishListUI();
			break;
		case BUTTON_RANDOM_MISSION:
			doRandomMissionInfo();
			break;
		// QQ支付
		case BUTTON_QQ_RECHARGE:
			MsgHandler.waitForRequest(MsgHandler.createQQRechargeMsg(10));
			break;
		// 身份验证
		case BUTTON_IDENTIFY:
			Authentication.createIdentifyChooiceMenu();
			break;
		// 攻略
		case BUTTON_RAIDERS:
		case BUTTON_PET_RAIDERS:
		case BUTTON_MOUNT_RAIDERS:
		case BUTTON_PLAYER_RAIDERS:
		// The raiders lists' detail, comment, attribute and GM-comment buttons share
		// doRaidersButton.
		case 12306:
		case 12406:
		case 12509:
		case 12523:
		case 12510:
		case 12524:
		case 12604:
		case 12605:
			doRaidersButton(id);
			break;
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
			// The index stored by layer 742 is checked against the list size before the row is
			// claimed; with that layer closed nothing happens.
			if (data != null && ui.getUIObject().intValue1 < data.actorLoginRewardList.size()) {
				ActorLoginReward.doActorLoginRewardGet(ui, (ActorLoginReward) data.actorLoginRewardList.elementAt(ui.getUIObject().intValue1));
			}
			break;
		}
		case BUTTON_CHARGE_ACTIVITY:
			// The list is requested only while the activity is flagged open.
			if (ChargeActivity.isChargeActivityOpen) {
				ChargeActivity.doGetChargeActivityLists();
			}
			break;
		case BUTTON_COST_REWARD:
			CostReward.getCostRewardLists();
			break;
		case BUTTON_PAY_DESCRIBE:
			// Passes the open 744 layer, or null when none is open.
			PayDescribe.doPayDesList(UIHandler.getUIByType(744));
			break;
		case BUTTON_ONLINE_REWARD:
			// Opens only when the HUD icon is shown and the init data has arrived.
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
		// 背包与物品使用
		case BUTTON_BAG:
			UIHandler.createBagUI(GameWorld.myPlayer);
			break;
		case BUTTON_ITEM_USE:
			// Uses one of the item chosen in the open bag; getBagItem gives null when the bag is
			// closed.
			MsgHandler.doUseBagItem(getBagItem(), 1);
			break;
		case BUTTON_ONE_KEY_USE: {
			// The item is read before the count input, and only a positive count is sent.
			Item item = getBagItem();
			int num = UseByOneKey.creatInputNumUI();
			if (num > 0) {
				MsgHandler.doUseBagItem(item, num);
			}
			break;
		}
		case BUTTON_COLOR_BOX:
			ColorBox.doColorBoxLookUp(getBagItem(), GameWorld.myPlayer);
			break;
		case BUTTON_MOUNT_GUIDE:
			MountGuide.doGetMountGuideItemList(getBagItem());
			break;
		case BUTTON_PET_GUIDE:
			PetGuide.doPetGuideList(getBagItem());
			break;
		case BUTTON_TURN_CARD:
			PlayerTurnMonster.doUseTurnMonsterCard(getBagItem());
			// The bag is redrawn after the card is used.
			refreshBagUI();
			break;
		case BUTTON_TURN_INFO:
			PlayerTurnMonster.doSeeTurnMonsterInfo(GameWorld.doViewMyPlayerBuffInfo());
			break;
		case BUTTON_AUTO_SELL:
			AutoSellItem.doGetItemLists();
			break;
		// 宠物
		case BUTTON_PET:
			doPetPanel();
			break;
		// 战斗
		case BUTTON_BATTLE_FIGHT:
			MsgHandler.doBattleFight();
			break;
		// 竞技场、团队副本、佣兵
		case BTN_ARENA_SINGLE:
		case BTN_ARENA_TEAM:
			Arena.doEnterArena(id == BTN_ARENA_SINGLE ? Arena.ARENA_TYPE_SINGLE : Arena.ARENA_TYPE_TEAM, true);
			break;
		case BTN_ARENA_RANK:
			NewArenaRank.doGetRankSearchType();
			break;
		case BTN_ARENA_REWARD:
			NewArenaReward.checkScoreReward(null);
			break;
		case BTN_TEAMBOSS:
			TeamBoss.doEnterTeamBoss();
			break;
		case BTN_MERCENARY_SHOP:
		case BTN_MERCENARY_MY:
			UIHandler.createMercenaryUI(id == BTN_MERCENARY_SHOP ? 701 : 702);
			break;
		// 护送
		case BUTTON_ESCORT:
			GameWorld.doEscortStart();
			break;
		// Both team-boss fight prompts fight the boss last tapped on the team-boss screen.
		case 30201: // 进入战斗
		case 30202: // 继续战斗
			TeamBoss.doFight_2(GameCanvas.teamBoss, getTeamBossChosen());
			break;
		case 30203:
			TeamBoss.doQuitFight();
			break;
		}
	}

	// ---------------------------------------------------------------- 背包与物品使用

	/** 背包 (HUD), an item's uses (the bag's choice menu), the HUD's transform icon, auto-sell */
	public static final int BUTTON_BAG = 51100, BUTTON_ITEM_USE = 51101, BUTTON_ONE_KEY_USE = 51102,
			BUTTON_COLOR_BOX = 51103, BUTTON_MOUNT_GUIDE = 51104, BUTTON_PET_GUIDE = 51105, BUTTON_TURN_CARD = 51106,
			BUTTON_TURN_INFO = 51107, BUTTON_AUTO_SELL = 51108;

	/** the item chosen in the open bag, or null */
	static Item getBagItem() {
		// The bag layer's object is the item that a first tap selected in doBagAction, so the bag
		// must still be open for the item buttons to act.
		UIHandler bag = UIHandler.getUIByType(UIHandler.UI_BAG);
		return bag == null ? null : (Item) bag.getUIObject().object;
	}

	static void refreshBagUI() {
		UIHandler bag = UIHandler.getUIByType(UIHandler.UI_BAG);
		// Nothing redraws when the bag is closed or there is no player.
		if (bag != null && GameWorld.myPlayer != null) {
			UIHandler.updateDataToBagUI(bag, GameWorld.myPlayer);
		}
	}

	/** The uses that the item's kind offers, as a choice menu over the bag (values: button ids). */
	static void doBagItemMenu(UIHandler bag, Item item) {
		Vector menu = new Vector(), values = new Vector();
		// Only these item kinds offer uses, and each entry's value is a button id that
		// doMenuButton handles.
		switch (item.type) {
		case Item.TYPE_POTION:
			Tool.addChoiceMenu(menu, "使用", values, BUTTON_ITEM_USE);
			Tool.addChoiceMenu(menu, "一键使用", values, BUTTON_ONE_KEY_USE);
			break;
		case Item.TYPE_COLOR_BOX:
			Tool.addChoiceMenu(menu, "查看", values, BUTTON_COLOR_BOX);
			break;
		case Item.TYPE_MOUNT_GUIDE:
			Tool.addChoiceMenu(menu, "使用", values, BUTTON_MOUNT_GUIDE);
			break;
		case Item.TYPE_PET_GUIDE:
			Tool.addChoiceMenu(menu, "使用", values, BUTTON_PET_GUIDE);
			break;
		case Item.TYPE_TURN_CARD:
			Tool.addChoiceMenu(menu, "使用", values, BUTTON_TURN_CARD);
			break;
		}
		if (menu.isEmpty()) {
			UIHandler.alertMessage("该物品不能直接使用");
			return;
		}
		// A cancel entry (value -1) always comes last. The menu's sub-type is UI_BAG and its
		// parent is the bag, so a pick returns through the TYPE_MENU case to doMenuButton while
		// the bag stays open.
		Tool.addChoiceMenu(menu, GameText.getText(4), values, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menu), values, -1, getUIActionInstance(),
				(short) UIHandler.UI_BAG, bag);
	}

	/** the buttons and entries of the bag's layers, and cancelling the transform (area window 71) */
	private static void doBagAction(UIHandler ui, int event) {
		// Runs for every layer that no earlier handler claimed, after the type switch; obj is the
		// layer's data object, which for the bag is the chosen item.
		Object obj = ui.getUIObject().object;
		switch (ui.getType()) {
		case 620:
			if (event == 62012) {
				doMenuButton(BUTTON_BAG);
			} else if (event == 62013) {
				doMenuButton(BUTTON_TURN_INFO);
			}
			break;
		case UIHandler.UI_BAG:
			// Item slots start at 68010, and a tap compares by identity with the chosen item. The
			// same object opens its uses menu; another item becomes the choice and the bag
			// redraws. Tapping item A once selects it, and tapping A again offers its uses.
			if (event >= 68010) {
				// 点选物品: the first tap shows its text, a tap on the chosen one offers its uses
				Item item = (Item) ui.getActionGWidget().getObj();
				if (item == obj) {
					doBagItemMenu(ui, item);
				} else {
					ui.getUIObject().object = item;
					refreshBagUI();
				}
			} else if (event == 68005) {
				// 68005 offers the uses of the chosen item; with none chosen it does nothing.
				if (obj != null) {
					doBagItemMenu(ui, (Item) obj);
				}
			} else if (event == 68006) {
				doMenuButton(BUTTON_AUTO_SELL);
			} else if (event == 68007) {
				ui.close();
			}
			break;
		case UIHandler.UI_MOUNT_GUIDE:
			if (event >= 68210) {
				MountGuide mg = (MountGuide) obj;
				// Entry n is event 68210 + n. The layer closes before the choice is sent with the
				// guide item's slot and id.
				Item chosen = mg.getItemByIndex(event - 68210);
				ui.close();
				MountGuide.doMountGuideSelect(mg.itemslotPos, mg.itemid, chosen.id);
			} else if (event == 68204) {
				ui.close();
			}
			break;
		case UIHandler.UI_PET_GUIDE:
			if (event >= 68310) {
				PetGuide pg = (PetGuide) obj;
				// Entry n is event 68310 + n; the chosen pet's id goes with the guide item's slot
				// and id.
				MyPet chosen = pg.getPetByIndex(event - 68310);
				ui.close();
				PetGuide.doPetGuideSelect(pg.itemslotPos, pg.itemid, chosen.getId());
			} else if (event == 68304) {
				ui.close();
			}
			break;
		case UIHandler.UI_COLOR_BOX:
			if (event == 68104) {
				ui.close();
			}
			break;
		case UIHandler.UI_AUTO_SELL:
			if (event == 68404) {
				// The layer closes, the sale runs, and then the bag redraws.
				ui.close();
				((AutoSellItem) obj).doSellItem();
				refreshBagUI();
			} else if (event == 68405) {
				ui.close();
			}
			break;
		case UIHandler.TYPE_AREA:
			// Entry 1511 on area window 71 cancels the transform; other entries do nothing here.
			if (ui.subType == 71 && event == 1511) {
				PlayerTurnMonster.doCancelTurnMonsterCard();
			}
			break;
		}
	}

	// ---------------------------------------------------------------- 宠物, 熔炉
	/** 宠物面板 (UI 35); after a guide use it refreshes the pet data */
	public static final int BUTTON_PET = 11232;

	/** 宠物面板: asks for the pet data, puts it on the player and shows it */
	static void doPetPanel() {
		Player player = GameWorld.myPlayer;
		// Returns when there is no player or the request fails. The reply's first boolean says
		// whether there is a pet, and info then detail must be read from the same message in that
		// order.
		if (player == null || !MsgHandler.waitForRequest(new Message(MsgHandler.MSG_PET_DATA))) {
			return;
		}
		Message msg = MsgHandler.getReceiveMsg();
		MyPet pet = null;
		if (msg.getBoolean()) {
			pet = MyPet.fromBytesInfo(msg, player);
			MyPet.fromBytesDetail(msg, pet);
			pet.refreshWorldSprite();
		}
		// A false reply also reaches here: the player's pet is set to null and the panel opens
		// with null.
		player.setPet(pet);
		UIHandler.createPetUI(pet);
	}

	/** area windows 55 (宠物合成的品质) and 59 (熔炉大师): the chosen object */
	static void doPetAreaWin(UIHandler ui, Object value) {
		// Both windows hand over the parent layer and the chosen object; any other value does
		// nothing.
		if (ui.subType == 55 && value instanceof PetComposite) {
			PetComposite.doPetCompositeSelect(ui.getParent(), (PetComposite) value);
		} else if (ui.subType == 59 && value instanceof Craftsman) {
			Furnace.doOpenCraftsman(ui.getParent(), (Craftsman) value);
		}
	}

	/** 合成材料 (900): a row flips its pet's choice, 确定 synthesises with the chosen pets, 返回 closes */
	static void doPetMaterialAction(UIHandler ui, GWidget w, int event) {
		PetComposite data = (PetComposite) ui.getUIObject().object;
		// Confirm first checks that the required number of materials is chosen. It closes only
		// when the synthesis request succeeds, so a failure leaves the choices in place.
		if (event == 90004) {
			if (!data.isFullFit()) {
				UIHandler.alertMessage("请选择" + data.petneednum + "只合成材料");
			} else if (PetComposite.doPetCompositeEnSure(data.pettype, data.petgrade, data.getSelectslotposArray(),
					data.getEnSureSelectInfo(), data.petneedmoney1, data.petneedmoney2, data.petneedmoney3, data.petid)) {
				ui.close();
			}
		} else if (event == 90005) {
			ui.close();
		} else if (event >= 90010) {
			// Row n is event 90010 + n: its choice flips, the composite's list is updated, and the
			// layer redraws with index n.
			PetComposite p = (PetComposite) w.getObj();
			p.ischoice = !p.ischoice;
			data.updateVcompositeList(p);
			UIHandler.updatePetMaterialUI(ui, event - 90010);
		}
	}

	/** the buttons of the pet panel (35), pet info (201), evolve (720), furnace (721, 722), synthesis shop (723) */
	static void doPetAction(UIHandler ui, GWidget w, int event) {
		Object obj = ui.getUIObject().object;
		// Event ids carry their layer's type prefix (3505 on 35, 72004 on 720), so one switch
		// serves all six layers.
		switch (event) {
		case 3505:
			UIHandler.createPetInfoUI((MyPet) obj, ui, (byte) 0);
			break;
		case 20105:
			PetComposite.doPetCompositeImmediately(ui, (MyPet) obj);
			break;
		case 20106:
			// The material layer opens only when the selection data and its list came back.
			PetComposite material = PetComposite.doPetCompositeSelectPetData((MyPet) obj);
			if (material != null && material.vcompositeList != null) {
				UIHandler.createPetMaterialUI(material, ui);
			}
			break;
		case 72004:
			PetEvolve data = (PetEvolve) obj;
			PetEvolve.doGetPetEvolveSure(ui, data.petsoltpos, data.costmoney);
			break;
		case 72105:
		case 72106:
		case 72107:
			Furnace furnace = ui.getUIObject().getFurnace();
			// A scratch Furnace carries the payment: 72105, 72106 and 72107 give money type 0, 1
			// and 2 with the matching costMoney1 to 3. For example, 72106 sends type 1 with
			// costMoney2.
			Furnace temp = new Furnace();
			temp.moneytype = (byte) (event - 72105);
			temp.moneyvalue = event == 72105 ? furnace.costMoney1 : event == 72106 ? furnace.costMoney2 : furnace.costMoney3;
			Furnace.doOperateFurnace(ui, temp);
			break;
		case 72108:
			Furnace.doIncreateFurnaceNum(ui, ui.getUIObject().getFurnace());
			break;
		case 72109:
			Furnace.doSeeFurnaceItemLists();
			break;
		case 3506:
		case 20107:
		case 72005:
		case 72150:
		case 72204:
		case 72305:
			// These are the close buttons of all six layers.
			ui.close();
			break;
		default:
			// Row taps: a Craftsman opens its menu, and a PetComposite opens its selection menu.
			if (w != null && w.getObj() instanceof Craftsman) {
				Furnace.doOpenCraftsmanMenu(ui, (Craftsman) w.getObj());
			} else if (w != null && w.getObj() instanceof PetComposite) {
				PetComposite.doPetCompositeSelectMenu(ui, (PetComposite) w.getObj());
			}
		}
	}

	// ---------------------------------------------------------------- 广告、搭讪、城市、婚礼、名片、挑战任务
	public static final int BUTTON_CHAT_UP_LIST = 51500, BUTTON_PLAYER_CARD = 51501, BUTTON_MARRY_CARD_1 = 51502,
			BUTTON_MARRY_CARD_2 = 51503, BUTTON_MARRY_WISH = 51504, BUTTON_RANDOM_MISSION = 51505;
	/** a city's model on the map: an NPC of this type, its info instead of a dialog */
	public static final byte NPC_TYPE_CITY = 3;
	/** the menu of another player (a choice menu's type): 搭讪, 名片 */
	public static final short MENU_PLAYER = 760;

	/** a tap on the map (map pixels): another player there gets his menu (搭讪, 名片), my player mine (名片, 搭讪列表) */
	public static boolean doPointPlayer(int px, int py) {
		// Index -1 stands for my player and is tested first, so on overlap my own menu wins. Each
		// box is 24 px wide from getPx and runs from getPy+24-h to getPy+24, with h the sprite
		// height but at least 24. A model at (100,200) with a 40 px sprite catches x 100..123, y
		// 184..223.
		for (int i = -1; i < GameWorld.otherModels.size(); i++) {
			Model m = i < 0 ? GameWorld.myPlayer : (Model) GameWorld.otherModels.elementAt(i);
			int h = m.getPlayerSprite() == null ? 24 : Math.max(24, m.getPlayerSprite().getHeight());
			if (px >= m.getPx() && px < m.getPx() + 24 && py >= m.getPy() + 24 - h && py < m.getPy() + 24) {
				Vector values = new Vector();
				// My player's entries carry button ids (over 1) that doSocialAction forwards to
				// doMenuButton; another player's carry 0 for chat-up and 1 for the card.
				values.addElement(new Integer(i < 0 ? BUTTON_PLAYER_CARD : 0));
				values.addElement(new Integer(i < 0 ? BUTTON_CHAT_UP_LIST : 1));
				String[] menu = i < 0 ? new String[] { "我的名片", "搭讪列表", GameText.getText(4) }
						: new String[] { "搭讪 " + m.getName(), "查看名片", GameText.getText(4) };
				UIHandler ui = UIHandler.createChoiceMenu(menu, values, -1, getUIActionInstance(), MENU_PLAYER, null);
				// The tapped model is stored after creation so that the menu handler knows whom
				// the entry targets.
				ui.getUIObject().object = m;
				return true;
			}
		}
		return false;
	}

	/** 城市: a tap on the city's model shows its info */
	public static boolean doBrowseCityInfo(int modelId) {
		// Returns whether city info came back, in which case the info window was opened.
		City city = City.doViewCityInfo(modelId);
		if (city != null) {
			UIHandler.createCityInfoUI(city);
		}
		return city != null;
	}

	static void doRandomMissionInfo() {
		// Opens the window only if the request returned data; used both by the menu button and to
		// refresh after a mission change.
		RandomMission m = RandomMission.doRandomMissionInfo();
		if (m != null) {
			UIHandler.createRandomMissionUI(m);
		}
	}

	static void closeAdScreen(UIHandler ui) {
		// Clears the advertisement and changes stage; both back and the ad's close button 12204
		// take this path.
		ui.close();
		GameCanvas.advertisement = null;
		GameWorld.changeStage(20);
	}

	/**
	 * Claims the player menu, the card's option menus, area window 43, and the ad, chat-up, city,
	 * wish, card and random-mission layers, returning true even for unmatched events on those
	 * layers. The world layer is claimed only for 62020 and 62021.
	 */
	private static boolean doSocialAction(UIHandler ui, GWidget w, int event) {
		UIHandler parent = ui.getParent();
		Object value = w == null ? null : w.getObj();
		switch (ui.getType()) {
		case UIHandler.TYPE_MENU:
			// Only the player menu and the card's background, title and style menus (22, 23, 24)
			// are claimed, and only for entry events from 1610 on.
			if (event < 1610 || ui.subType != MENU_PLAYER && ui.subType != 22 && ui.subType != 23 && ui.subType != 24) {
				return false;
			}
			ui.close();
			if (ui.subType == MENU_PLAYER) {
				Model m = (Model) ui.getUIObject().object;
				// A cancel entry or a missing widget gives -1, which does nothing.
				int v = value == null ? -1 : ((Integer) value).intValue();
				if (v > 1) {
					doMenuButton(v);
				} else if (v == 0) {
					ChatUp.doChatUp(m.getId());
				} else if (v == 1) {
					PlayerCard seen = PlayerCard.doGetPlayerCard(m);
					if (seen != null) {
						UIHandler.createPlayerCardUI(seen);
					}
				}
				return true;
			}
			// 名片的背景、称号、风格
			PlayerCard edited = (PlayerCard) parent.getUIObject().object;
			// Background and style entries hold an Integer, and title entries an Object[] of a
			// Short id and its name. A negative title id clears the title text. The edited card
			// belongs to the parent card layer.
			if (ui.subType == 22) {
				edited.background = (byte) ((Integer) value).intValue();
			} else if (ui.subType == 24) {
				edited.style = (byte) ((Integer) value).intValue();
			} else {
				Object[] title = (Object[]) value;
				edited.titleID = ((Short) title[0]).shortValue();
				edited.title = edited.titleID < 0 ? "" : (String) title[1];
			}
			UIHandler.updateDataToPlayerCardUI(parent);
			return true;
		case UIHandler.TYPE_AREA:
			if (ui.subType != 43 || event < 1510) {
				return false;
			}
			// 查看已有名片 keeps the card shown; 重新生成名片 asks the server for a new one
			ui.close();
			// Only entry 1511 regenerates, and the card redraws only when doPlayerCardGenerate
			// reports success.
			if (event == 1511 && ((PlayerCard) parent.getUIObject().object).doPlayerCardGenerate()) {
				UIHandler.updateDataToPlayerCardUI(parent);
			}
			return true;
		case 122:
			if (event == 12204) {
				closeAdScreen(ui);
			}
			return true;
		case 161:
			// A tapped row holding a ChatUp starts a chat-up with that player.
			if (value instanceof ChatUp) {
				ChatUp.doChatUp(((ChatUp) value).player.getId());
			} else if (event == 16102) {
				ui.close();
			}
			return true;
		case UIHandler.UI_CITY: {
			City city = (City) ui.getUIObject().object;
			// City menu events 11140 to 11143 all refresh the HUD, and 11143 also closes the info.
			if (event >= 11140 && event <= 11143) {
				City.doCityMenuButton(event, city, ui);
				UIHandler.updateWorldPlayerInfoUI();
				if (event == 11143) {
					ui.close();
				}
			} else if (event == 76003) {
				ui.close();
			}
			return true;
		}
		case 223:
			if (event == 22304) {
				// The wish button's parent widget holds the MarryWish it acts on.
				MarryWish.doEventMarrayWishList(event, (MarryWish) w.getParent().getObj());
			} else if (event == 22305 || event == 22306) {
				ui.getUIObject().turnPage(event == 22305 ? -1 : 1);
			} else if (event == 22307) {
				ui.close();
			}
			return true;
		case UIHandler.UI_PLAYER_CARD: {
			PlayerCard card = (PlayerCard) ui.getUIObject().object;
			switch (event) {
			case 76104:
				card.doChangeSytle(ui);
				break;
			case 76105:
				card.doChangeBG(ui);
				break;
			case 76106:
				card.doChangeTitle(ui);
				break;
			case 76107:
				card.doEnterSignModify(ui);
				break;
			case 76108:
				PlayerCard.doPlayerCardSeeOrCreate(GameWorld.myPlayer, card, ui);
				break;
			case 76109:
				ui.close();
				break;
			}
			return true;
		}
		case UIHandler.UI_RANDOM_MISSION: {
			RandomMission m = (RandomMission) ui.getUIObject().object;
			boolean done = false;
			switch (event) {
			case 76203:
			case 76204:
				// Accept covers two buttons, passing true for 76204. After any successful accept,
				// give-up or submit, the HUD refreshes and the mission info is fetched again into
				// a new window.
				done = RandomMission.doRandomMissionAccept(m, event == 76204);
				break;
			case 76205:
				done = RandomMission.doRandomMissionGiveUp(m);
				break;
			case 76206:
				done = RandomMission.doRandomMissionSumbit();
				break;
			case 76207:
				ui.close();
				break;
			}
			if (done) {
				UIHandler.updateWorldPlayerInfoUI();
				doRandomMissionInfo();
			}
			return true;
		}
		case 620:
			// Returns true only for these two events; other world events fall to the false below
			// so the type switch and bag handler can see them.
			if (event == 62020 && GameCanvas.advertisementgame != null) {
				GameCanvas.advertisementgame.initUI();
				return true;
			} else if (event == 62021) {
				ChatUp.doSeeChatUpLists();
				return true;
			}
		}
		return false;
	}
	// ---------------------------------------------------------------- 攻略
	/** 功能菜单的攻略 (a menu of the three lists) and its lists */
	public static final int BUTTON_RAIDERS = 51600, BUTTON_PET_RAIDERS = 51601, BUTTON_MOUNT_RAIDERS = 51602,
			BUTTON_PLAYER_RAIDERS = 51603;

	/** the row chosen in an open raiders list (type), or null */
	static Object getRaidersRow(int type) {
		// The list is the layer's event type*100+1; the result is null when that raiders layer is
		// not open.
		UIHandler ui = UIHandler.getUIByType(type);
		return ui == null ? null : getRowObj(ui, type * 100 + 1);
	}

	/** the lists' buttons and rows (780-783: 2 filter, 3 or a row the key menu, 4/5 pages, 6 close, 7 apply), 784's, the filter menus 50-52 */
	private static boolean doRaidersAction(UIHandler ui, GWidget w, int event) {
		int type = ui.getType();
		UIObject o = ui.getUIObject();
		// Filter menus 50 to 52 are claimed for every event. Entry event 1610 + n sets filter
		// index n on whichever list object the parent holds, then reloads from page 0; for
		// example, 1612 picks filter 2.
		if (type == UIHandler.TYPE_MENU && ui.subType >= 50 && ui.subType <= 52) {
			// 筛选: the entry's place is the filter's index
			if (event >= 1610) {
				ui.close();
				UIObject lo = ui.getParent().getUIObject();
				byte index = (byte) (event - 1610);
				if (lo.object instanceof Raiders) {
					((Raiders) lo.object).petJobIndex = index;
				} else if (lo.object instanceof MountRaiders) {
					((MountRaiders) lo.object).mountIndex = index;
				} else {
					((PlayerRaiders) lo.object).pjobindex = index;
				}
				lo.pageIndex = 0;
				lo.getPageData();
			}
			return true;
		}
		// 身份验证: its menu 58, the card types (menu 174), the form 174
		if (type == UIHandler.TYPE_MENU && ui.subType == 58 && event >= 1610) {
			ui.close();
			// The entry's Integer value is handed to the authentication menu handler.
			Authentication.handlerLockMenuAction(((Integer) w.getObj()).intValue());
			return true;
		} else if (type == UIHandler.TYPE_MENU && ui.subType == 174 && event >= 1610) {
			// The card type's index is event - 1610; it is stored on the form's Authentication,
			// and the form redraws.
			ui.close();
			((Authentication) ui.getParent().getUIObject().object).selectindex = (byte) (event - 1610);
			UIHandler.updateDataToIdentifyUI(ui.getParent());
			return true;
		} else if (type == 187) {
			// QQ支付: pay the order shown; the screen goes with the last one
			if (event == 18703) {
				QQPayInfo.doPay(o.getQqPayInfo(), ui);
				if (GameCanvas.gStage != 38) {
					ui.close();
				}
			}
			return true;
		} else if (type == 174) {
			doIdentifyAction(ui, (Authentication) o.object, event);
			return true;
		}
		if (type == UIHandler.UI_RAIDERS_PLAYER) {
			if (event == 78403) {
				PlayerRaiders.doSeePlayerRaidersPet((Player) o.object, ui);
			} else if (event == 78404) {
				ui.close();
			}
			return true;
		}
		// The lists and the comment layer form one type range, from UI_PET_RAIDERS to
		// UI_RAIDERS_COMMENT.
		if (type < UIHandler.UI_PET_RAIDERS || type > UIHandler.UI_RAIDERS_COMMENT) {
			return false;
		}
		// The button is the event minus type*100. A tap on a row, meaning a widget whose parent is
		// list type*100+1 and that holds an object, counts as button 3.
		int button = event - type * 100;
		boolean row = w != null && w.getParent() == ui.getGWindowByEventType(type * 100 + 1) && w.getObj() != null;
		if (button == 2) {
			if (type == UIHandler.UI_PET_RAIDERS) {
				Raiders.doPetRaidersSelectJob(ui, (Raiders) o.object, w);
			} else if (type == UIHandler.UI_MOUNT_RAIDERS) {
				MountRaiders.doMountRaidersSelectLevel(ui, (MountRaiders) o.object, w);
			} else if (type == UIHandler.UI_PLAYER_RAIDERS) {
				PlayerRaiders.doPlayerraidersSelectJob(ui, (PlayerRaiders) o.object, w);
			}
		} else if (button == 3 || row) {
			Object r = getRowObj(ui, type * 100 + 1);
			if (type == UIHandler.UI_RAIDERS_COMMENT) {
				PlayerRaidersComment.doCommentKeyMenu(ui);
			} else if (r instanceof Raiders && ((Raiders) r).pet != null) {
				Raiders.doSeePetKeyMenu(ui, ((Raiders) r).pet.petraidersinfo);
			} else if (r instanceof MountRaiders) {
				MountRaiders.doSeeMountKeyMenu(ui, ((MountRaiders) r).strInfo);
			} else if (r instanceof PlayerRaiders) {
				// The player list's key menu gets the button widget on button 3 and null for a row
				// tap.
				PlayerRaiders.doPlayerraidersKeyMenu(ui, (PlayerRaiders) o.object, row ? null : w);
			}
		} else if (button == 4 || button == 5) {
			// Buttons 4 and 5 page back and forward on every list.
			o.turnPage(button == 4 ? -1 : 1);
		} else if (button == 6) {
			ui.close();
		} else if (button == 7) {
			PlayerRaiders.doApplyPlayerRaiders();
		}
		return true;
	}

	/** 攻略's buttons: the lists, 查看详情 (pet 12306, mount 12406), 点评 (12509/12523), 属性 (12510/12524), 评论 12605, GM评论 12604 */
	static void doRaidersButton(int id) {
		// The chosen player-raiders row is read up front for the comment and attribute buttons; it
		// is null when that list is closed.
		PlayerRaiders p = (PlayerRaiders) getRaidersRow(UIHandler.UI_PLAYER_RAIDERS);
		switch (id) {
		case BUTTON_RAIDERS:
			Vector menu = new Vector(), values = new Vector();
			Tool.addChoiceMenu(menu, "宠物攻略", values, BUTTON_PET_RAIDERS);
			Tool.addChoiceMenu(menu, "坐骑攻略", values, BUTTON_MOUNT_RAIDERS);
			Tool.addChoiceMenu(menu, "职业攻略", values, BUTTON_PLAYER_RAIDERS);
			Tool.addChoiceMenu(menu, GameText.getText(4), values, -1);
			// Entries carry the list button ids, so a pick comes back through doMenuButton to this
			// method; the menu's sub-type is 1.
			UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menu), values, -1, getUIActionInstance(), (short) 1, null);
			break;
		case BUTTON_PET_RAIDERS:
			UIHandler.createRaidersUI(UIHandler.UI_PET_RAIDERS, new Raiders(), null);
			break;
		case BUTTON_MOUNT_RAIDERS:
			UIHandler.createRaidersUI(UIHandler.UI_MOUNT_RAIDERS, new MountRaiders(), null);
			break;
		case BUTTON_PLAYER_RAIDERS:
			UIHandler.createRaidersUI(UIHandler.UI_PLAYER_RAIDERS, new PlayerRaiders(), null);
			break;
		case 12306:
			// the row has the pet's basic data: its detail from the server
			Raiders r = (Raiders) getRaidersRow(UIHandler.UI_PET_RAIDERS);
			if (r == null || r.pet == null) {
				break;
			}
			Message msg = new Message(MsgHandler.MSG_PET_RAIDERS_DETAIL);
			msg.putInt(r.pet.id);
			// The reply starts with an int. Below 0, an error text follows; otherwise the pet's
			// detail follows and fills the row's pet before the info window opens in mode 6 over
			// the pet list.
			if (MsgHandler.waitForRequest(msg) && (msg = MsgHandler.getReceiveMsg()) != null) {
				if (msg.getInt() < 0) {
					UIHandler.alertMessage(msg.getString());
				} else {
					MyPet.fromBytesDetail(msg, r.pet);
					UIHandler.createPetInfoUI(r.pet, UIHandler.getUIByType(UIHandler.UI_PET_RAIDERS), (byte) 6);
				}
			}
			break;
		case 12406:
			MountRaiders m = (MountRaiders) getRaidersRow(UIHandler.UI_MOUNT_RAIDERS);
			if (m != null && m.item != null) {
				// Shows the mount item's name, grade text and description from the chosen row.
				UIHandler.alertMessage(m.item.name, Define.getGradeString(m.item.grade, false) + "\n" + m.item.desc);
			}
			break;
		case 12509:
		case 12523:
			if (p != null) {
				// A new comment object takes the chosen player's id, job and name, and its layer
				// opens over the player list.
				PlayerRaidersComment c = new PlayerRaidersComment();
				c.actorid = p.pid;
				c.actorjob = p.pjob;
				c.actorname = p.pname;
				UIHandler.createRaidersUI(UIHandler.UI_RAIDERS_COMMENT, c, UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS));
			}
			break;
		case 12510:
		case 12524:
			if (p != null) {
				PlayerRaiders.doSeePlayerInfo(p.pjob, p.pid);
			}
			break;
		default:
			// The remaining ids are 12604 and 12605. Both act on the open comment layer's object
			// and do nothing when it is closed: 12605 comments, and 12604 shows the GM comment or
			// a placeholder.
			UIHandler ui = UIHandler.getUIByType(UIHandler.UI_RAIDERS_COMMENT);
			PlayerRaidersComment c = ui == null ? null : (PlayerRaidersComment) ui.getUIObject().object;
			if (c != null && id == 12605) {
				c.doCommentPlayer(ui);
			} else if (c != null) {
				UIHandler.alertMessage("GM评论", Tool.isNullText(c.gmcomment) ? "暂无GM评论" : c.gmcomment);
			}
		}
	}

	// ---------------------------------------------------------------- 身份验证
	public static final int BUTTON_IDENTIFY = 51604;
	/** QQ充值 (10元): the server pushes the pay order */
	public static final int BUTTON_QQ_RECHARGE = 51605;

	/** the form 174: the card type (a menu), number and date (input forms), the photo (picked, then uploaded), close */
	static void doIdentifyAction(UIHandler ui, Authentication a, int event) {
		switch (event) {
		case 17402:
			// The card-type menu (sub-type 174, with the form as parent) has empty values, so
			// doRaidersAction reads the pick by its place, event - 1610.
			UIHandler.createChoiceMenu(Authentication.identifyCard, new Vector(), -1, getUIActionInstance(), (short) 174, ui);
			break;
		case 17403:
		case 17404:
			boolean num = event == 17403;
			// Number and date share one input form with length 30, prefilled with the current
			// value. A null reply keeps the old value.
			Message m = GameForm.waitForGameForm(GameForm.createInputForm(event, "身份验证", num ? "证件号码" : "证件有效期(如2030-01-01)",
					num ? a.cardNum : a.cardDate, 30, 0));
			if (m != null) {
				if (num) {
					a.cardNum = m.getString().trim();
				} else {
					a.cardDate = m.getString().trim();
				}
				UIHandler.updateDataToIdentifyUI(ui);
			}
			break;
		case 17406:
			// The photo is picked first and then uploaded with the type that the pick recorded.
			Authentication.doUploadIdentify(Photo.waitForPickPhoto(), Photo.pickedType);
			break;
		case 17407:
			ui.close();
			break;
		}
	}
}
