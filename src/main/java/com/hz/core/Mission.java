/*
 * Decodes a mission from its server bytes and formats its description, targets and rewards as
 * colour-tagged text. fromBytes fills the fields once and flattens each target into a ready-made
 * "target done/needed" line; the string builders only read those fields. Rewards are multiplied by
 * times only when formatted, so the stored values never change.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.net.Message;
import com.hz.string.PowerString;

/**
 * 任务
 */
public class Mission {
	public short id;
	public String name = "";
	public String desc = "";
	public int setting;
	/** 目标，一行一个，如"击杀野狼 3/10" */
	public String[] submitCondition;
	public int exp, money2, money3;
	public Item[] rewardItems;

	public Mission(short id) {
		this.id = id;
	}

	/**
	 * short id; String name; String desc; int setting; byte n, n×(String 目标; short 已完成; short 需要);
	 * int exp; int money2; int money3; byte n, n×(String name; byte quantity; byte bagIcon; byte grade)
	 */
	public static Mission fromBytes(byte[] data) {
		Message msg = new Message(0, data);
		Mission m = new Mission(msg.getShort());
		m.name = msg.getString();
		m.desc = msg.getString();
		m.setting = msg.getInt();
		// Counts arrive as signed bytes; Math.max turns a negative count into an empty array
		// instead of an exception.
		m.submitCondition = new String[Math.max(0, msg.getByte())];
		for (int i = 0; i < m.submitCondition.length; i++) {
			String target = msg.getString();
			short have = msg.getShort();
			// The needed count is read inside the concatenation, after have, which keeps the wire
			// order; the result reads like "击杀野狼 3/10".
			m.submitCondition[i] = target + " " + have + "/" + msg.getShort();
		}
		m.exp = msg.getInt();
		m.money2 = msg.getInt();
		m.money3 = msg.getInt();
		m.rewardItems = new Item[Math.max(0, msg.getByte())];
		for (int i = 0; i < m.rewardItems.length; i++) {
			Item item = new Item();
			item.name = msg.getString();
			// Reward entries carry quantity and icon as single bytes, narrower than the Item
			// fields they fill.
			item.quantity = msg.getByte();
			item.bagIcon = msg.getByte();
			item.grade = msg.getByte();
			m.rewardItems[i] = item;
		}
		return m;
	}

	public String getConditionDesc(String[] conditions) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; conditions != null && i < conditions.length; i++) {
			sb.append(i > 0 ? "\n" : "").append(conditions[i]);
		}
		return sb.toString();
	}

	/** 奖励：经验、金叶、铜币、物品；isTitle时带"奖励："标题，times大于1时奖励按倍数 */
	public String getMissionRewardString(boolean isTitle, int times) {
		// A times of 0 or 1 means no multiplier; with times 3 and exp 50 the line reads "经验150".
		int t = times > 1 ? times : 1;
		StringBuffer sb = new StringBuffer();
		if (exp > 0) {
			sb.append("经验").append(exp * t).append('\n');
		}
		if (money2 > 0) {
			sb.append("金叶").append(money2 * t).append('\n');
		}
		if (money3 > 0) {
			sb.append("铜币").append(money3 * t).append('\n');
		}
		for (int i = 0; rewardItems != null && i < rewardItems.length; i++) {
			sb.append(rewardItems[i].getNameInfo()).append("X").append(rewardItems[i].quantity * t).append('\n');
		}
		// The title is added only when there is at least one reward line.
		if (isTitle && sb.length() > 0) {
			return PowerString.makeColorString("奖励：", 0xffff00) + "\n" + sb.toString();
		}
		return sb.toString();
	}

	/** 说明、目标、奖励 */
	public String getDetails(boolean isInPlayer) {
		StringBuffer sb = new StringBuffer(desc).append('\n');
		String cond = getConditionDesc(submitCondition);
		if (!Tool.isNullText(cond)) {
			sb.append(PowerString.makeColorString("目标：", 0xffff00)).append(cond).append('\n');
		}
		sb.append(getMissionRewardString(true, 0));
		return sb.toString();
	}
}
