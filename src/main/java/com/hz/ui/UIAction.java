package com.hz.ui;

import com.hz.core.Item;
import com.hz.gui.GWidget;
import com.hz.main.GameWorld;
import com.hz.main.SafeLock;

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
		}
	}
}
