/*
 * Holds one chat line and the shared history. addChatMsg appends and trims the oldest past 50,
 * cleaning their cached lines; parse wraps getFullText to a width and keeps the result until
 * clean, so later calls with another width or height get the old lines. getTextTotalHeight means
 * something only after parse.
 */
package com.hz.main;

import java.util.Vector;

import com.hz.common.Utilities;
import com.hz.string.PowerString;

/**
 * 一条聊天消息(频道、发送者、内容)与聊天记录
 */
public class ChatMsg {
	/** 聊天记录最多保留的条数 */
	public static final int MAX_HISTORY = 50;
	/**
	 * Indexed by channel; an index outside the table gives an empty label, "[]".
	 */
	private static final String[] CHANNELS = { "世界", "国家", "队伍", "私聊", "帮会", "喇叭", "系统" };
	/** 聊天记录，最新的在最后 */
	public static Vector chatHistory = new Vector();
	/** 有未看的新消息(聊天按钮上的提示) */
	public static boolean hasNewMsg;

	public int channel;
	public int senderId;
	public String senderName;
	public String text;
	public byte vipLevel;
	private PowerString[] lines;
	private int textHeight;

	public ChatMsg(int channel, int senderId, String senderName, String text, byte vipLevel) {
		this.channel = channel;
		this.senderId = senderId;
		this.senderName = senderName;
		this.text = text;
		this.vipLevel = vipLevel;
	}

	/** 记入聊天记录，超过MAX_HISTORY时丢掉最早的；isNew时提示有新消息 */
	public static void addChatMsg(ChatMsg cm, boolean isNew) {
		chatHistory.addElement(cm);
		// Each dropped message is cleaned first so its cached lines are released with it.
		while (chatHistory.size() > MAX_HISTORY) {
			((ChatMsg) chatHistory.elementAt(0)).clean();
			chatHistory.removeElementAt(0);
		}
		// The flag only ever turns on here; an old message never clears it.
		hasNewMsg |= isNew;
	}

	/** 如"[世界]张三：你好"，系统消息没有发送者 */
	public String getFullText() {
		String ch = channel >= 0 && channel < CHANNELS.length ? CHANNELS[channel] : "";
		String who = senderName == null || senderName.length() == 0 ? "" : senderName + "：";
		return PowerString.makeColorString("[" + ch + "]", 0xffff00) + who + text;
	}

	/** 按宽度w折行，最多取高度h放得下的行(至少一行)，结果留到clean为止 */
	public PowerString[] parse(short w, short h) {
		if (lines == null) {
			PowerString[] all = PowerString.splitPowerString(getFullText(), Utilities.FONT, w);
			int n = 0;
			textHeight = 0;
			// The first line is always taken, even if taller than h; later lines only while the
			// total stays within h. Lines of 16 with h 40 keep 2 lines, textHeight 32.
			while (n < all.length && (n == 0 || textHeight + all[n].getHeight() <= h)) {
				textHeight += all[n++].getHeight();
			}
			lines = new PowerString[n];
			System.arraycopy(all, 0, lines, 0, n);
		}
		return lines;
	}

	/** parse所得各行的总高度 */
	public int getTextTotalHeight() {
		return textHeight;
	}

	public void clean() {
		lines = null;
		textHeight = 0;
	}
}
