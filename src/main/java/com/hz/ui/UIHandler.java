/*
 * Keeps every open screen of the game as a layer in one static list and builds those layers,
 * mostly from plain-text definition files under /ui/, or in code for a few. A layer is drawn and
 * fed input only while it is stacked; a layer that is only registered can still be found by type.
 * Each frame the game loop calls drawAll, which paints stacked layers from bottom to top, and then
 * handleInput, which turns that frame's key or tap into a UIListener action for the topmost
 * stacked layer. The feature methods share one pattern: load the definition, set the listener and
 * UIObject.object, fill widgets found by their event ids (usually id*100+n), lay out and centre,
 * then addUI. Their update methods refill the same layer from the object the layer keeps.
 */
package com.hz.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.hz.actor.Mercenary;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.core.Arena;
import com.belteria.common.AndAdvertisement;
import com.hz.core.Advertisement;
import com.hz.core.ChatUp;
import com.hz.core.City;
import com.hz.core.MarryWish;
import com.hz.core.PlayerCard;
import com.hz.core.RandomMission;
import javax.microedition.lcdui.Image;
import com.hz.core.Boss;
import com.hz.core.Craftsman;
import com.hz.core.Define;
import com.hz.core.Furnace;
import com.hz.core.NewArenaRank;
import com.hz.core.NewArenaReward;
import com.hz.core.PetComposite;
import com.hz.core.PetEvolve;
import com.hz.core.TeamBoss;
import com.hz.gui.GContainer;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GScrollBar;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.gui.IGTopDraw;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.ChatMsg;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.WorldMessage;
import com.hz.main.WorldPanel;
import com.hz.actor.Model;
import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.ChargeActivity;
import com.hz.core.CostReward;
import com.hz.core.GameUpGrade;
import com.hz.core.OnLineReWard;
import com.hz.core.PayDescribe;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
// 背包与物品使用
import com.hz.core.AutoSellItem;
import com.hz.core.ColorBox;
import com.hz.core.MountGuide;
import com.hz.core.PetGuide;
import com.hz.string.PowerString;
import com.hz.sprite.GameSprite;
// 攻略
import com.hz.common.Tool;
import com.hz.core.MountRaiders;
import com.hz.core.PlayerRaiders;
import com.hz.core.PlayerRaidersComment;
import com.hz.core.Raiders;
import com.hz.core.Authentication;
import com.hz.core.QQPayInfo;
import com.hz.core.Skill;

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
	/**
	 * createDialog reads the title and text widgets as type*100+1 and type*100+2, so an alert (11)
	 * uses widgets 1101 and 1102 and a confirm (12) uses 1201 and 1202.
	 */
	public static final int TYPE_AREA = 15;
	public static final int TYPE_MENU = 16;

	/** registered layers, bottom first */
	private static Vector layers = new Vector();

	/**
	 * Root container of the layer. It is null for the bag layer until updateDataToBagUI fills it;
	 * draw and handlePointer skip a null frame.
	 */
	GContainer frame;
	/**
	 * Gets every action and back request of this layer. When it is null, actions are dropped and a
	 * back request closes the layer directly.
	 */
	UIListener listener;
	/**
	 * Matched by getUIByType. Layers from createUIFromXML carry their definition id here; createUI
	 * uses 0.
	 */
	int type;
	/**
	 * Lets several layers share one type and still be told apart by getUIByType(type, subType).
	 * openMenu and createPetInfoUI set it.
	 */
	int subType;
	/**
	 * Per-layer state that feature code reads back on refresh: the data object, intValue1 (chosen
	 * index, mode or dialog answer) and paging.
	 */
	UIObject uiObject = new UIObject(this);
	/**
	 * The layer this one was opened from. This class only stores it; listeners read it through
	 * getParent.
	 */
	UIHandler parent;
	/**
	 * Widget that the last tap or OK key acted on. The listener reads it through getActionGWidget
	 * while handling ACTION_OK.
	 */
	GWidget actionGWidget;
	/** on the stack (drawn and fed by the loop), not only registered */
	boolean stacked;

	/**
	 * Sets no listener; every factory assigns one before the layer can receive input.
	 */
	UIHandler(GContainer frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	// ---------------------------------------------------------------- stack

	/** Opens a layer built in code, on top of the stack. */
	public static UIHandler createUI(GContainer root) {
		// Type 0 marks a layer built in code. It gets the shared UIAction listener like most XML
		// layers.
		UIHandler ui = new UIHandler(root, 0);
		ui.listener = UIAction.getUIActionInstance();
		addUI(ui);
		return ui;
	}

	public static void addUI(UIHandler ui) {
		// Removing first means a layer that is already registered is moved to the top instead of
		// being listed twice. A layer that was only registered by show() becomes stacked here.
		layers.removeElement(ui);
		layers.addElement(ui);
		ui.stacked = true;
	}

	/** Registers the layer (getUIByType finds it) without putting it on the stack. */
	public void show() {
		// The contains check keeps one entry per layer. stacked is left false, so drawAll and
		// handleInput ignore it.
		if (!layers.contains(this)) {
			layers.addElement(this);
		}
	}

	public void close() {
		// A single removal drops both registration and stack membership. Closing a layer that is
		// not in the list leaves the list unchanged.
		layers.removeElement(this);
		stacked = false;
	}

	public static void closeAllUI() {
		// The loop walks from the end because close() removes elements, so the indexes still to
		// visit stay valid. Registered-only layers such as the world panel survive.
		for (int i = layers.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.stacked) {
				ui.close();
			}
		}
	}

	/**
	 * Only stacked layers count; a registered-only layer does not make this true.
	 */
	public static boolean hasUI() {
		return getTop() != null;
	}

	private static UIHandler getTop() {
		// Scans from the newest entry, so the most recently stacked layer is the one that takes
		// input.
		for (int i = layers.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.stacked) {
				return ui;
			}
		}
		return null;
	}

	public static UIHandler getUIByType(int type) {
		// Integer.MIN_VALUE is the "any sub-type" marker tested in the two-argument overload.
		return getUIByType(type, Integer.MIN_VALUE);
	}

	/** The newest registered layer of this type and sub-type (MIN_VALUE: any sub-type). */
	public static UIHandler getUIByType(int type, int subType) {
		// Searches every registered layer, stacked or not, from the newest. If a type is opened
		// twice, the later instance is returned.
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
		// Painting in list order makes each later-added layer draw over the ones before it.
		for (int i = 0; i < layers.size(); i++) {
			UIHandler ui = (UIHandler) layers.elementAt(i);
			if (ui.stacked) {
				ui.draw(g);
			}
		}
	}

	/** Loop: hands this frame's key and pointer release to the top layer, which takes them. */
	public static void handleInput() {
		// With no stacked layer the frame's input is left in GameCanvas untouched; otherwise it is
		// read once and cleared below.
		UIHandler top = getTop();
		if (top == null) {
			return;
		}
		int key = GameCanvas.keyCode;
		int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
		// Both inputs are cleared before dispatch, so one key press or release is handled at most
		// once, whatever the listener then does.
		GameCanvas.keyCode = 0;
		GameCanvas.pointReleasedFlag = -1;
		// A tap takes priority: when a release position is present, a key pressed in the same
		// frame is discarded. A coordinate of -1 means no release.
		if (x != -1 && y != -1) {
			top.handlePointer(x, y);
		} else if (key != 0) {
			top.handleKey(key);
		}
	}

	public void draw(Graphics g) {
		// A layer without a frame paints nothing.
		if (frame != null) {
			frame.paintAll();
		}
	}

	/** 触屏: the widget under the release becomes the action widget and gets focus; outside the frame is back. */
	void handlePointer(int x, int y) {
		GWidget w = frame == null ? null : frame.searchPressGWidget(x, y);
		// A hit widget becomes both the action and the focus widget, then ACTION_OK is sent. A
		// miss inside the frame does nothing. A miss outside the frame counts as back: with the
		// frame at (20,30) and size 200x100, x=220 is outside because 220 >= 20+200.
		if (w != null) {
			GameView.setPointer(x, y, 1);
			setActionGWidget(w);
			setWindowFoucsGWidget(w);
			// Taps are reported as ACTION_OK, the same action the fire key sends, so listeners
			// treat both paths alike.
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
		// Back returns at once, so no action reaches processLayerAction; the listener's close
		// handling decides what happens.
		case -7: notifyLayerClose(); return;
		case '1': action = UIListener.ACTION_KEY_NUM1; break;
		case '3': action = UIListener.ACTION_KEY_NUM3; break;
		case '7': action = UIListener.ACTION_KEY_NUM7; break;
		case '9': action = UIListener.ACTION_KEY_NUM9; break;
		case '0': action = UIListener.ACTION_KEY_NUM0; break;
		case '*': action = UIListener.ACTION_KEY_STAR; break;
		case '#': action = UIListener.ACTION_KEY_POUND; break;
		}
		// A window that already has a focused widget is preferred. Otherwise the first window in
		// the tree is used, so arrows still work before anything has focus.
		GWindow win = getFocusWindow(frame, true);
		if (win == null) {
			win = getFocusWindow(frame, false);
		}
		// Directions are recognised by the numeric range from ACTION_KEY_LEFT to ACTION_KEY_DOWN,
		// so every direction constant must lie inside that range to move focus.
		if (action >= UIListener.ACTION_KEY_LEFT && action <= UIListener.ACTION_KEY_DOWN) {
			if (win != null) {
				win.moveFocus(action);
			}
		} else if (action == UIListener.ACTION_OK) {
			// For OK the focused widget becomes the action widget before the listener is notified;
			// with no window it becomes null. Number keys leave actionGWidget as it was.
			setActionGWidget(win == null ? null : win.focusWidget);
		}
		// Direction actions also reach the listener, after focus has already moved.
		if (action != UIListener.ACTION_NONE) {
			notifyLayerAction(action);
		}
	}

	/** The window that keys move in: the first one holding a focus (needFocus), else the first one. */
	private static GWindow getFocusWindow(GWidget w, boolean needFocus) {
		// Pre-order depth-first search: the widget itself is tested before its children, so the
		// frame wins if it qualifies.
		if (w instanceof GWindow && (!needFocus || ((GWindow) w).focusWidget != null)) {
			return (GWindow) w;
		}
		// The instanceof test in the loop condition ends the recursion at widgets that are not
		// containers.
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
		// With a listener, a back key or an outside tap only asks the listener; without one, the
		// layer closes itself.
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
		// Delegates to the layer's UIObject, which holds the status bits.
		uiObject.setStatusBit(on, bit);
	}

	/** Focuses w in the window that holds it. */
	public static void setWindowFoucsGWidget(GWidget w) {
		// Only a widget whose direct parent is a GWindow can be focused this way. The child
		// position found by the identity test is the index passed to setFocus.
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
		// The frame itself is checked first; otherwise its subtree is searched. With no frame the
		// result is null.
		return frame == null || frame.getEventType() == event ? frame : frame.getJavaChildByEvent(event);
	}

	public GWindow getGWindowByEventType(int event) {
		GWidget w = getGWidgetByEventType(event);
		// Null when the id is absent or names a widget that is not a window.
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
		// A null text opens nothing; any other text, including an empty one, opens the dialog.
		if (text == null) {
			return;
		}
		UIHandler ui = createDialog(TYPE_ALERT, title, text);
		// Returns at once. The loop paints the alert until the listener closes it.
		addUI(ui);
	}

	/**
	 * 确认框, blocking on the loop thread: runs frames until it is answered.
	 * Returns 10 for OK (1204), 20 for cancel (1205), back, or when the layer is closed.
	 */
	public static byte waitForTwiceSureUI(String title, String text, int style) {
		UIHandler ui = createDialog(TYPE_SURE, title, text);
		addUI(ui);
		// Each pass runs a full game frame, so the dialog is drawn and takes input. The wait ends
		// when the listener stores an answer in intValue1 or the layer leaves the list.
		while (ui.uiObject.intValue1 == 0 && layers.contains(ui)) {
			GameCanvas.instance.gameFrame();
		}
		// Removes the dialog when it was answered without being closed.
		ui.close();
		// Only 10 counts as OK. A layer closed with intValue1 still 0, or any other answer, gives
		// 20.
		return ui.uiObject.intValue1 == 10 ? (byte) 10 : (byte) 20;
	}

	private static UIHandler createDialog(int type, String title, String text) {
		// The definition file is /ui/<type>.txt, so an alert loads /ui/11.txt. That file must
		// exist, because the calls that follow use its layer.
		UIHandler ui = createUIFromXML(type);
		ui.setDefaultListener();
		((GLabel) ui.getGWidgetByEventType(type * 100 + 1)).setText(title);
		((GTextArea) ui.getGWidgetByEventType(type * 100 + 2)).setText(text);
		// Layout comes before the text can change the dialog's size, and centring needs that size.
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
			// An auto width adds 40 to the widest entry text, and entries get 12 less. A text
			// width of 100 gives a 140-wide window with 128-wide entries.
			width = Utilities.getMenuWidth(menu) + 40;
		}
		win.setMinSize(width, 0);
		// Equal minimum and maximum widths fix the width. A height of -1 allows the screen height
		// less 40, so 280 on a 320-high screen.
		win.setMaxSize(width, maxHeight < 0 ? GameCanvas.SCREEN_HEIGHT - 40 : maxHeight);
		addEntries(win, TYPE_MENU, menu, values, width - 12);
		return openMenu(ui, type, parent, listener);
	}

	public static UIHandler createHotChoiceMenu(String[] menu, int[] events, int[] hotKeys, int x, int y, byte type,
			UIHandler parent, UIListener listener, Vector values) {
		// Without values, each entry's object is its event from events as an Integer, so the
		// listener can read which event the chosen entry stands for.
		if (values == null) {
			values = new Vector();
			for (int i = 0; i < events.length; i++) {
				values.addElement(new Integer(events[i]));
			}
		}
		UIHandler ui = createChoiceMenu(menu, values, -1, listener, type, parent, -1);
		// The centred menu is moved to the requested point, clamped so its right and bottom edges
		// stay on screen. x=300 with a 100-wide frame on a 320-wide screen becomes 220. setAbs
		// refreshes absolute positions for hit tests.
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
		// An array is copied into a new Vector and a Vector is used as it is. A null or any other
		// object leaves the entries without values.
		if (values instanceof Object[]) {
			Object[] a = (Object[]) values;
			for (int i = 0; i < a.length; i++) {
				v.addElement(a[i]);
			}
		} else if (values != null) {
			v = (Vector) values;
		}
		addEntries(win, TYPE_AREA, menu, v, win.getW());
		// The layer keeps the values argument as passed (array or Vector), not the Vector built
		// above.
		ui.uiObject.object = values;
		return openMenu(ui, type, parent, listener);
	}

	public static void updateAreaMessageTextAreaInfo(UIHandler ui, String text) {
		((GTextArea) ui.getGWidgetByEventType(1501)).setText(text);
		// Re-centred because new text can change the frame's height.
		ui.layoutCentered();
	}

	private static void addEntries(GWindow win, int type, String[] menu, Vector values, int w) {
		// A null menu adds no entries, but the first-focus call still runs.
		for (int i = 0; menu != null && i < menu.length; i++) {
			GLabel label = new GLabel(new int[40]);
			// Entry events follow type*100+10+i, so menu entry 2 gets 1612, area entry 0 gets
			// 1510, and a shop entry gets 4210+i.
			label.setEventType(type * 100 + 10 + i);
			label.setData(menu[i], 0xfae3c4, 0xffffff, Graphics.HCENTER | Graphics.VCENTER);
			label.setBack(new int[] { 0x6b4a2b, 0x3a2816 }, null, 0);
			label.setFocusColorTable(new int[] { 0xb07a2a, 0xffd36b });
			label.setMinSize(w, Utilities.FONT_HEIGHT + 6);
			// values must not be null. Entries past its end get a null object.
			label.setObj(i < values.size() ? values.elementAt(i) : null);
			win.add(label);
		}
		// Focus starts on the first entry, so OK works without first moving focus.
		win.setFirstFocus();
	}

	private static UIHandler openMenu(UIHandler ui, int subType, UIHandler parent, UIListener listener) {
		// subType here is the caller's menu kind, which lets getUIByType(16, kind) find a
		// particular open menu.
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
		// Laid out at the position its definition gives, not centred. show() registers it so
		// getUIByType(620) finds it, while drawAll and handleInput pass it over.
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
		// Uses the panel held by WorldPanel; while that is null, nothing changes.
		updateWorldPlayerInfoUI(WorldPanel.gameworldPanelUI, (byte) 0, true);
	}

	/** 人物信息: my player's name and level (62002), money (62003) */
	public static void updateWorldPlayerInfoUI(UIHandler ui, byte type, boolean isAll) {
		Player p = GameWorld.myPlayer;
		// Nothing is written without a panel or a player. The level is put into text 177 by
		// replacing %U.
		if (ui == null || p == null) {
			return;
		}
		((GLabel) ui.getGWidgetByEventType(62002)).setText(p.getName() + " " + GameText.getText(177).replace("%U", "" + p.level));
		((GLabel) ui.getGWidgetByEventType(62003)).setText(getMoneyInfo(p));
	}

	static String getMoneyInfo(Player p) {
		// The three balances are labelled with money texts 11, 12 and 13, in that order.
		return Model.getMoneyText(11) + p.money1 + " " + Model.getMoneyText(12) + p.money2 + " " + Model.getMoneyText(13) + p.money3;
	}

	/** 世界按钮的提示点: a HUD button shows a point while its feature has something new (聊天: a line from another) */
	public static void updateWorldIconPoint(UIHandler ui) {
		// A missing panel is ignored. The chat button gets a trailing ● while ChatMsg.hasNewMsg is
		// set.
		if (ui == null) {
			return;
		}
		((GLabel) ui.getGWidgetByEventType(62011)).setText(ChatMsg.hasNewMsg ? "聊天●" : "聊天");
		// features add their buttons' points here
		// 广告、搭讪: the game ad's icon, the greetings' glint
		ui.getGWidgetByEventType(62020).setShow(GameCanvas.isshowgamead);
		ui.getGWidgetByEventType(62021).setShow(ChatUp.isShowGlint);
		// rewards: the online reward's icon, shown while the reward runs, its point once it is due
		GLabel online = (GLabel) ui.getGWidgetByEventType(62040);
		OnLineReWard o = OnLineReWard.onLineReWardInit;
		online.setShow(OnLineReWard.isShowIcon);
		// The reward point appears only when an online reward object exists and its prompt is due.
		online.setText(o != null && o.doShowPrompt() ? "奖励●" : "奖励");
		// Button 62013 shows only while my player has a playerTurnMonster.
		ui.getGWidgetByEventType(62013).setShow(GameWorld.myPlayer != null && GameWorld.myPlayer.playerTurnMonster != null);
	}

	/** the height of the HUD's player info (62001) */
	public static int getWorldPlayerInfoHeight(UIHandler ui) {
		GWidget w = ui == null ? null : ui.getGWidgetByEventType(62001);
		// Absolute bottom edge of the info block, so a stage can place things below it. 0 without
		// a panel or the widget.
		return w == null ? 0 : w.getAbsY() + w.getH();
	}

	/** 商店 (UI 42, sub-type 0): the goods (Item) to buy; the bag's items in the sell mode */
	public static UIHandler createShopUI(String name, Vector goods, UIHandler parent) {
		UIHandler ui = createUIFromXML(42);
		ui.setDefaultListener();
		ui.parent = parent;
		((GLabel) ui.getGWidgetByEventType(4201)).setText(name);
		// goods is kept as the layer's object; updateDataToShopItemUI lists it whenever intValue1
		// is not 1.
		ui.uiObject.object = goods;
		updateDataToShopItemUI(ui);
		addUI(ui);
		return ui;
	}

	/** fills the list (4203) from the goods, or the bag's items when intValue1 is 1 (sell), and the money (4202) */
	public static void updateDataToShopItemUI(UIHandler ui) {
		Player p = GameWorld.myPlayer;
		// Sell mode rebuilds the list from the bag and leaves out slots below EQUIP_NUM, so only
		// items in carried slots are offered.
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
			// Selling pays half the price in integer division, so a price of 15 sells for 7.
			int price = sell ? item.price / 2 : item.price;
			// The count suffix appears only for stacks of more than one.
			names[i] = item.name + (item.quantity > 1 ? "X" + item.quantity : "") + "  " + price + Model.getMoneyText(13);
		}
		((GLabel) ui.getGWidgetByEventType(4202)).setText((sell ? "出售  " : "购买  ") + getMoneyInfo(p));
		GWindow win = ui.getGWindowByEventType(4203);
		// The list is cleared together with its focus fields, so the refilled entries do not point
		// at a removed widget.
		win.removeAll();
		win.focusWidget = null;
		win.focusIndex = -1;
		// Each entry's object is its Item, with events 4210+i, so the listener can read which item
		// was picked.
		addEntries(win, 42, names, items, win.getW() - 12);
		ui.layoutCentered();
	}

	// ---------------------------------------------------------------- 背包与物品使用

	public static final int UI_BAG = 680, UI_COLOR_BOX = 681, UI_MOUNT_GUIDE = 682, UI_PET_GUIDE = 683,
			UI_AUTO_SELL = 684;
	/** 品质背景色 (grade 0..4) */
	private static final int[] GRADE_BACKS = { 0x505050, 0x2e7d32, 0x1e50a0, 0x6a2c91, 0xb8650a };

	/** 背包 (680): the bag's items as icon cells with counts (68010+i), the chosen item's text, use/auto-sell/back */
	public static UIHandler createBagUI(Player player) {
		// The frame stays null until the update just below builds it, which happens before the
		// layer is stacked.
		UIHandler ui = new UIHandler(null, UI_BAG);
		ui.setDefaultListener();
		updateDataToBagUI(ui, player);
		addUI(ui);
		return ui;
	}

	/** Rebuilds the bag layer from player's bag; the chosen item (UIObject.object) stays chosen while it is there. */
	public static void updateDataToBagUI(UIHandler ui, Player player) {
		// Every refresh replaces the whole frame with a fresh copy of the definition. Only the
		// layer and its UIObject carry over, including the chosen item.
		ui.frame = createUIFromXML(UI_BAG).frame;
		((GLabel) ui.getGWidgetByEventType(68001)).setText("背包  " + getMoneyInfo(player));
		GWindow win = ui.getGWindowByEventType(68002);
		// Per the definition format this is a grid with 4 px gaps and 24x24 cells.
		win.setGrid2Layout(4, 4, 24, 24);
		Vector items = player.bag.items;
		Item chosen = null;
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.slotPos < PlayerBag.EQUIP_NUM) {
				continue;
			}
			// Grade is clamped to 0..4 before indexing, so grade 7 uses the last colour and -1 the
			// first.
			int back = GRADE_BACKS[Math.max(0, Math.min(item.grade, 4))];
			GIcon cell = new GIcon(new int[40]);
			// Events come from the window's child count, not the bag index, so the cells stay
			// 68010, 68011, … even when equipped slots are skipped.
			cell.setEventType(68010 + win.getChildNum());
			cell.setBounds(0, 0, 24, 24);
			cell.setBack(new int[] { back, 0x8a5a2b }, null, 0);
			cell.setFocusColorTable(new int[] { back, 0xffd36b });
			cell.setIconData(GameView.getImageSet(1), item.bagIcon, 0, Graphics.HCENTER | Graphics.VCENTER);
			cell.setNumberData(GameView.getImageSet(1002), 0, 0, 0, 0);
			cell.setNumber(item.quantity);
			cell.setObj(item);
			win.add(cell);
			// The chosen item is matched by identity. If it has left the bag, the object becomes
			// null below and the hint text is shown.
			if (item == ui.uiObject.object) {
				chosen = item;
				setWindowFoucsGWidget(cell);
			}
		}
		ui.uiObject.object = chosen;
		((GTextArea) ui.getGWidgetByEventType(68003)).setText(chosen == null ? "点选物品查看说明" : getItemInfo(chosen));
		ui.layoutCentered();
	}

	/** 物品说明: name, grade, durability, time left, description */
	static String getItemInfo(Item item) {
		// Durability and time-left lines appear only when durMax or expireTime is positive.
		StringBuffer sb = new StringBuffer(item.getNameInfo()).append("\n品质：").append(Define.getGradeString(item.grade, true));
		if (item.durMax > 0) {
			sb.append("\n耐久：").append(item.durability).append('/').append(item.durMax);
		}
		if (item.expireTime > 0) {
			sb.append("\n剩余：").append(Utilities.getTimeStrBySec(item.expireTime));
		}
		return sb.append('\n').append(item.desc).toString();
	}

	/** 装备界面 (type 2): its player text (202) anew, after a transform card changed the player */
	public static void updateDataToPlayerEquipUI(UIHandler ui, Player player, boolean isAll) {
		GWidget w = ui.getGWidgetByEventType(202);
		// The text is replaced only when widget 202 is a text area; otherwise nothing changes.
		if (w instanceof GTextArea) {
			((GTextArea) w).setText(GameWorld.doViewMyPlayerBuffInfo());
		}
	}

	/** 配色盒子 (681): its days and rewards; the day that can be taken now is marked */
	public static UIHandler createColorBox(ColorBox box) {
		UIHandler ui = createUIFromXML(UI_COLOR_BOX);
		ui.setDefaultListener();
		ui.uiObject.object = box;
		((GLabel) ui.getGWidgetByEventType(68101)).setText(box.item.name);
		// The header shows the box's current day against maxDay, followed by each day's rewards.
		StringBuffer sb = new StringBuffer(Utilities.manageString("已开启%U天/共%U天",
				new String[] { "" + box.thatDay, "" + box.maxDay }));
		for (int i = 0; i < box.vColorBox.size(); i++) {
			ColorBox day = (ColorBox) box.vColorBox.elementAt(i);
			// A day whose reward can be taken now gets a coloured (可领取) mark after its number.
			sb.append("\n第").append(day.days).append("天").append(day.isCanGet ? PowerString.makeColorString("(可领取)", 0xff00) : "")
					.append("：\n");
			for (int j = 0; j < day.vItemsData.size(); j++) {
				sb.append(((Item) day.vItemsData.elementAt(j)).getRewardDesc());
			}
		}
		((GTextArea) ui.getGWidgetByEventType(68102)).setText(sb.toString());
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	/** 坐骑指南 (682): one entry (68210+i) a mount item to choose */
	public static UIHandler createMountGuideUI(MountGuide guide) {
		String[] names = new String[guide.vItemList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Item) guide.vItemList.elementAt(i)).name;
		}
		return createGuideUI(UI_MOUNT_GUIDE, guide, names);
	}

	/** 宠物指南 (683): one entry (68310+i) a pet to choose */
	public static UIHandler createPetGuideUI(PetGuide guide) {
		String[] names = new String[guide.vPetList.size()];
		for (int i = 0; i < names.length; i++) {
			MyPet pet = (MyPet) guide.vPetList.elementAt(i);
			// The level goes into text 177 through manageString, where the world HUD uses replace
			// on %U.
			names[i] = pet.getName() + " " + Utilities.manageString(GameText.getText(177), "" + pet.level);
		}
		return createGuideUI(UI_PET_GUIDE, guide, names);
	}

	private static UIHandler createGuideUI(int id, Object guide, String[] names) {
		UIHandler ui = createUIFromXML(id);
		ui.setDefaultListener();
		ui.uiObject.object = guide;
		// Window id*100+2 holds entries id*100+10+i, so the mount guide fills window 68202 with
		// entries 68210+i. An empty value Vector leaves entry objects null, so the event alone
		// identifies the choice.
		addEntries(ui.getGWindowByEventType(id * 100 + 2), id, names, new Vector(), 212);
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	/** 自动出售 (684): the items the server lists and their price; 出售 (68404) sells them */
	public static UIHandler createAutoSellUI(AutoSellItem sell) {
		UIHandler ui = createUIFromXML(UI_AUTO_SELL);
		ui.setDefaultListener();
		ui.uiObject.object = sell;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sell.vItemLists.size(); i++) {
			Item item = (Item) sell.vItemLists.elementAt(i);
			sb.append(item.getNameInfo()).append('X').append(item.quantity).append("  单价").append(item.price).append("铜币\n");
		}
		// The total comes from the server's allpices figure, not from adding up the lines.
		sb.append("合计单价：").append(sell.allpices).append("铜币");
		((GTextArea) ui.getGWidgetByEventType(68402)).setText(sb.toString());
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	// ---------------------------------------------------------------- 竞技场、团队副本、佣兵

	/** 竞技场 205: on init the places of the timer and the score (Arena.drawXY), then the page's rows */
	public static void updateArenaUI(UIHandler ui, boolean isInit) {
		Arena arena = ui.uiObject.arena;
		if (isInit) {
			// The full-screen layout must run before getValueXY reads absolute coordinates, or the
			// stage would draw at stale places.
			ui.layoutFull();
			arena.drawXY[0] = getValueXY(ui, 20508);
			arena.drawXY[1] = getValueXY(ui, 20509);
		}
		// The rows are refreshed on every call, init or not.
		updatePageRows(ui);
	}

	/**
	 * 团队副本 200: on init each boss gets the place 20010+i (Boss.uiPos, TeamBoss.bossXY) and the labels
	 * 20002-20004 give drawXY; each time the bosses' pictures and counts.
	 */
	public static void updateTeamBossUI(UIHandler ui, boolean isInit) {
		if (ui == null) {
			return;
		}
		TeamBoss teamBoss = ui.uiObject.teamBoss;
		if (isInit) {
			ui.layoutFull();
			// There are always six slots. A slot without a boss is hidden, but its rectangle is
			// still recorded.
			teamBoss.bossXY = new int[6][];
			for (int i = 0; i < 6; i++) {
				GWidget w = ui.getGWidgetByEventType(20010 + i);
				Boss boss = teamBoss.getBossByIndex(i);
				teamBoss.bossXY[i] = new int[] { w.getAbsX(), w.getAbsY(), w.getW(), w.getH() };
				w.setObj(boss);
				w.setShow(boss != null);
				if (boss != null) {
					// uiPos links each boss back to its slot index.
					boss.uiPos = (byte) i;
				}
			}
			for (int i = 0; i < 3; i++) {
				teamBoss.drawXY[i] = getValueXY(ui, 20002 + i);
			}
		}
		// Bosses are read back from the label objects set during init, so an init call must come
		// first. Slots without a boss keep their old look.
		for (int i = 0; i < 6; i++) {
			GLabel w = (GLabel) ui.getGWidgetByEventType(20010 + i);
			Boss boss = (Boss) w.getObj();
			if (boss != null) {
				w.setBackground(teamBoss.imageSet, TeamBoss.getImgByBoss(boss), TeamBoss.getImgByBoss(boss), Graphics.HCENTER | Graphics.TOP);
				w.setData(boss.level + "级 " + boss.num + "组", 0xfae3c4, 0xffffff, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}

	/** 竞技场排行 700: the categories of rank, the first chosen; then its first page */
	public static void createNewArenaRankUI(NewArenaRank rank) {
		UIHandler ui = createUIFromXML(700);
		ui.setDefaultListener();
		ui.uiObject.object = rank;
		// The category at searchIndex sets the rank type in intValue1; 0 when there is none.
		NewArenaRank type = rank.getNewArenaSearchByIndex(rank.searchIndex);
		ui.uiObject.intValue1 = type == null ? 0 : type.ranktype;
		((GLabel) ui.getGWidgetByEventType(70002)).setText(rank.getSearchName());
		openList(ui, 70001);
	}

	/** 积分奖励 176: the row 17610 copied for each reward; the claim 17605 shows where it can be taken */
	public static void createNewArenaRewardUI(NewArenaReward holder) {
		UIHandler ui = createUIFromXML(176);
		ui.setDefaultListener();
		ui.uiObject.object = holder;
		GWindow win = ui.getGWindowByEventType(17601);
		GWidget row = win.getJavaChild(0);
		row.setShow(holder.allList.size() > 0);
		for (int i = 0; i < holder.allList.size(); i++) {
			NewArenaReward r = (NewArenaReward) holder.allList.elementAt(i);
			// Row 0 of the window is the template. The first reward fills it and each later reward
			// gets a clone of it, so a clone starts with the first row's content until it is
			// overwritten. With no rewards the template is hidden.
			GContainer c = (GContainer) (i == 0 ? row : row.getClone());
			if (i > 0) {
				win.add(c);
			}
			c.setObj(r);
			((GLabel) c.getJavaChildByEvent(17602)).setText(r.rwTotalScore + "积分");
			StringBuffer text = new StringBuffer();
			for (int k = 0; r.rwItemList != null && k < r.rwItemList.size(); k++) {
				Item item = (Item) r.rwItemList.elementAt(k);
				text.append(item.name).append('x').append(item.quantity).append(' ');
			}
			int[] money = { r.rwMoney1, r.rwMoney2, r.rwMoney3 };
			for (int k = 0; k < 3; k++) {
				// Only positive money amounts are listed, labelled with money texts 11 to 13.
				text.append(money[k] > 0 ? Model.getMoneyText(11 + k) + money[k] + " " : "");
			}
			((GTextArea) c.getJavaChildByEvent(17603)).setText(text.toString());
			// Exactly one of the three state widgets shows, chosen by rwState.
			c.getJavaChildByEvent(17605).setShow(r.rwState == NewArenaReward.STATUS_CAN_GET);
			c.getJavaChildByEvent(17606).setShow(r.rwState == NewArenaReward.STATUS_CANNOT_GET);
			c.getJavaChildByEvent(17612).setShow(r.rwState == NewArenaReward.STATUS_HAS_GET);
		}
		win.setFirstFocus();
		ui.layoutCentered();
		addUI(ui);
	}

	/** 佣兵商店 701 (type 701) or 我的佣兵 702 (type 702, the fighting ones first) */
	public static void createMercenaryUI(int type) {
		// type is both the definition id and the base of the list id, so 702 lists in window
		// 70201.
		UIHandler ui = createUIFromXML(type);
		ui.setDefaultListener();
		openList(ui, type * 100 + 1);
	}

	/** Opens a list layer on top: its page size from the list window, then its first page. */
	private static void openList(UIHandler ui, int listEvent) {
		// The page size is the number of row widgets the definition puts in the list window. It
		// must be set before the first page is requested.
		ui.uiObject.setPageDisplayNum(ui.getGWindowByEventType(listEvent).getChildNum());
		ui.layoutCentered();
		addUI(ui);
		// The first page is requested only after the layer is laid out and stacked.
		ui.uiObject.getPageData();
	}

	/** Writes the page's rows (UIObject.pageRows) into the list window, a row object each, and the page number. */
	public static void updatePageRows(UIHandler ui) {
		UIObject o = ui.uiObject;
		int type = ui.getType();
		GWindow win = ui.getGWindowByEventType(type * 100 + 1);
		// 祝贺语: its rows are boxes of their own
		if (type == 223) {
			MarryWish.updateDataToMarryWishListUI(ui, o.pageRows);
			ui.layoutCentered();
		}
		// Type 223 skips this loop through its condition. Rows past the page's data get a null
		// object and empty text.
		for (int i = 0; type != 223 && i < win.getChildNum(); i++) {
			GLabel row = (GLabel) win.getJavaChild(i);
			Object r = o.pageRows != null && i < o.pageRows.size() ? o.pageRows.elementAt(i) : null;
			row.setObj(r);
			row.setText(r == null ? "" : getRowText(type, r));
		}
		// The arena page label is 20510; other lists use type*100+8, so 701 uses 70108.
		GLabel page = (GLabel) ui.getGWidgetByEventType(type == 205 ? 20510 : type * 100 + 8);
		if (page != null) {
			// pageIndex starts at 0 and the count is at least 1, so an empty list reads 1/1.
			page.setText((o.pageIndex + 1) + "/" + Math.max(1, o.getPageCount()));
		}
		// 攻略
		updateRaidersUI(ui);
	}

	private static String getRowText(int type, Object r) {
		switch (type) {
		// 攻略
		case UI_PET_RAIDERS:
		case UI_MOUNT_RAIDERS:
		case UI_PLAYER_RAIDERS:
		case UI_RAIDERS_COMMENT:
			return getRaidersRowText(r);
		case 205: {
			Player p = (Player) r;
			// An arena status outside 0..3 leaves the status word empty.
			String[] status = { "空闲", "可挑战", "可观战", "战斗中" };
			return p.getName() + " 积分" + p.arenaPoint + " 胜" + p.Pkwincount + " "
					+ (p.arenaStutas >= 0 && p.arenaStutas < 4 ? status[p.arenaStutas] : "");
		}
		case 700: {
			NewArenaRank n = (NewArenaRank) r;
			// The value name comes from the open rank layer (700), so that layer must be
			// registered while its rows are built.
			NewArenaRank holder = (NewArenaRank) UIHandler.getUIByType(700).uiObject.object;
			return n.rank + ". " + n.actorname + " " + holder.valueName + n.actorValue;
		}
		default: {
			Mercenary m = (Mercenary) r;
			// In the shop (701) each of the three prices is shown only when positive. In 702 a
			// mercenary reads 出战 when my player has one with its groupId.
			if (type == 701) {
				return m.name + " " + m.level + "级 " + (m.money1 > 0 ? "黄金" + m.money1 : "")
						+ (m.money2 > 0 ? "金叶" + m.money2 : "") + (m.money3 > 0 ? "铜币" + m.money3 : "");
			}
			boolean fight = GameWorld.myPlayer.getMercenaryById(m.groupId) != null;
			return m.name + " " + m.level + "级 " + (fight ? "出战" : "休息");
		}
		}
	}

	/** 佣兵详情 (alert) */
	public static void alertMercenaryInfo(Mercenary m) {
		alertMessage(m.name, m.level + "级\n生命" + m.hp + " 法力" + m.mp + "\n" + (m.info == null ? "" : m.info));
	}

	/** The place of an empty label where a stage draws its value. */
	private static int[] getValueXY(UIHandler ui, int event) {
		GWidget w = ui.getGWidgetByEventType(event);
		// The value is drawn 2 px inside the label's top-left corner.
		return new int[] { w.getAbsX() + 2, w.getAbsY() + 2 };
	}

	/** A stage's own screen: the whole screen. */
	private void layoutFull() {
		// The frame is given at least the screen size and placed at the origin, so it covers the
		// screen.
		frame.setMinSize(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		frame.layout();
		frame.setPos(0, 0);
		frame.setAbs();
	}

	// ---------------------------------------------------------------- rewards

	/** opens the layer of UI id with its object; stacked, the UIAction listener */
	private static UIHandler createRewardUI(int id, Object object) {
		// The layer is neither laid out nor stacked here. setRows stacks it, and the two screens
		// without rows stack it themselves.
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
		// A refresh of a layer already on the stack keeps its place instead of being moved to the
		// top by addUI.
		if (!ui.stacked) {
			addUI(ui);
		}
	}

	private static void setText(UIHandler ui, int event, String text) {
		// Anything that is not a GLabel is taken to be a GTextArea.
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
		// Shows the activity at index intValue1, or 暂无活动 when that index has no activity.
		setText(ui, 74002, a == null ? "暂无活动" : a.dateInfo + "\n" + a.detailInfo);
		setRows(ui, 74003, names, list);
	}

	/** the chosen activity, null none */
	public static ActivityData getActivity(UIHandler ui) {
		Vector list = (Vector) ui.uiObject.object;
		int i = ui.uiObject.intValue1;
		// An index at or past the list's end gives null.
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
		// The icons are set after setRows, because setRows creates the row labels.
		for (int i = 0; i < list.size(); i++) {
			((GLabel) win.getJavaChild(i)).setBackground(GameView.getImageSet(740), ((GameUpGrade) list.elementAt(i)).doGetIconIndex(), -1, Graphics.VCENTER | Graphics.LEFT);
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
		// A null reward object or list gives an empty list, and 0 days are shown.
		Vector list = data == null || data.actorLoginRewardList == null ? new Vector() : data.actorLoginRewardList;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			ActorLoginReward r = (ActorLoginReward) list.elementAt(i);
			// Already taken (isAcquire) is tested before can be taken (isGet).
			names[i] = "连续登录" + r.reqDay + "天  " + (r.isAcquire ? "已领取" : r.isGet ? "可领取" : "未达到");
		}
		setText(ui, 74202, "已连续登录" + (data == null ? 0 : data.sumDay) + "天");
		setRows(ui, 74203, names, list);
	}

	/** 在线奖励 (UI 162): the time left and the reward (16202), 领取 (16203) */
	public static UIHandler createOnLineRewardUI(OnLineReWard data) {
		UIHandler ui = createRewardUI(162, data);
		updateDatatoOnLineRewardUI(ui);
		// No setRows runs for this screen, so it is centred and stacked here.
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	public static void updateDatatoOnLineRewardUI(UIHandler ui) {
		OnLineReWard o = (OnLineReWard) ui.uiObject.object;
		String time = o.getTime();
		// An empty time string means the reward is ready now.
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
			// An item reward shows its name and count. Otherwise money text 10-rewardtype is used,
			// while the required money uses text 10+needmoneytype.
			String reward = c.rewarItem != null ? c.rewarItem.name + "X" + c.count : Model.getMoneyText(10 - c.rewardtype) + c.count;
			// Status 2 reads taken, status 1 claimable, anything else not yet.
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
		// Opens on row 0 without moving focus.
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
		// Focus moves only when asked for and when the index is within the rows.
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
	 * (GLinePanel), box (GContainer), label (GLabel), text (GTextArea), icon (GIcon), gicon (GGameIcon). event is the widget's event
	 * type, by custom id*100+n (0 = none). x y w h as setBounds. Options: v<gap> / h<gap> vertical or
	 * horizontal layout, c<rgb,...> colour table (background), f<rgb,...> focus colour table,
	 * t<rgb> text colour, b<top,bottom,left,right> border, m<w,h> max size, s a scroll bar,
	 * F first focus, g<gapX,gapY,cellW,cellH> grid (GWindow). Text after ' runs to the line's end. The layer's type is id.
	 */
	public static UIHandler createUIFromXML(int id) {
		// Definitions are read from /ui/<id>.txt; a missing file gives null.
		byte[] b = Utilities.getFileByte("/ui/" + id + ".txt");
		if (b == null) {
			return null;
		}
		String[] lines;
		try {
			// Lines are split on \n with an optional \r before it, so CRLF files parse the same
			// way.
			lines = new String(b, "UTF-8").split("\r?\n");
		} catch (Exception e) {
			return null;
		}
		// parents[d] holds the last widget read at depth d, and each new widget joins the one a
		// level up. After "win" at depth 0, a line starting with one tab is added to that window.
		// Nesting is limited to 16 levels.
		GWidget[] parents = new GWidget[16];
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int depth = 0;
			// Leading tabs are counted before trim() removes them.
			while (depth < line.length() && line.charAt(depth) == '\t') {
				depth++;
			}
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			// A depth-0 line replaces parents[0]. A line one level deeper must follow a container.
			parents[depth] = createWidget(line);
			if (depth > 0) {
				((GContainer) parents[depth - 1]).add(parents[depth]);
			}
		}
		// The root is the last depth-0 widget and must be a container.
		return new UIHandler((GContainer) parents[0], id);
	}

	private static GWidget createWidget(String line) {
		// Only the first apostrophe splits the line: everything after it, spaces included, is the
		// text.
		int q = line.indexOf('\'');
		String text = q < 0 ? "" : line.substring(q + 1);
		String[] t = (q < 0 ? line : line.substring(0, q)).trim().split(" +");
		GWidget w;
		// Any kind the chain does not name, "text" included, becomes a GTextArea.
		if (t[0].equals("win")) {
			w = new GWindow(new int[40]);
		} else if (t[0].equals("panel")) {
			w = new GLinePanel(new int[40]);
		} else if (t[0].equals("box")) {
			w = new GContainer(new int[40]);
		} else if (t[0].equals("label")) {
			w = new GLabel(new int[40]);
		} else if (t[0].equals("icon")) {
			w = new GIcon(new int[40]);
		} else if (t[0].equals("gicon")) {
			w = new GGameIcon(new int[40]);
		} else {
			w = new GTextArea(new int[40]);
		}
		w.setEventType(Integer.parseInt(t[1]));
		w.setBounds(Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]), Integer.parseInt(t[5]));
		// Default text colour, used when no t option is given.
		int color = 0xfae3c4;
		for (int i = 6; i < t.length; i++) {
			char o = t[i].charAt(0);
			// An option is one letter and a comma list. "c6b4a2b,3a2816" gives two hex numbers,
			// "b2,2,4,4" four decimal ones, and bare "s" or "F" a single 0.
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
			case 'g': ((GWindow) w).setGrid2Layout(n[0], n[1], n[2], n[3]); break;
			}
		}
		// Text is applied after all options, so a t option takes effect wherever it appears on the
		// line.
		if (w instanceof GLabel) {
			((GLabel) w).setData(text, color, 0xffffff, Graphics.HCENTER | Graphics.VCENTER);
		} else if (w instanceof GTextArea) {
			((GTextArea) w).setData(text, color);
		}
		return w;
	}

	// ---------------------------------------------------------------- 宠物, 熔炉

	/** 宠物面板 (UI 35): the pet's sprite and info; opened again it shows the new data */
	public static UIHandler createPetUI(MyPet pet) {
		// An open pet layer is reused and refilled instead of stacking a second one; it keeps its
		// place in the list.
		UIHandler ui = getUIByType(35);
		if (ui == null) {
			ui = createUIFromXML(35);
			ui.setDefaultListener();
			addUI(ui);
		}
		ui.uiObject.object = pet;
		((GTextArea) ui.getGWidgetByEventType(3503)).setText(pet == null ? "你还没有宠物。" : getPetText(pet));
		final GWidget box = ui.getGWidgetByEventType(3502);
		final GameSprite sprite = pet == null ? null : pet.getPlayerSprite();
		GContainer c = (GContainer) box;
		// The draw list is replaced on each call, so only the latest pet's routine runs. The
		// routine captures the box and sprite.
		c.topDrawVector = new Vector();
		c.topDrawVector.addElement(new IGTopDraw() {
			public void draw() {
				Graphics g = GameCanvas.g;
				// Drawing is clipped to the box, then the clip is reset to the whole screen for
				// later painting.
				g.setClip(box.getAbsX(), box.getAbsY(), box.getW(), box.getH());
				g.setColor(0x1e140a);
				g.fillRect(box.getAbsX(), box.getAbsY(), box.getW(), box.getH());
				if (sprite != null) {
					// The sprite is centred across the box and stands 6 px above its bottom.
					sprite.draw(g, box.getAbsX() + box.getW() / 2, box.getAbsY() + box.getH() - 6);
				}
				g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
			}
		});
		ui.getGWidgetByEventType(3505).setShow(pet != null);
		ui.layoutCentered();
		return ui;
	}

	/** 宠物信息 (UI 201, sub-type mode: 0 my pet, 4 synthesis, 6 another player's pet) */
	public static UIHandler createPetInfoUI(MyPet pet, UIHandler parent, byte mode) {
		if (pet == null) {
			return null;
		}
		UIHandler ui = createUIFromXML(201);
		ui.subType = mode;
		ui.parent = parent;
		ui.setDefaultListener();
		ui.uiObject.object = pet;
		((GLabel) ui.getGWidgetByEventType(20101)).setText(pet.getName());
		String text = getPetText(pet) + "\n攻击(力/敏/法): " + pet.atk_str + "/" + pet.atk_agi + "/" + pet.atk_magic
				+ "\n防御(力/敏/法): " + pet.def_str + "/" + pet.def_agi + "/" + pet.def_magic + "\n闪避: " + pet.dodge
				+ "  命中: " + pet.hitrate + "  暴击: " + pet.critical;
		if (mode == 6 && pet.petraidersinfo != null) {
			text += "\n" + pet.petraidersinfo;
		}
		((GTextArea) ui.getGWidgetByEventType(20102)).setText(text);
		// The money line and the two synthesis widgets appear only in mode 4.
		ui.getGWidgetByEventType(20103).setShow(mode == 4);
		ui.getGWidgetByEventType(20105).setShow(mode == 4);
		ui.getGWidgetByEventType(20106).setShow(mode == 4);
		addUI(ui);
		// The money is filled after stacking; that call also re-centres the layer.
		updateDataToPlayerMoney(ui, GameWorld.myPlayer);
		return ui;
	}

	/** the player's three moneys on the pet info screen */
	public static void updateDataToPlayerMoney(UIHandler ui, Player player) {
		if (ui == null || player == null) {
			return;
		}
		((GLabel) ui.getGWidgetByEventType(20103)).setText("黄金" + player.money1 + " 金叶" + player.money2 + " 铜币" + player.money3);
		ui.layoutCentered();
	}

	private static String getPetText(MyPet pet) {
		return pet.getName() + "\n品质: " + Define.getGradeString(pet.grade, true) + "\n等级: " + pet.level
				+ (pet.petmaxage > 0 ? "\n寿命: " + pet.petmaxage : "") + "\n资质: " + pet.compre + "  成长: " + pet.grow
				+ "\n生命: " + pet.hpMax + "  法力: " + pet.mpMax + "\n攻击: " + pet.atkMin + "-" + pet.atkMax;
	}

	/** 宠物进化 (UI 720): the pet now and after, the cost in copper */
	public static UIHandler createPetEvolveUI(PetEvolve data) {
		if (data == null) {
			return null;
		}
		UIHandler ui = createUIFromXML(720);
		ui.setDefaultListener();
		ui.uiObject.object = data;
		((GTextArea) ui.getGWidgetByEventType(72002)).setText("你的宠物可以进化了！\n当前: " + data.nowName + " "
				+ Define.getGradeString(data.nowGrade, true) + "\n进化后: " + data.petname + " "
				+ Define.getGradeString(data.grade, true) + "\n需要铜币: " + data.costmoney);
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	/** 熔炉 (UI 721) */
	public static UIHandler createFurNaceUI(Furnace furnace) {
		UIHandler ui = createUIFromXML(721);
		ui.setDefaultListener();
		// The layer is stacked before it is filled. The update returns early if there is no
		// furnace.
		ui.uiObject.setFurnace(furnace);
		addUI(ui);
		updateDatatoFurNaceUI(ui, false);
		return ui;
	}

	/** fills the furnace screen from its furnace: state, the refine prices and the masters */
	public static void updateDatatoFurNaceUI(UIHandler ui, boolean isAll) {
		Furnace f = ui == null ? null : ui.uiObject.getFurnace();
		if (f == null) {
			return;
		}
		String text = "熔炉等级: " + f.furnaceLevel + "  品质: " + f.furnaceQuality + "\n炼制次数: " + f.refineNum + "/"
				+ f.maxRefineNum + "\n今日次数: " + f.todayRefineNum + "/" + f.maxTodayRefineNum;
		if (f.item != null) {
			text += "\n当前物品: " + f.item.name;
		}
		if (f.tips != null) {
			text += "\n" + f.tips;
		}
		((GTextArea) ui.getGWidgetByEventType(72102)).setText(text);
		((GLabel) ui.getGWidgetByEventType(72105)).setText("黄金炼制 " + f.costMoney1);
		((GLabel) ui.getGWidgetByEventType(72106)).setText("金叶炼制 " + f.costMoney2);
		((GLabel) ui.getGWidgetByEventType(72107)).setText("铜币炼制 " + f.costMoney3);
		GWindow win = ui.getGWindowByEventType(72103);
		// Existing master rows are reused. A missing row (getJavaChild gives null) is added
		// through addEntries, which would number a single entry 72110, so its event is reset to
		// 72110+i.
		for (int i = 0; f.vCraftsman != null && i < f.vCraftsman.size(); i++) {
			Craftsman c = (Craftsman) f.vCraftsman.elementAt(i);
			String name = c.name + (c.isOpen ? "" : "(未开启)");
			GLabel label = (GLabel) win.getJavaChild(i);
			if (label == null) {
				addEntries(win, 721, new String[] { name }, new Vector(), 64);
				label = (GLabel) win.getJavaChild(i);
				label.setEventType(72110 + i);
			}
			label.setText(name);
			label.setObj(c);
		}
		ui.layoutCentered();
	}

	/** 熔炉战利品 (UI 722): the loot of each furnace level */
	public static UIHandler createFurNaceItemListUI(Vector list) {
		UIHandler ui = createUIFromXML(722);
		ui.setDefaultListener();
		ui.uiObject.object = list;
		String text = "";
		for (int i = 0; i < list.size(); i++) {
			Furnace f = (Furnace) list.elementAt(i);
			text += (i > 0 ? "\n" : "") + f.furnaceLevel + "级熔炉:";
			for (int k = 0; k < f.vItem.size(); k++) {
				text += "\n  " + f.doGetFurnaceItemFromV(k).name;
			}
		}
		((GTextArea) ui.getGWidgetByEventType(72202)).setText(text);
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	/** 宠物合成商店 (UI 723): the target pets of PetComposite.doGetPetCompositeShopData */
	public static UIHandler createPetCompositeUI(Vector list) {
		UIHandler ui = createUIFromXML(723);
		ui.setDefaultListener();
		ui.uiObject.object = list;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((PetComposite) list.elementAt(i)).petcompositepet.getName();
		}
		GWindow win = ui.getGWindowByEventType(72303);
		// Entries carry their PetComposite as object, with events 72310+i.
		addEntries(win, 723, names, list, win.getW());
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	/** 合成材料 (UI 900): the chosen count (90001), a row a candidate pet (90010+i) */
	public static final int UI_PET_MATERIAL = 900;

	/** the candidates of PetComposite.doPetCompositeSelectPetData, to choose the materials from */
	public static UIHandler createPetMaterialUI(PetComposite data, UIHandler parent) {
		UIHandler ui = createUIFromXML(UI_PET_MATERIAL);
		ui.setDefaultListener();
		ui.parent = parent;
		ui.uiObject.object = data;
		updatePetMaterialUI(ui, 0);
		return ui;
	}

	/** fills the head and the rows (a chosen one marked), the focus on row index */
	public static void updatePetMaterialUI(UIHandler ui, int index) {
		PetComposite data = (PetComposite) ui.uiObject.object;
		setText(ui, 90001, data.getSelectInfo());
		String[] names = new String[data.vcompositeList.size()];
		for (int i = 0; i < names.length; i++) {
			PetComposite p = (PetComposite) data.vcompositeList.elementAt(i);
			// Candidates already chosen are marked [选].
			names[i] = (p.ischoice ? "[选] " : "[  ] ") + p.petname + " " + Define.getGradeString(p.petgrade, true) + " " + p.petlevel + "级";
		}
		setRows(ui, 90002, names, data.vcompositeList);
		// Focus goes to row index when it is within the list.
		if (index < names.length) {
			ui.getGWindowByEventType(90002).setFocus(index);
		}
	}

	// ---------------------------------------------------------------- 广告、搭讪、城市、名片、挑战任务
	public static final int UI_CITY = 760, UI_PLAYER_CARD = 761, UI_RANDOM_MISSION = 762;

	/** draws over the box: its colour, then the image (centred) and the sprites (standing on its bottom) */
	static void setBoxDraw(final GWidget box, final int color, final Image img, final GameSprite[] sprites) {
		// Replaces any earlier draw routine of the box, so repeated refreshes do not pile up
		// drawings.
		GContainer c = (GContainer) box;
		c.topDrawVector = new Vector();
		c.topDrawVector.addElement(new IGTopDraw() {
			public void draw() {
				Graphics g = GameCanvas.g;
				int x = box.getAbsX(), y = box.getAbsY(), w = box.getW(), h = box.getH();
				g.setClip(x, y, w, h);
				g.setColor(color);
				g.fillRect(x, y, w, h);
				if (img != null) {
					g.drawImage(img, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				for (int i = 0; sprites != null && i < sprites.length; i++) {
					if (sprites[i] != null) {
						// n sprites stand at w*(i+1)/(n+1) across the box, so two sprites in a
						// 120-wide box stand at 40 and 80.
						sprites[i].draw(g, x + w * (i + 1) / (sprites.length + 1), y + h - 6);
					}
				}
				g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
			}
		});
	}

	/** 广告画面 (UI 122): the ad shown (the list's current one, or the ad itself), its text and place in the list */
	public static void updateDataToAdvertisement(UIHandler ui, Advertisement ad) {
		// Text and image come from the list's current ad when there is one, else from the ad
		// itself.
		Advertisement shown = ad.adcurrentad != null ? ad.adcurrentad : ad;
		setBoxDraw(ui.getGWidgetByEventType(12201), 0x101010, shown.adImage, null);
		((GTextArea) ui.getGWidgetByEventType(12202)).setText(shown.adDesc == null ? "" : shown.adDesc);
		// A single ad reads 1/1. With a list, the shared adcurrentindex plus one is shown against
		// the list's size.
		int n = ad.vadList == null ? 1 : ad.vadList.size();
		((GLabel) ui.getGWidgetByEventType(12205)).setText((ad.vadList == null ? 1 : Advertisement.adcurrentindex + 1) + "/" + n);
		ui.layoutCentered();
	}

	/** the HUD's game ad icon (62020): the ad's text, shown while there is one */
	public static void upateDataToGameAdvertisement(UIHandler ui) {
		Advertisement ad = GameCanvas.advertisementgame;
		if (ui != null && ad != null) {
			((GLabel) ui.getGWidgetByEventType(62020)).setText("广告");
		}
	}

	/** 登录广告: the first login ad kept on the device, drawn over the login screen's panel */
	public static void updateDataToLoginAdvertisement(UIHandler ui) {
		// Only the first stored ad is used. An empty table leaves the login screen as it is.
		Vector v = com.belteria.common.Tool.doGetDataFromTable();
		if (!v.isEmpty()) {
			final GContainer f = ui.getFrameContainer();
			final Image img = Utilities.loadColorImage(((AndAdvertisement) v.elementAt(0)).adImgData, null);
			f.topDrawVector = new Vector();
			f.topDrawVector.addElement(new IGTopDraw() {
				public void draw() {
					GameCanvas.g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
					// The image is centred across the screen, with its bottom 8 px above the
					// frame's top.
					GameCanvas.g.drawImage(img, GameCanvas.SCREEN_HALF_WIDTH, f.getAbsY() - 8, Graphics.HCENTER | Graphics.BOTTOM);
				}
			});
		}
	}

	/** 搭讪列表 (UI 161): a row a greeting (ChatUp), who and when, 新 for a new one */
	public static void createChatUpListUI(Vector list) {
		// An open greetings layer is reused; addUI below moves it to the top.
		UIHandler ui = getUIByType(161);
		if (ui == null) {
			ui = createUIFromXML(161);
			ui.setDefaultListener();
		}
		GWindow win = ui.getGWindowByEventType(16101);
		// Rows are cleared on every call, so the list always matches list.
		win.removeAll();
		java.util.Calendar c = java.util.Calendar.getInstance();
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ChatUp up = (ChatUp) list.elementAt(i);
			// Times show as hour:minute with the minute zero-padded, such as 9:05.
			c.setTime(new java.util.Date(up.time));
			names[i] = up.player.getName() + "  " + c.get(java.util.Calendar.HOUR_OF_DAY) + ":"
					+ (c.get(java.util.Calendar.MINUTE) < 10 ? "0" : "") + c.get(java.util.Calendar.MINUTE) + (up.isNew ? "  新" : "");
		}
		addEntries(win, 161, names, list, win.getW());
		// An empty list gets one placeholder row with no object.
		if (list.isEmpty()) {
			addEntries(win, 161, new String[] { "还没有人向你搭讪" }, new Vector(), win.getW());
		}
		ui.layoutCentered();
		addUI(ui);
	}

	/** 城市信息 (UI 760) */
	public static UIHandler createCityInfoUI(City city) {
		UIHandler ui = createUIFromXML(UI_CITY);
		ui.setDefaultListener();
		ui.uiObject.object = city;
		updateCityInfoUI(ui, city, true);
		addUI(ui);
		return ui;
	}

	/** the city's text; isInit also its master's sprite and the master's buttons (11140-11142, for its master only) */
	public static void updateCityInfoUI(UIHandler ui, City city, boolean isInit) {
		if (isInit) {
			setBoxDraw(ui.getGWidgetByEventType(76001), 0x1e140a, null, new GameSprite[] { city.getMasterSprite() });
			// The three master buttons show only when my player's id equals the city's master id.
			boolean master = GameWorld.myPlayer != null && city.getMasterId() == GameWorld.myPlayer.getId();
			for (int e = 11140; e <= 11142; e++) {
				ui.getGWidgetByEventType(e).setShow(master);
			}
		}
		((GTextArea) ui.getGWidgetByEventType(76002)).setText(city.cityName + " (" + city.cityScaleName + " " + city.cityStatusName
				+ ")\n城主：" + city.masterName + " " + city.masterLevel + "级\n国家：" + city.masterCountryName + "  帮会："
				+ city.masterUnionName + "\n繁荣度：" + city.prosperityDegree + "  兵力：" + city.armyStrength + "\n金库："
				+ Model.getMoneyText(11) + city.money1 + " " + Model.getMoneyText(12) + city.money2 + " " + Model.getMoneyText(13)
				+ city.money3 + "\n签名：" + city.citySign);
		ui.layoutCentered();
	}

	/** 名片 (UI 761): another's card to see, or mine with its edit buttons */
	public static UIHandler createPlayerCardUI(PlayerCard card) {
		UIHandler ui = createUIFromXML(UI_PLAYER_CARD);
		ui.setDefaultListener();
		ui.uiObject.object = card;
		// Edit buttons 76104 to 76108 show only on my own card.
		boolean mine = GameWorld.myPlayer != null && card.actorid == GameWorld.myPlayer.getId();
		for (int e = 76104; e <= 76108; e++) {
			ui.getGWidgetByEventType(e).setShow(mine);
		}
		updateDataToPlayerCardUI(ui);
		addUI(ui);
		return ui;
	}

	private static final int[] CARD_BG = { 0x30406a, 0x6a3040, 0x306a40 };

	public static void updateDataToPlayerCardUI(UIHandler ui) {
		PlayerCard card = (PlayerCard) ui.uiObject.object;
		((GLabel) ui.getGWidgetByEventType(76101)).setText(card.actorname + " " + card.title);
		// background is clamped to 0..2 before indexing. The player's sprite is drawn left and the
		// pet's sprite right.
		setBoxDraw(ui.getGWidgetByEventType(76102), CARD_BG[Math.max(0, Math.min(card.background, 2))], null,
				new GameSprite[] { card.getActorSprite(), card.getPetSprite() });
		((GTextArea) ui.getGWidgetByEventType(76103)).setText(card.level + "级 " + card.countryName + "\n" + card.getDesc()
				+ PlayerCard.getStyleText(card.style) + " " + PlayerCard.getBgText(card.background) + "\n签名：" + card.signature);
		ui.layoutCentered();
	}

	/** 挑战任务 (UI 762): its text and the buttons its status allows */
	public static UIHandler createRandomMissionUI(RandomMission m) {
		// An open mission layer is reused and refilled; only a new one is stacked.
		UIHandler ui = getUIByType(UI_RANDOM_MISSION);
		if (ui == null) {
			ui = createUIFromXML(UI_RANDOM_MISSION);
			ui.setDefaultListener();
			addUI(ui);
		}
		ui.uiObject.object = m;
		((GLabel) ui.getGWidgetByEventType(76201)).setText("挑战任务 " + m.getRandomMissionCount());
		byte st = m.rmissionStatus;
		String text;
		if (st == RandomMission.STATUS_WAIT) {
			text = m.getRandomMissionTime();
		} else if (st == RandomMission.STATUS_END_1 || st == RandomMission.STATUS_END_2) {
			text = "今天的挑战任务已经全部完成。";
		} else {
			text = m.name + (st == RandomMission.STATUS_START_2 ? "（进行中）" : "") + "\n"
					+ RandomMission.getRandomMissionDoingDesc(m) + m.getDetails(true);
		}
		((GTextArea) ui.getGWidgetByEventType(76202)).setText(text);
		ui.getGWidgetByEventType(76203).setShow(st == RandomMission.STATUS_START_1);
		// The button shows for every status up to STATUS_WAIT in value, so it depends on how those
		// constants are ordered.
		ui.getGWidgetByEventType(76204).setShow(st <= RandomMission.STATUS_WAIT);
		ui.getGWidgetByEventType(76205).setShow(st == RandomMission.STATUS_START_2);
		ui.getGWidgetByEventType(76206).setShow(st == RandomMission.STATUS_START_2);
		ui.layoutCentered();
		return ui;
	}

	// ---------------------------------------------------------------- 攻略
	public static final int UI_PET_RAIDERS = 780, UI_MOUNT_RAIDERS = 781, UI_PLAYER_RAIDERS = 782,
			UI_RAIDERS_COMMENT = 783, UI_RAIDERS_PLAYER = 784;

	/**
	 * 攻略列表 (宠物 780, 坐骑 781, 职业 782) or a player's comments (783, over the players' list): holder is
	 * the feature's page holder (its filter), the pager loads its first page.
	 */
	public static UIHandler createRaidersUI(int type, Object holder, UIHandler parent) {
		UIHandler ui = createUIFromXML(type);
		ui.setDefaultListener();
		ui.parent = parent;
		ui.uiObject.object = holder;
		openList(ui, type * 100 + 1);
		return ui;
	}

	/** a raiders page: the filter chosen, or the comment page's title and GM comment */
	static void updateRaidersUI(UIHandler ui) {
		Object o = ui.uiObject.object;
		// The filter label is type*100+2, so the pet list uses 78002. For the comment page this
		// widget is a text area.
		GWidget w = ui.getGWidgetByEventType(ui.type * 100 + 2);
		if (o instanceof Raiders) {
			((GLabel) w).setText(((Raiders) o).getpetJobEvent());
		} else if (o instanceof MountRaiders) {
			((GLabel) w).setText(((MountRaiders) o).getLevelStr());
		} else if (o instanceof PlayerRaiders) {
			((GLabel) w).setText(((PlayerRaiders) o).getJobStr());
		} else if (o instanceof PlayerRaidersComment) {
			PlayerRaidersComment c = (PlayerRaidersComment) o;
			((GLabel) ui.getGWidgetByEventType(78307)).setText(c.actorname + "的点评");
			((GTextArea) w).setText(Tool.isNullText(c.gmcomment) ? "" : "GM评论: " + c.gmcomment);
			ui.layoutCentered();
		}
	}

	private static String getRaidersRowText(Object r) {
		if (r instanceof Raiders) {
			MyPet pet = ((Raiders) r).pet;
			return pet == null ? "" : pet.getName() + " " + Define.getJobString(pet.job) + " " + pet.level + "级";
		} else if (r instanceof MountRaiders) {
			Item item = ((MountRaiders) r).item;
			return item == null ? "" : item.name;
		} else if (r instanceof PlayerRaiders) {
			PlayerRaiders p = (PlayerRaiders) r;
			return p.pname + " " + Define.getJobString(p.pjob) + " " + p.plevel + "级 点评" + p.pcommentcount;
		}
		// Any row that is not one of the three list types is treated as a comment.
		PlayerRaidersComment c = (PlayerRaidersComment) r;
		return c.publishname + ": " + c.conent;
	}

	/** 攻略玩家属性 (UI 784): another player's attributes, equipment and skills; its pet button (page: unused, -1) */
	public static UIHandler createRaidersPlayerInfoUI(Player p, int page) {
		UIHandler ui = createUIFromXML(UI_RAIDERS_PLAYER);
		ui.setDefaultListener();
		ui.uiObject.object = p;
		((GLabel) ui.getGWidgetByEventType(78401)).setText(p.getName() + " " + Define.getJobString(p.getJob()) + " "
				+ p.level + "级");
		StringBuffer t = new StringBuffer("生命: " + p.hpMax + "  法力: " + p.mpMax + "\n攻击: " + p.atkMin + "-"
				+ p.atkMax + "  速度: " + p.speed + "\n装备:");
		// Equipment names are listed on one line after 装备:.
		Vector v = p.getBagAllEquip();
		for (int i = 0; i < v.size(); i++) {
			t.append(' ').append(((Item) v.elementAt(i)).name);
		}
		t.append("\n技能:");
		for (int i = 0; p.skillList != null && i < p.skillList.size(); i++) {
			Skill s = (Skill) p.skillList.elementAt(i);
			t.append(' ').append(s.name).append(s.level).append('级');
		}
		((GTextArea) ui.getGWidgetByEventType(78402)).setText(t.toString());
		ui.layoutCentered();
		addUI(ui);
		return ui;
	}

	// ---------------------------------------------------------------- 身份验证

	/** 身份验证 (UI 174): the form (its Authentication the layer's object) */
	public static UIHandler createIdentifyUI(Authentication a) {
		UIHandler ui = createUIFromXML(174);
		ui.setDefaultListener();
		ui.uiObject.object = a;
		addUI(ui);
		// The form is filled after the layer is stacked.
		updateDataToIdentifyUI(ui);
		return ui;
	}

	/** the form from its Authentication: apply or modify, the card type, number, date and the type's hint */
	public static void updateDataToIdentifyUI(UIHandler ui) {
		Authentication a = (Authentication) ui.uiObject.object;
		((GLabel) ui.getGWidgetByEventType(17401)).setText(a.isUpdate ? "修改身份验证" : "身份验证");
		((GLabel) ui.getGWidgetByEventType(17402)).setText("证件类型: " + Authentication.getIdentifyTypeByIndex(a.selectindex, true));
		((GLabel) ui.getGWidgetByEventType(17403)).setText("证件号码: " + (Tool.isNullText(a.cardNum) ? "" : a.cardNum));
		((GLabel) ui.getGWidgetByEventType(17404)).setText("有效期: " + (Tool.isNullText(a.cardDate) ? "" : a.cardDate));
		((GTextArea) ui.getGWidgetByEventType(17405)).setText(Authentication.getIdentifyTypeByIndex(a.selectindex, false));
		ui.layoutCentered();
	}

	// ---------------------------------------------------------------- QQ支付

	/** QQ支付 (UI 187, the whole screen of stage 38): the order shown, its id, the orders waiting */
	public static void updateQQPayInfoUI(UIHandler ui) {
		QQPayInfo q = ui.uiObject.getQqPayInfo();
		((GLabel) ui.getGWidgetByEventType(18701)).setText(q.getTitle());
		((GTextArea) ui.getGWidgetByEventType(18702)).setText("订单号: " + q.getOrderId() + "\n待支付订单: "
				+ GameCanvas.qqPayInfo.vQQPayInfo.size());
		// The QQ pay page is laid out across the whole screen after every refill.
		ui.layoutFull();
	}
}
