package com.hz.main;

import javax.microedition.lcdui.Graphics;

import com.belteria.common.AccountInfo;
import com.belteria.common.QQGameManager;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

/**
 * 登录: the login stage (GameCanvas.STAGE_LOGIN) after the animation update. Its screen (UI 640)
 * takes the account and the password through GameForms; 登录 sends MSG_LOGIN, QQ登录 opens
 * QQLogin's menu, whose choice signs in through QQGameManager and sends MSG_TOKEN_LOGIN. A login
 * keeps the session id in AccountInfo and goes on to the role stage.
 */
public class Login {
	public static final int UI_LOGIN = 640;
	public static final int EVENT_ACCOUNT = 64001, EVENT_PASSWORD = 64002, EVENT_LOGIN = 64003, EVENT_QQ = 64004;

	public static String account = "";
	public static String password = "";

	/** the login stage: its screen on an empty stack */
	public static void openLoginUI() {
		GameCanvas.gStage = GameCanvas.STAGE_LOGIN;
		UIHandler.closeAllUI();
		UIHandler ui = UIHandler.createUIFromXML(UI_LOGIN);
		ui.setDefaultListener();
		ui.setStatusFlag(false, UIObject.STATUS_BACK_CLOSE);
		ui.getGWidgetByEventType(EVENT_QQ).setShow(QQGameManager.isQQ);
		showLoginText(ui);
		UIHandler.addUI(ui);
	}

	private static void showLoginText(UIHandler ui) {
		((GLabel) ui.getGWidgetByEventType(EVENT_ACCOUNT)).setText("账号: " + account);
		((GLabel) ui.getGWidgetByEventType(EVENT_PASSWORD)).setText("密码: " + "********".substring(0,
				Math.min(8, password.length())));
		centre(ui);
	}

	static void centre(UIHandler ui) {
		GContainer f = ui.getFrameContainer();
		f.layout();
		f.setPos((GameCanvas.SCREEN_WIDTH - f.getW()) / 2, (GameCanvas.SCREEN_HEIGHT - f.getH()) / 2);
		f.setAbs();
	}

	/** UIAction, the login screen's widgets (on the loop thread) */
	public static void doLoginAction(UIHandler ui, int event) {
		switch (event) {
		case EVENT_ACCOUNT:
		case EVENT_PASSWORD: {
			boolean acc = event == EVENT_ACCOUNT;
			Message m = GameForm.waitForGameForm(GameForm.createInputForm(event, "登录", acc ? "账号" : "密码",
					acc ? account : password, 16, 0));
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
		if (!MsgHandler.waitForRequest(req)) {
			UIHandler.errorMessage("连接服务器失败");
			return;
		}
		Message a = MsgHandler.getReceiveMsg();
		if (a.getByte() < 0) {
			UIHandler.alertMessage(a.getString());
			return;
		}
		AccountInfo.instance().setSid(a.getString());
		ServerInfo.lastLoginLineId = a.getShort();
		openRoleStage();
	}

	/** the role stage (written with the account's roles) */
	static void openRoleStage() {
		UIHandler.closeAllUI();
		GameCanvas.gStage = GameCanvas.STAGE_ROLE;
	}

	/** the login and role stages' background (their screens are layers over it) */
	public static void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		g.setColor(0x10183a);
		g.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}
}
