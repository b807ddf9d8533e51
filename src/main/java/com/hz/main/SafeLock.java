/*
 * Guards spending and selling behind a password. doSafeLockVerify shows a game form and has the
 * server check what was typed, while the two static flags remember whether a password exists and
 * whether it was already accepted, so a correct answer ends the prompts. doSetSafeLock runs the
 * verify step before it sends a new password.
 */
package com.hz.main;

import com.hz.net.Message;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.TextField;

/**
 * 安全锁: a password that guards spending and selling. Where my player has set one (the world
 * data tells), doSafeLockVerify asks for it in a form and has the server check it, once a login.
 */
public class SafeLock {
	/** my player has a password set */
	public static boolean isLocked;
	/** given right since the world was entered */
	public static boolean isVerified;

	/** true when there is no password or it was given right; false stops the caller */
	public static boolean doSafeLockVerify() {
		if (!isLocked || isVerified) {
			return true;
		}
		String pwd = askPassword("请输入安全锁密码");
		// A cancelled form gives null, so the call fails without a request and isVerified is left
		// unchanged.
		if (pwd == null) {
			return false;
		}
		Message msg = new Message(MsgHandler.MSG_SAFE_LOCK_VERIFY);
		msg.putString(pwd);
		// A wrong or failed answer leaves isVerified false, so the next guarded action asks again.
		isVerified = isAnswerOk(msg);
		return isVerified;
	}

	/** 设置安全锁: a new password (the old one first, when there is one) */
	public static void doSetSafeLock() {
		if (!doSafeLockVerify()) {
			return;
		}
		String pwd = askPassword("设置新的安全锁密码");
		// An empty new password is dropped and nothing is sent.
		if (pwd == null || pwd.length() == 0) {
			return;
		}
		Message msg = new Message(MsgHandler.MSG_SAFE_LOCK_SET);
		msg.putString(pwd);
		if (isAnswerOk(msg)) {
			// Both flags are set so that the password just chosen is not asked for again.
			isLocked = true;
			isVerified = true;
			UIHandler.alertMessage("安全锁已设置");
		}
	}

	private static String askPassword(String label) {
		Message line = GameForm.waitForGameForm(GameForm.createInputForm(0, "安全锁", label, "", 12, TextField.ANY));
		return line == null ? null : line.getString();
	}

	/** answer: byte rs (<0: string error) */
	private static boolean isAnswerOk(Message msg) {
		if (!MsgHandler.waitForRequest(msg)) {
			return false;
		}
		Message rs = MsgHandler.getReceiveMsg();
		// A negative result byte means an error string follows, and it is shown to the player.
		if (rs.getByte() < 0) {
			UIHandler.errorMessage(rs.getString());
			return false;
		}
		return true;
	}
}
