/*
 * Describes one inventory or reward item and decodes it from server messages. fromBytes reads the
 * slot-specific fields and then hands off to fromBytesAtts2 for the shared attributes, so the read
 * order must match the message layout exactly. getNameInfo and getRewardDesc build grade-coloured
 * display text from the decoded fields.
 */
package com.hz.core;

import com.hz.net.Message;
import com.hz.string.PowerString;

/**
 * 物品：背包、装备栏里的道具，也用来显示奖励
 */
public class Item {
	public int id;
	public String name = "";
	public String desc = "";
	public byte grade;
	/** 背包图标 */
	public short bagIcon;
	/** 所在格子：装备栏 0 至 PlayerBag.EQUIP_NUM-1，其后为背包格 */
	public short slotPos;
	public short quantity = 1;
	public int price;
	public short durability, durMax;
	/** 属性1的值(变身卡即变身编号) */
	public short powerValue1;
	/** 到期的绝对时间(毫秒)，0为不限期 */
	public long expireTime;
	/** 种类：背包按它给出用法 */
	public byte type;
	public static final byte TYPE_OTHER = 0, TYPE_POTION = 1, TYPE_COLOR_BOX = 2, TYPE_MOUNT_GUIDE = 3,
			TYPE_PET_GUIDE = 4, TYPE_TURN_CARD = 5;

	/**
	 * 背包里的一件物品：short slotPos; short quantity; short durability; long 剩余毫秒(0为不限期);
	 * 然后是fromBytesAtts2的属性
	 */
	public static void fromBytes(Item item, Message msg) {
		item.slotPos = msg.getShort();
		item.quantity = msg.getShort();
		item.durability = msg.getShort();
		long left = msg.getLong();
		// The server sends the time left. Adding it to the clock on receipt turns it into an
		// absolute deadline; zero or a negative value means no limit.
		item.expireTime = left > 0 ? System.currentTimeMillis() + left : 0;
		fromBytesAtts2(item, msg);
	}

	/**
	 * 物品属性：int id; String name; byte grade; short bagIcon; int price; short durMax;
	 * short powerValue1; String desc; byte type
	 */
	public static void fromBytesAtts2(Item item, Message msg) {
		item.id = msg.getInt();
		item.name = msg.getString();
		item.grade = msg.getByte();
		item.bagIcon = msg.getShort();
		item.price = msg.getInt();
		item.durMax = msg.getShort();
		item.powerValue1 = msg.getShort();
		item.desc = msg.getString();
		item.type = msg.getByte();
	}

	/** 按品质着色的名称 */
	public String getNameInfo() {
		return PowerString.makeColorString(name, Define.getGradeColor(grade));
	}

	/** 奖励列表里的一行，如"回春丹X2" */
	public String getRewardDesc() {
		// Each reward line ends with a newline, so several lines can be joined into one text
		// block.
		return getNameInfo() + "X" + quantity + "\n";
	}
}
