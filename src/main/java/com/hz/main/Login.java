/*
 * Runs the steps before the world: the login screen, the role list and the create-role screen.
 * Each is a UIHandler screen whose widget events reach doLoginAction, doRoleAction and
 * doCreateAction. Every request goes through ask, which blocks in MsgHandler.waitForRequest and
 * returns the answer past its result byte, or null after showing the failure. A login stores the
 * session id that MsgHandler sends with every later request, so the role requests must come after
 * it. The typed account and password and the role being built are statics shared across these
 * screens.
 */
package com.hz.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import com.belteria.common.AccountInfo;
import com.belteria.common.QQGameManager;
import com.hz.actor.ListPlayer;
import com.hz.core.CreatPlayer;
import com.hz.core.Define;
import com.hz.gui.GContainer;
import com.hz.gui.GGameIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

/**
 * 登录: the login stage (GameCanvas.STAGE_LOGIN) after the animation update. Its screen (UI 640)
 * takes the account and the password through GameForms; 登录 sends MSG_LOGIN, QQ登录 opens
 * QQLogin's menu, whose choice signs in through QQGameManager and sends MSG_TOKEN_LOGIN. A login
 * keeps the session id in AccountInfo and goes on to the role stage (STAGE_ROLE): the account's
 * roles, the create-role screen (CreatPlayer), then the world with the chosen role.
 */
public class Login {
	/**
	 * The event ids of the login screen's widgets. doLoginAction matches on them, and they are
	 * also used to find each widget.
	 */
	public static final int UI_LOGIN = 640;
	public static final int EVENT_ACCOUNT = 64001, EVENT_PASSWORD = 64002, EVENT_LOGIN = 64003, EVENT_QQ = 64004;

	/**
	 * EVENT_ROLE tags every role row, so the object of the tapped row tells which role was chosen.
	 */
	public static final int UI_ROLE = 641;
	public static final int EVENT_ROLES = 64101, EVENT_ENTER = 64102, EVENT_CREATE = 64103, EVENT_ROLE = 64110;
	/** the create-role screen (CreatPlayer's widgets 30001-30005, 7, 1, 300) and its 创建 */
	public static final int UI_CREATE = 300, EVENT_CREATE_OK = 30006;

	/** the role being made on the create-role screen */
	public static ListPlayer newPlayer;
	/**
	 * These start empty and survive reopening the login screen, so a retry shows what was typed
	 * before.
	 */
	public static String account = "";
	public static String password = "";

	/** the login stage: its screen on an empty stack */
	public static void openLoginUI() {
		// Closing every screen first leaves the login screen alone on the stack.
		GameCanvas.gStage = GameCanvas.STAGE_LOGIN;
		UIHandler.closeAllUI();
		UIHandler ui = UIHandler.createUIFromXML(UI_LOGIN);
		ui.setDefaultListener();
		ui.setStatusFlag(false, UIObject.STATUS_BACK_CLOSE);
		// The QQ button is shown only when QQGameManager.isQQ is set.
		ui.getGWidgetByEventType(EVENT_QQ).setShow(QQGameManager.isQQ);
		UIHandler.updateDataToLoginAdvertisement(ui);
		showLoginText(ui);
		UIHandler.addUI(ui);
	}

	private static void showLoginText(UIHandler ui) {
		((GLabel) ui.getGWidgetByEventType(EVENT_ACCOUNT)).setText("账号: " + account);
		((GLabel) ui.getGWidgetByEventType(EVENT_PASSWORD)).setText("密码: " + "********".substring(0,
				Math.min(8, password.length())));
		// The password shows one star per character up to eight: "abc" gives "***", and a
		// 12-character password gives eight stars.
		centre(ui);
	}

	static void centre(UIHandler ui) {
		GContainer f = ui.getFrameContainer();
		// Layout comes first, because the frame's width and height are only right after it. A
		// 200-wide frame on a 240-wide screen then sits at x = (240 - 200) / 2 = 20.
		f.layout();
		f.setPos((GameCanvas.SCREEN_WIDTH - f.getW()) / 2, (GameCanvas.SCREEN_HEIGHT - f.getH()) / 2);
		f.setAbs();
	}

	/** UIAction, the login screen's widgets (on the loop thread) */
	public static void doLoginAction(UIHandler ui, int event) {
		switch (event) {
		case EVENT_ACCOUNT:
		case EVENT_PASSWORD: {
			// Both fields share one form, prefilled with the current value and capped at 16
			// characters.
			boolean acc = event == EVENT_ACCOUNT;
			Message m = GameForm.waitForGameForm(GameForm.createInputForm(event, "登录", acc ? "账号" : "密码",
					acc ? account : password, 16, TextField.ANY));
			// A null result keeps the old value. The account is trimmed; the password is kept
			// exactly as typed.
			if (m != null) {
				if (acc) {
					account = m.getString().trim();
				} else {
					password = m.getString();
				}
				showLoginText(ui);
			}
			break;
		}
		case EVENT_LOGIN: {
			// Empty fields are sent as they are, and a refusal's text is shown through ask.
			Message req = new Message(MsgHandler.MSG_LOGIN);
			req.putString(account);
			req.putString(password);
			doLogin(req);
			break;
		}
		case EVENT_QQ:
			com.hz.core.QQLogin.doQQLoginMenu();
			break;
		}
	}

	/** after the QQ or WeChat sign-in: logs in with its user id and token */
	public static void doQQLogin() {
		// Both the user id and the token must be set, or nothing is sent.
		if (QQGameManager.qqUserID == null || QQGameManager.qqToken == null) {
			return;
		}
		Message req = new Message(MsgHandler.MSG_TOKEN_LOGIN);
		req.putString(QQGameManager.qqUserID);
		req.putString(QQGameManager.qqToken);
		doLogin(req);
	}

	/**
	 * Sends a login request and waits. A refusal shows the server's text and stays on the screen;
	 * a login keeps the session and the line, then the role stage.
	 */
	static void doLogin(Message req) {
		// On failure ask has already shown the message, and the login screen stays.
		Message a = ask(req);
		if (a == null) {
			return;
		}
		// The fields are read in the answer's order: session id, line, settings. From now on post
		// sends this session id in its header.
		AccountInfo.instance().setSid(a.getString());
		ServerInfo.lastLoginLineId = a.getShort();
		// 广告: the login's settings (8 login ads, 16 the game ad)
		GameWorld.loginSetting = a.getInt();
		// The ads load only after loginSetting is stored, since those settings hold the ad bits.
		com.hz.core.Advertisement.doLoadAd();
		openRoleStage();
	}

	/**
	 * The role stage: the account's roles from the server (MSG_ROLE_LIST), one row each with its
	 * sprite (UI 641); a row or 进入游戏 enters the world with it, 创建角色 opens the create-role screen.
	 */
	static void openRoleStage() {
		// If the list request fails, the error is shown and the current screen stays.
		if (!MsgHandler.waitForRequest(new Message(MsgHandler.MSG_ROLE_LIST))) {
			UIHandler.errorMessage("连接服务器失败");
			return;
		}
		Message a = MsgHandler.getReceiveMsg();
		// The earlier screens close only after the list has arrived.
		UIHandler.closeAllUI();
		GameCanvas.gStage = GameCanvas.STAGE_ROLE;
		UIHandler ui = UIHandler.createUIFromXML(UI_ROLE);
		ui.setDefaultListener();
		ui.setStatusFlag(false, UIObject.STATUS_BACK_CLOSE);
		GWindow win = ui.getGWindowByEventType(EVENT_ROLES);
		// One row per role, in answer order, with the count byte read first driving the loop.
		for (int i = a.getByte(); i > 0; i--) {
			ListPlayer p = new ListPlayer();
			p.id = a.getInt();
			p.name = a.getString();
			p.race = a.getByte();
			p.sex = a.getByte();
			p.job = a.getByte();
			p.level = a.getByte();
			p.model = a.getByte();
			// The icon and sprite are built from the style fields just read, so those must be set
			// first.
			p.setStyleDataToIcon();
			p.refreshWorldSprite();
			// Each row keeps its ListPlayer as its object, which doRoleAction reads back on a tap.
			GContainer row = new GContainer(new int[40]);
			row.setEventType(EVENT_ROLE);
			row.setObj(p);
			row.setHLayout(6, 1024);
			GGameIcon icon = new GGameIcon(new int[40]);
			icon.setBounds(0, 0, 40, 48);
			icon.setData(p.getPlayerSprite(), true);
			row.add(icon);
			GLabel label = new GLabel(new int[40]);
			label.setBounds(0, 0, 190, 48);
			label.setData(p.name + "  " + p.level + "级" + Define.getJobString(p.job), 0xfae3c4, 0xffffff, Graphics.VCENTER | Graphics.LEFT);
			row.add(label);
			row.setFocusColorTable(new int[] { 0xb07a2a, 0xffd36b });
			win.add(row);
		}
		centre(ui);
		UIHandler.addUI(ui);
	}

	/** UIAction, the role stage's widgets */
	public static void doRoleAction(UIHandler ui, int event) {
		switch (event) {
		case EVENT_ROLE:
			doEnterWorld((ListPlayer) ui.getActionGWidget().getObj());
			break;
		case EVENT_ENTER: {
			// Uses the focused row. With no roles there is no focused row, so the player is asked
			// to create one.
			GWidget w = ui.getGWindowByEventType(EVENT_ROLES).focusWidget;
			if (w == null) {
				UIHandler.alertMessage("请先创建角色");
			} else {
				doEnterWorld((ListPlayer) w.getObj());
			}
			break;
		}
		case EVENT_CREATE:
			openCreateUI();
			break;
		}
	}

	/** the create-role screen (UI 300) over the role stage, filled by CreatPlayer */
	public static void openCreateUI() {
		// A fresh role each time, starting as BOY and SOLDIER, which CreatPlayer's screen then
		// changes.
		newPlayer = new ListPlayer();
		newPlayer.setSex((byte) CreatPlayer.BOY);
		newPlayer.initJobByRace(CreatPlayer.SOLDIER);
		UIHandler ui = UIHandler.createUIFromXML(UI_CREATE);
		ui.setDefaultListener();
		CreatPlayer.updateDataToCreatePlayerUI(ui, newPlayer);
		centre(ui);
		UIHandler.addUI(ui);
	}

	/** UIAction, the create-role screen: 创建 asks for a name and sends the creation request */
	public static void doCreateAction(UIHandler ui, int event) {
		if (event != EVENT_CREATE_OK) {
			// Every other event is a choice on the screen. It is passed to CreatPlayer with the
			// focus index of window 30001.
			CreatPlayer.doCreatePlayerAction(ui, newPlayer, event, ui.getGWindowByEventType(30001).focusIndex);
			return;
		}
		// The name form starts empty and is capped at 6 characters; the name is trimmed before it
		// is sent.
		Message m = GameForm.waitForGameForm(GameForm.createInputForm(EVENT_CREATE_OK, "创建角色", "角色名", "", 6, TextField.ANY));
		if (m == null) {
			return;
		}
		Message req = new Message(MsgHandler.MSG_ROLE_CREATE);
		req.putString(m.getString().trim());
		req.putByte(newPlayer.race);
		req.putByte(newPlayer.sex);
		req.putByte(newPlayer.job);
		req.putByte(newPlayer.model);
		Message a = ask(req);
		if (a == null) {
			return;
		}
		// A created role reloads the role stage, which closes all screens, this one included, and
		// lists the new role.
		openRoleStage();
	}

	/** enters the world with the chosen role (MSG_ROLE_SELECT, then the world's own entering) */
	static void doEnterWorld(ListPlayer p) {
		Message req = new Message(MsgHandler.MSG_ROLE_SELECT);
		req.putInt(p.id);
		// The server must accept the selection before the world is entered.
		Message a = ask(req);
		if (a == null) {
			return;
		}
		// the role stage stays when the world refuses
		if (GameWorld.doEnterWorld()) {
			// The role screen closes only once the world has been entered.
			UIHandler.getUIByType(UI_ROLE).close();
		}
	}

	/**
	 * Sends a request and waits: the answer past its ok byte, or null once the network's failure or
	 * the server's refusal (its text) is shown.
	 */
	private static Message ask(Message req) {
		// Both kinds of failure return null, so callers only need to check for null.
		if (!MsgHandler.waitForRequest(req)) {
			UIHandler.errorMessage("连接服务器失败");
			return null;
		}
		Message a = MsgHandler.getReceiveMsg();
		// The result byte is consumed here, so callers start reading at the next field.
		if (a.getByte() < 0) {
			UIHandler.alertMessage(a.getString());
			return null;
		}
		return a;
	}

	/** the login and role stages' background (their screens are layers over it) */
	public static void paint(Graphics g) {
		// Resets the clip so the fill covers the whole screen behind the layers.
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		g.setColor(0x10183a);
		g.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}
}
