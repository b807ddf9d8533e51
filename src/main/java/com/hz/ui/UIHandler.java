package com.hz.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GScrollBar;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.ChatMsg;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.WorldMessage;
import com.hz.main.WorldPanel;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.ChargeActivity;
import com.hz.core.CostReward;
import com.hz.core.GameUpGrade;
import com.hz.core.Item;
import com.hz.core.OnLineReWard;
import com.hz.core.PayDescribe;
import com.hz.core.PlayerBag;

/**
 * 界面层: one open layer (a root frame of widgets, a listener, a type and sub-type, its UIObject and
 * a parent). The static stack holds the open layers: draw paints them in order and the top one
 * takes keys and pointer releases. Layers that a stage draws itself (show() without addUI) are
 * only registered, so getUIByType finds them.
 */
public class UIHandler {
	/** dialog types; a layer built by createUIFromXML(id) has type id */
	public static final int TYPE_ALERT = 11;
	public static final int TYPE_SURE = 12;
	public static final int TYPE_AREA = 15;
	public static final int TYPE_MENU = 16;

	/** registered layers, bottom first */
	private static Vector layers = new Vector();

	GContainer frame;
	UIListener listener;
	int type;
	int subType;
	UIObject uiObject = new UIObject(this);
	UIHandler parent;
	GWidget actionGWidget;
	/** on the stack (drawn and fed by the loop), not only registered */
	boolean stacked;

	UIHandler(GContainer frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	// ---------------------------------------------------------------- stack

	/** Opens a layer built in code, on top of the stack. */
	public static UIHandler createUI(GContainer root) {
		UIHandler ui = new UIHandler(root, 0);
		ui.listener = UIAction.getUIActionInstance();
		addUI(ui);
		return ui;
	}

	public static void addUI(UIHandler ui) {
		layers.removeElement(ui);
		layers.addElement(ui);
		ui.stacked = true;
	}

	/** Registers the layer (getUIByType finds it) without putting it on the stack. */
	public void show() {
		if (!layers.contains(this)) {
			layers.addElement(this);
		}
	}

	public void close() {
		layers.removeElement(this);
		stacked = false;
	}

	public static void closeAllUI() {
		for (int i = layers.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.stacked) {
				ui.close();
			}
		}
	}

	public static boolean hasUI() {
		return getTop() != null;
	}

	private static UIHandler getTop() {
		for (int i = layers.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.stacked) {
				return ui;
			}
		}
		return null;
	}

	public static UIHandler getUIByType(int type) {
		return getUIByType(type, Integer.MIN_VALUE);
	}

	/** The newest registered layer of this type and sub-type (MIN_VALUE: any sub-type). */
	public static UIHandler getUIByType(int type, int subType) {
		for (int i = layers.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.type == type && (ui.subType == subType || subType == Integer.MIN_VALUE)) {
				return ui;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- game loop

	/** Loop: paints the stacked layers, bottom first. */
	public static void drawAll(Graphics g) {
		for (int i = 0; i < layers.size(); i++) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.stacked) {
				ui.draw(g);
			}
		}
	}

	/** Loop: hands this frame's key and pointer release to the top layer, which takes them. */
	public static void handleInput() {
		UIHandler top = getTop();
		if (top == null) {
			return;
		}
		int key = GameCanvas.keyCode;
		int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
		GameCanvas.keyCode = 0;
		GameCanvas.pointReleasedFlag = -1;
		if (x != -1 && y != -1) {
			top.handlePointer(x, y);
		} else if (key != 0) {
			top.handleKey(key);
		}
	}

	public void draw(Graphics g) {
		if (frame != null) {
			frame.paintAll();
		}
	}

	/** 触屏: the widget under the release becomes the action widget and gets focus; outside the frame is back. */
	void handlePointer(int x, int y) {
		GWidget w = frame == null ? null : frame.searchPressGWidget(x, y);
		if (w != null) {
			GameView.setPointer(x, y, 1);
			setActionGWidget(w);
			setWindowFoucsGWidget(w);
			notifyLayerAction(UIListener.ACTION_OK);
		} else if (frame != null && (x < frame.getAbsX() || y < frame.getAbsY()
				|| x >= frame.getAbsX() + frame.getW() || y >= frame.getAbsY() + frame.getH())) {
			notifyLayerClose();
		}
	}

	/** Keys (MIDP codes): arrows and 2/4/6/8 move focus, fire/5/left soft is OK, right soft is back. */
	public void handleKey(int key) {
		int action = UIListener.ACTION_NONE;
		switch (key) {
		case -1: case '2': action = UIListener.ACTION_KEY_UP; break;
		case -2: case '8': action = UIListener.ACTION_KEY_DOWN; break;
		case -3: case '4': action = UIListener.ACTION_KEY_LEFT; break;
		case -4: case '6': action = UIListener.ACTION_KEY_RIGHT; break;
		case -5: case '5': case -6: action = UIListener.ACTION_OK; break;
		case -7: notifyLayerClose(); return;
		case '1': action = UIListener.ACTION_KEY_NUM1; break;
		case '3': action = UIListener.ACTION_KEY_NUM3; break;
		case '7': action = UIListener.ACTION_KEY_NUM7; break;
		case '9': action = UIListener.ACTION_KEY_NUM9; break;
		case '0': action = UIListener.ACTION_KEY_NUM0; break;
		case '*': action = UIListener.ACTION_KEY_STAR; break;
		case '#': action = UIListener.ACTION_KEY_POUND; break;
		}
		GWindow win = getFocusWindow(frame, true);
		if (win == null) {
			win = getFocusWindow(frame, false);
		}
		if (action >= UIListener.ACTION_KEY_LEFT && action <= UIListener.ACTION_KEY_DOWN) {
			if (win != null) {
				win.moveFocus(action);
			}
		} else if (action == UIListener.ACTION_OK) {
			setActionGWidget(win == null ? null : win.focusWidget);
		}
		if (action != UIListener.ACTION_NONE) {
			notifyLayerAction(action);
		}
	}

	/** The window that keys move in: the first one holding a focus (needFocus), else the first one. */
	private static GWindow getFocusWindow(GWidget w, boolean needFocus) {
		if (w instanceof GWindow && (!needFocus || ((GWindow) w).focusWidget != null)) {
			return (GWindow) w;
		}
		for (int i = 0; w instanceof GContainer && i < ((GContainer) w).getChildNum(); i++) {
			GWindow win = getFocusWindow(((GContainer) w).getJavaChild(i), needFocus);
			if (win != null) {
				return win;
			}
		}
		return null;
	}

	public void notifyLayerAction(int action) {
		if (listener != null) {
			listener.processLayerAction(this, action);
		}
	}

	private void notifyLayerClose() {
		if (listener != null) {
			listener.processLayerClose(this);
		} else {
			close();
		}
	}

	// ---------------------------------------------------------------- accessors

	public void setDefaultListener() {
		listener = UIAction.getUIActionInstance();
	}

	public GContainer getFrameContainer() {
		return frame;
	}

	public UIHandler getParent() {
		return parent;
	}

	public int getType() {
		return type;
	}

	public UIObject getUIObject() {
		return uiObject;
	}

	public GWidget getActionGWidget() {
		return actionGWidget;
	}

	public void setActionGWidget(GWidget w) {
		actionGWidget = w;
	}

	public void setStatusFlag(boolean on, int bit) {
		uiObject.setStatusBit(on, bit);
	}

	/** Focuses w in the window that holds it. */
	public static void setWindowFoucsGWidget(GWidget w) {
		GContainer p = w == null ? null : w.getParent();
		if (p instanceof GWindow) {
			for (int i = 0; i < p.getChildNum(); i++) {
				if (p.getJavaChild(i) == w) {
					((GWindow) p).setFocus(i);
				}
			}
		}
	}

	/** The frame or the widget in its subtree with this event type. */
	public GWidget getGWidgetByEventType(int event) {
		return frame == null || frame.getEventType() == event ? frame : frame.getJavaChildByEvent(event);
	}

	public GWindow getGWindowByEventType(int event) {
		GWidget w = getGWidgetByEventType(event);
		return w instanceof GWindow ? (GWindow) w : null;
	}

	// ---------------------------------------------------------------- dialogs

	public static void alertMessage(String text) {
		alertMessage("提示", text);
	}

	public static void errorMessage(String text) {
		alertMessage("错误", text);
	}

	/** 提示框: title, text and one OK button (1104); not blocking. */
	public static void alertMessage(String title, String text) {
		if (text == null) {
			return;
		}
		UIHandler ui = createDialog(TYPE_ALERT, title, text);
		addUI(ui);
	}

	/**
	 * 确认框, blocking on the loop thread: runs frames until it is answered.
	 * Returns 10 for OK (1204), 20 for cancel (1205), back, or when the layer is closed.
	 */
	public static byte waitForTwiceSureUI(String title, String text, int style) {
		UIHandler ui = createDialog(TYPE_SURE, title, text);
		addUI(ui);
		while (ui.uiObject.intValue1 == 0 && layers.contains(ui)) {
			GameCanvas.instance.gameFrame();
		}
		ui.close();
		return ui.uiObject.intValue1 == 10 ? (byte) 10 : (byte) 20;
	}

	private static UIHandler createDialog(int type, String title, String text) {
		UIHandler ui = createUIFromXML(type);
		ui.setDefaultListener();
		((GLabel) ui.getGWidgetByEventType(type * 100 + 1)).setText(title);
		((GTextArea) ui.getGWidgetByEventType(type * 100 + 2)).setText(text);
		ui.layoutCentered();
		return ui;
	}

	public static UIHandler createChoiceMenu(String[] menu, Vector values, int width, UIListener listener,
			short type, UIHandler parent) {
		return createChoiceMenu(menu, values, width, listener, type, parent, -1);
	}

	/**
	 * 选择菜单 (type 16, sub-type type): one entry per string, entry i has event 1610+i and values[i] as
	 * its object. width -1 sizes to the entries; maxHeight -1 is the screen less a margin.
	 */
	public static UIHandler createChoiceMenu(String[] menu, Vector values, int width, UIListener listener,
			short type, UIHandler parent, int maxHeight) {
		UIHandler ui = createUIFromXML(TYPE_MENU);
		GWindow win = ui.getGWindowByEventType(1601);
		if (width < 0) {
			width = Utilities.getMenuWidth(menu) + 40;
		}
		win.setMinSize(width, 0);
		win.setMaxSize(width, maxHeight < 0 ? GameCanvas.SCREEN_HEIGHT - 40 : maxHeight);
		addEntries(win, TYPE_MENU, menu, values, width - 12);
		return openMenu(ui, type, parent, listener);
	}

	public static UIHandler createHotChoiceMenu(String[] menu, int[] events, int[] hotKeys, int x, int y, byte type,
			UIHandler parent, UIListener listener, Vector values) {
		if (values == null) {
			values = new Vector();
			for (int i = 0; i < events.length; i++) {
				values.addElement(new Integer(events[i]));
			}
		}
		UIHandler ui = createChoiceMenu(menu, values, -1, listener, type, parent, -1);
		ui.frame.setPos(Math.min(x, GameCanvas.SCREEN_WIDTH - ui.frame.getW()),
				Math.min(y, GameCanvas.SCREEN_HEIGHT - ui.frame.getH()));
		ui.frame.setAbs();
		return ui;
	}

	/**
	 * 区域消息窗 (type 15, sub-type type): text (1501) over entries (window 1502, entry i has event
	 * 1510+i). values is a Vector or an Object[]; entry i gets value i, if there is one.
	 */
	public static UIHandler createAreaMessageWin(String text, String[] menu, Object values, UIListener listener,
			byte type, UIHandler parent) {
		UIHandler ui = createUIFromXML(TYPE_AREA);
		((GTextArea) ui.getGWidgetByEventType(1501)).setText(text);
		GWindow win = ui.getGWindowByEventType(1502);
		Vector v = new Vector();
		if (values instanceof Object[]) {
			Object[] a = (Object[]) values;
			for (int i = 0; i < a.length; i++) {
				v.addElement(a[i]);
			}
		} else if (values != null) {
			v = (Vector) values;
		}
		addEntries(win, TYPE_AREA, menu, v, win.getW());
		ui.uiObject.object = values;
		return openMenu(ui, type, parent, listener);
	}

	public static void updateAreaMessageTextAreaInfo(UIHandler ui, String text) {
		((GTextArea) ui.getGWidgetByEventType(1501)).setText(text);
		ui.layoutCentered();
	}

	private static void addEntries(GWindow win, int type, String[] menu, Vector values, int w) {
		for (int i = 0; menu != null && i < menu.length; i++) {
			GLabel label = new GLabel(new int[40]);
			label.setEventType(type * 100 + 10 + i);
			label.setData(menu[i], 0xfae3c4, 0xffffff, 3);
			label.setBack(new int[] { 0x6b4a2b, 0x3a2816 }, null, 0);
			label.setFocusColorTable(new int[] { 0xb07a2a, 0xffd36b });
			label.setMinSize(w, Utilities.FONT_HEIGHT + 6);
			label.setObj(i < values.size() ? values.elementAt(i) : null);
			win.add(label);
		}
		win.setFirstFocus();
	}

	private static UIHandler openMenu(UIHandler ui, int subType, UIHandler parent, UIListener listener) {
		ui.subType = subType;
		ui.parent = parent;
		ui.listener = listener;
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	/** Lays the frame out and centres it on the screen. */
	private void layoutCentered() {
		frame.layout();
		frame.setPos((GameCanvas.SCREEN_WIDTH - frame.getW()) / 2, (GameCanvas.SCREEN_HEIGHT - frame.getH()) / 2);
		frame.setAbs();
	}

	// ---------------------------------------------------------------- world (HUD, shop)

	/** 世界界面 (UI 620): registered, not stacked (the world stage draws it and WorldPanel gives it taps) */
	public static UIHandler createWorldPanelUI() {
		UIHandler ui = createUIFromXML(620);
		ui.setDefaultListener();
		ui.frame.layout();
		ui.frame.setAbs();
		ui.show();
		WorldMessage.initWorldShowLocation(ui, true);
		WorldMessage.initWorldShowLocation(ui, false);
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		updateWorldIconPoint(ui);
		return ui;
	}

	public static void updateWorldPlayerInfoUI() {
		updateWorldPlayerInfoUI(WorldPanel.gameworldPanelUI, (byte) 0, true);
	}

	/** 人物信息: my player's name and level (62002), money (62003) */
	public static void updateWorldPlayerInfoUI(UIHandler ui, byte type, boolean isAll) {
		Player p = GameWorld.myPlayer;
		if (ui == null || p == null) {
			return;
		}
		((GLabel) ui.getGWidgetByEventType(62002)).setText(p.getName() + " " + GameText.getText(177).replace("%U", "" + p.level));
		((GLabel) ui.getGWidgetByEventType(62003)).setText(getMoneyInfo(p));
	}

	static String getMoneyInfo(Player p) {
		return Model.getMoneyText(11) + p.money1 + " " + Model.getMoneyText(12) + p.money2 + " " + Model.getMoneyText(13) + p.money3;
	}

	/** 世界按钮的提示点: a HUD button shows a point while its feature has something new (聊天: a line from another) */
	public static void updateWorldIconPoint(UIHandler ui) {
		if (ui == null) {
			return;
		}
		((GLabel) ui.getGWidgetByEventType(62011)).setText(ChatMsg.hasNewMsg ? "聊天●" : "聊天");
		// features add their buttons' points here
		// rewards: the online reward's icon, shown while the reward runs, its point once it is due
		GLabel online = (GLabel) ui.getGWidgetByEventType(62040);
		OnLineReWard o = OnLineReWard.onLineReWardInit;
		online.setShow(OnLineReWard.isShowIcon);
		online.setText(o != null && o.doShowPrompt() ? "奖励●" : "奖励");
	}

	/** the height of the HUD's player info (62001) */
	public static int getWorldPlayerInfoHeight(UIHandler ui) {
		GWidget w = ui == null ? null : ui.getGWidgetByEventType(62001);
		return w == null ? 0 : w.getAbsY() + w.getH();
	}

	/** 商店 (UI 42, sub-type 0): the goods (Item) to buy; the bag's items in the sell mode */
	public static UIHandler createShopUI(String name, Vector goods, UIHandler parent) {
		UIHandler ui = createUIFromXML(42);
		ui.setDefaultListener();
		ui.parent = parent;
		((GLabel) ui.getGWidgetByEventType(4201)).setText(name);
		ui.uiObject.object = goods;
		updateDataToShopItemUI(ui);
		addUI(ui);
		return ui;
	}

	/** fills the list (4203) from the goods, or the bag's items when intValue1 is 1 (sell), and the money (4202) */
	public static void updateDataToShopItemUI(UIHandler ui) {
		Player p = GameWorld.myPlayer;
		boolean sell = ui.uiObject.intValue1 == 1;
		Vector items = new Vector();
		if (!sell) {
			items = (Vector) ui.uiObject.object;
		} else {
			for (int i = 0; p.bag != null && i < p.bag.items.size(); i++) {
				Item item = (Item) p.bag.items.elementAt(i);
				if (item.slotPos >= PlayerBag.EQUIP_NUM) {
					items.addElement(item);
				}
			}
		}
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			Item item = (Item) items.elementAt(i);
			int price = sell ? item.price / 2 : item.price;
			names[i] = item.name + (item.quantity > 1 ? "X" + item.quantity : "") + "  " + price + Model.getMoneyText(13);
		}
		((GLabel) ui.getGWidgetByEventType(4202)).setText((sell ? "出售  " : "购买  ") + getMoneyInfo(p));
		GWindow win = ui.getGWindowByEventType(4203);
		win.removeAll();
		win.focusWidget = null;
		win.focusIndex = -1;
		addEntries(win, 42, names, items, win.getW() - 12);
		ui.layoutCentered();
	}

	// ---------------------------------------------------------------- rewards

	/** opens the layer of UI id with its object; stacked, the UIAction listener */
	private static UIHandler createRewardUI(int id, Object object) {
		UIHandler ui = createUIFromXML(id);
		ui.setDefaultListener();
		ui.uiObject.object = object;
		return ui;
	}

	/** the rows (entry i: event id*100+10+i, value values[i]) into the list window, then lays out and opens */
	private static void setRows(UIHandler ui, int winEvent, String[] names, Vector values) {
		GWindow win = ui.getGWindowByEventType(winEvent);
		win.removeAll();
		win.focusWidget = null;
		win.focusIndex = -1;
		addEntries(win, ui.type, names, values, win.getW() - 12);
		ui.layoutCentered();
		if (!ui.stacked) {
			addUI(ui);
		}
	}

	private static void setText(UIHandler ui, int event, String text) {
		GWidget w = ui.getGWidgetByEventType(event);
		if (w instanceof GLabel) {
			((GLabel) w).setText(text);
		} else {
			((GTextArea) w).setText(text);
		}
	}

	/** 活动 (UI 740): the activities (74010+i), the chosen one's text (74002); intValue1 the chosen index */
	public static UIHandler createActivityListUI(Vector list) {
		UIHandler ui = createRewardUI(740, list);
		updateActivityListUI(ui);
		return ui;
	}

	public static void updateActivityListUI(UIHandler ui) {
		Vector list = (Vector) ui.uiObject.object;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ActivityData) list.elementAt(i)).title;
		}
		ActivityData a = getActivity(ui);
		setText(ui, 74002, a == null ? "暂无活动" : a.dateInfo + "\n" + a.detailInfo);
		setRows(ui, 74003, names, list);
	}

	/** the chosen activity, null none */
	public static ActivityData getActivity(UIHandler ui) {
		Vector list = (Vector) ui.uiObject.object;
		int i = ui.uiObject.intValue1;
		return i < list.size() ? (ActivityData) list.elementAt(i) : null;
	}

	/** 提升实力 (UI 741) of the type (副本, 镀金): the entries (74110+i) with their icons; intValue1 the type */
	public static UIHandler createGameUpGradeUI(GameUpGrade data, byte type) {
		UIHandler ui = createRewardUI(741, data);
		ui.uiObject.intValue1 = type;
		updateGameUpGradeUI(ui);
		return ui;
	}

	public static void updateGameUpGradeUI(UIHandler ui) {
		Vector list = ((GameUpGrade) ui.uiObject.object).gameUpGradeList;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			GameUpGrade g = (GameUpGrade) list.elementAt(i);
			names[i] = g.title + " " + g.level + "级 " + (g.status == GameUpGrade.UPGRADE_STATUS_OK ? "已完成" : g.stonenum + "传送石");
		}
		setText(ui, 74102, list.isEmpty() ? "" : ((GameUpGrade) list.elementAt(0)).desc);
		setRows(ui, 74103, names, list);
		GWindow win = ui.getGWindowByEventType(74103);
		for (int i = 0; i < list.size(); i++) {
			((GLabel) win.getJavaChild(i)).setBackground(GameView.getImageSet(740), ((GameUpGrade) list.elementAt(i)).doGetIconIndex(), -1, 6);
		}
	}

	/** 连续登录奖励 (UI 742): the days (74210+i); intValue1 the chosen index */
	public static UIHandler createActorLoginRewardUI(ActorLoginReward data) {
		UIHandler ui = createRewardUI(742, data);
		updteDataToActorLoginReward(ui);
		return ui;
	}

	public static void updteDataToActorLoginReward(UIHandler ui) {
		ActorLoginReward data = (ActorLoginReward) ui.uiObject.object;
		Vector list = data == null || data.actorLoginRewardList == null ? new Vector() : data.actorLoginRewardList;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			ActorLoginReward r = (ActorLoginReward) list.elementAt(i);
			names[i] = "连续登录" + r.reqDay + "天  " + (r.isAcquire ? "已领取" : r.isGet ? "可领取" : "未达到");
		}
		setText(ui, 74202, "已连续登录" + (data == null ? 0 : data.sumDay) + "天");
		setRows(ui, 74203, names, list);
	}

	/** 在线奖励 (UI 162): the time left and the reward (16202), 领取 (16203) */
	public static UIHandler createOnLineRewardUI(OnLineReWard data) {
		UIHandler ui = createRewardUI(162, data);
		updateDatatoOnLineRewardUI(ui);
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	public static void updateDatatoOnLineRewardUI(UIHandler ui) {
		OnLineReWard o = (OnLineReWard) ui.uiObject.object;
		String time = o.getTime();
		setText(ui, 16202, (time.length() == 0 ? "可以领取了！" : time + "后可领取") + "\n奖励："
				+ (o.item == null ? "" : o.item.getRewardDesc()));
	}

	/** 充值活动 (UI 743): the total (74302), the text (74303), the rewards (74310+i) */
	public static UIHandler createChargeActivityUI(ChargeActivity data) {
		UIHandler ui = createRewardUI(743, data);
		updateDatatoChargeActivityUI(ui);
		return ui;
	}

	public static void updateDatatoChargeActivityUI(UIHandler ui) {
		ChargeActivity data = (ChargeActivity) ui.uiObject.object;
		Vector list = data.vChangeActivityLists;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			ChargeActivity c = (ChargeActivity) list.elementAt(i);
			names[i] = "累计" + c.demand + " " + c.item.name + "X" + c.item.quantity + " " + c.getStatusText();
		}
		setText(ui, 74302, "累计充值：" + data.chargeTotal + "/" + data.maxChargeTotal);
		setText(ui, 74303, data.desc);
		setRows(ui, 74304, names, list);
	}

	/** 消费返利 (UI 184): the totals and time (18402), the rewards (18410+i) */
	public static UIHandler createCostRewardUI(CostReward data) {
		UIHandler ui = createRewardUI(184, data);
		updateDataToCostReward(ui);
		return ui;
	}

	public static void updateDataToCostReward(UIHandler ui) {
		CostReward data = (CostReward) ui.uiObject.object;
		Vector list = data.vCostReward;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			CostReward c = (CostReward) list.elementAt(i);
			String reward = c.rewarItem != null ? c.rewarItem.name + "X" + c.count : Model.getMoneyText(10 - c.rewardtype) + c.count;
			names[i] = (i + 1) + ".消费" + c.needmoney + Model.getMoneyText(10 + c.needmoneytype) + " " + reward + " "
					+ (c.status == CostReward.COSTREWARD_STATUS_2 ? "已领" : c.status == CostReward.COSTREWARD_STATUS_1 ? "可领" : "未可领");
		}
		setText(ui, 18402, "已消费：" + getMoneyText(data.totalmoney1, data.totalmoney2, data.totalmoney3) + "\n" + data.starttime + "至" + data.endtime);
		setRows(ui, 18403, names, list);
	}

	private static String getMoneyText(int money1, int money2, int money3) {
		return Model.getMoneyText(11) + money1 + " " + Model.getMoneyText(12) + money2 + " " + Model.getMoneyText(13) + money3;
	}

	/** 充值说明 (UI 744): the page's text (74402) and its reward rows (74410+i) */
	public static UIHandler createPayDescribeUI(PayDescribe data) {
		UIHandler ui = createRewardUI(744, data);
		updateDataToPayDescribe(ui, 0, false);
		return ui;
	}

	/** fills the page; isFocus: the row index gets the focus */
	public static void updateDataToPayDescribe(UIHandler ui, int index, boolean isFocus) {
		PayDescribe data = (PayDescribe) ui.uiObject.object;
		StringBuffer sb = new StringBuffer(data.topDesc).append("\n累计充值：").append(data.chargeMoney);
		if (data.mypet != null) {
			sb.append("\n宠物：").append(data.mypet.getName());
		}
		Item[] items = { data.item1, data.item2 };
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				sb.append("\n奖励：").append(items[i].name);
			}
		}
		setText(ui, 74402, sb.append("\n").append(data.bottomDesc).toString());
		Vector list = data.paydescribeList;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			PayDescribe p = (PayDescribe) list.elementAt(i);
			names[i] = (p.item == null ? "" : p.item.name + "X" + p.item.quantity + " ")
					+ (p.isCanGet() ? "可领取" : p.isHasGet() ? "已领取" : "未达到");
		}
		setRows(ui, 74403, names, list);
		if (isFocus && index < names.length) {
			ui.getGWindowByEventType(74403).setFocus(index);
		}
	}

	/** 充值方式 (UI 745): the page that tells how to recharge */
	public static UIHandler createPayInfoListUI() {
		UIHandler ui = createRewardUI(745, null);
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	// ---------------------------------------------------------------- UI definitions

	/*
	 * UI definition /ui/<id>.txt (UTF-8): one widget a line, nested by leading tabs; '#' starts a
	 * comment line. A line is "kind event x y w h [option...] ['text]". kind: win (GWindow), panel
	 * (GLinePanel), box (GContainer), label (GLabel), text (GTextArea). event is the widget's event
	 * type, by custom id*100+n (0 = none). x y w h as setBounds. Options: v<gap> / h<gap> vertical or
	 * horizontal layout, c<rgb,...> colour table (background), f<rgb,...> focus colour table,
	 * t<rgb> text colour, b<top,bottom,left,right> border, m<w,h> max size, s a scroll bar,
	 * F first focus. Text after ' runs to the line's end. The layer's type is id.
	 */
	public static UIHandler createUIFromXML(int id) {
		byte[] b = Utilities.getFileByte("/ui/" + id + ".txt");
		if (b == null) {
			return null;
		}
		String[] lines;
		try {
			lines = new String(b, "UTF-8").split("\r?\n");
		} catch (Exception e) {
			return null;
		}
		GWidget[] parents = new GWidget[16];
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int depth = 0;
			while (depth < line.length() && line.charAt(depth) == '\t') {
				depth++;
			}
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			parents[depth] = createWidget(line);
			if (depth > 0) {
				((GContainer) parents[depth - 1]).add(parents[depth]);
			}
		}
		return new UIHandler((GContainer) parents[0], id);
	}

	private static GWidget createWidget(String line) {
		int q = line.indexOf('\'');
		String text = q < 0 ? "" : line.substring(q + 1);
		String[] t = (q < 0 ? line : line.substring(0, q)).trim().split(" +");
		GWidget w;
		if (t[0].equals("win")) {
			w = new GWindow(new int[40]);
		} else if (t[0].equals("panel")) {
			w = new GLinePanel(new int[40]);
		} else if (t[0].equals("box")) {
			w = new GContainer(new int[40]);
		} else if (t[0].equals("label")) {
			w = new GLabel(new int[40]);
		} else {
			w = new GTextArea(new int[40]);
		}
		w.setEventType(Integer.parseInt(t[1]));
		w.setBounds(Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]), Integer.parseInt(t[5]));
		int color = 0xfae3c4;
		for (int i = 6; i < t.length; i++) {
			char o = t[i].charAt(0);
			String[] p = t[i].substring(1).split(",");
			int[] n = new int[p.length];
			for (int k = 0; k < p.length; k++) {
				n[k] = p[k].length() == 0 ? 0 : Integer.parseInt(p[k], o == 'c' || o == 'f' || o == 't' ? 16 : 10);
			}
			switch (o) {
			case 'v': ((GContainer) w).setVLayout(n[0], 512); break;
			case 'h': ((GContainer) w).setHLayout(n[0], 1024); break;
			case 'c':
				if (w instanceof GLinePanel) {
					((GLinePanel) w).setData(n, null, 0);
				} else if (w instanceof GLabel) {
					((GLabel) w).setBack(n, null, 0);
				} else if (w instanceof GTextArea) {
					((GTextArea) w).setBack(n, null, 0);
				}
				break;
			case 'f': w.setFocusColorTable(n); break;
			case 't': color = n[0]; break;
			case 'b': w.setBorder(n[0], n[1], n[2], n[3]); break;
			case 'm': w.setMaxSize(n[0], n[1]); break;
			case 's': w.addScrollBar(GScrollBar.getScrollBar(0, 2, 0, 1)); break;
			case 'F': ((GWindow) w).setFirstFocus(); break;
			}
		}
		if (w instanceof GLabel) {
			((GLabel) w).setData(text, color, 0xffffff, 3);
		} else if (w instanceof GTextArea) {
			((GTextArea) w).setData(text, color);
		}
		return w;
	}
}
