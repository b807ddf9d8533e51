package com.hz.ui;

import com.belteria.common.QQGameManager;
import com.hz.core.Item;
import com.hz.gui.GWidget;
import com.hz.main.GameWorld;
import com.hz.main.Login;
import com.hz.main.SafeLock;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.core.Craftsman;
import com.hz.core.Furnace;
import com.hz.core.PetComposite;
import com.hz.core.PetEvolve;
import com.hz.main.MsgHandler;
import com.hz.net.Message;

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
				} else if (ui.getType() == UIHandler.TYPE_AREA) {
					doPetAreaWin(ui, value);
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
		// 宠物, 熔炉 (issue 13)
		case 35:
		case 201:
		case 720:
		case 721:
		case 722:
		case 723:
			doPetAction(ui, w, event);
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

	/**
	 * 菜单/NPC按钮: the one switch from a menu or NPC button id to a feature's entry.
	 */
	public static void doMenuButton(int id) {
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
		// 宠物 (issue 13)
		case BUTTON_PET:
			doPetPanel();
			break;
		}
	}

	// ---------------------------------------------------------------- 宠物, 熔炉 (issue 13)
	/** 宠物面板 (UI 35); after a guide use it refreshes the pet data */
	public static final int BUTTON_PET = 11232;

	/** 宠物面板: asks for the pet data, puts it on the player and shows it */
	static void doPetPanel() {
		Player player = GameWorld.myPlayer;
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
		player.setPet(pet);
		UIHandler.createPetUI(pet);
	}

	/** area windows 55 (宠物合成的品质) and 59 (熔炉大师): the chosen object */
	static void doPetAreaWin(UIHandler ui, Object value) {
		if (ui.subType == 55 && value instanceof PetComposite) {
			PetComposite.doPetCompositeSelect(ui.getParent(), (PetComposite) value);
		} else if (ui.subType == 59 && value instanceof Craftsman) {
			Furnace.doOpenCraftsman(ui.getParent(), (Craftsman) value);
		}
	}

	/** the buttons of the pet panel (35), pet info (201), evolve (720), furnace (721, 722), synthesis shop (723) */
	static void doPetAction(UIHandler ui, GWidget w, int event) {
		Object obj = ui.getUIObject().object;
		switch (event) {
		case 3505:
			UIHandler.createPetInfoUI((MyPet) obj, ui, (byte) 0);
			break;
		case 20105:
			PetComposite.doPetCompositeImmediately(ui, (MyPet) obj);
			break;
		case 20106:
			UIHandler.alertPetCompositeMaterial(PetComposite.doPetCompositeSelectPetData((MyPet) obj));
			break;
		case 72004:
			PetEvolve data = (PetEvolve) obj;
			PetEvolve.doGetPetEvolveSure(ui, data.petsoltpos, data.costmoney);
			break;
		case 72105:
		case 72106:
		case 72107:
			Furnace furnace = ui.getUIObject().getFurnace();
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
			ui.close();
			break;
		default:
			if (w != null && w.getObj() instanceof Craftsman) {
				Furnace.doOpenCraftsmanMenu(ui, (Craftsman) w.getObj());
			} else if (w != null && w.getObj() instanceof PetComposite) {
				PetComposite.doPetCompositeSelectMenu(ui, (PetComposite) w.getObj());
			}
		}
	}
}
