/*
 * Holds one skill, decoded field by field from a message, and checks whether the player can pay
 * its HP cost.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.net.Message;

/**
 * 技能
 */
public class Skill {
	public short id;
	public byte level;
	/** 2为自动(被动)技能 */
	public byte type;
	public String name;
	public int useMP;
	/** 消耗的生命 */
	public int useHP;

	/** short id; byte level; byte type; String name; int useMP; int useHP */
	public static Skill fromBytes(Message msg) {
		Skill skill = new Skill();
		skill.id = msg.getShort();
		skill.level = msg.getByte();
		skill.type = msg.getByte();
		skill.name = msg.getString();
		skill.useMP = msg.getInt();
		skill.useHP = msg.getInt();
		return skill;
	}

	/** 使用后至少留下1点生命 */
	public boolean isEnoughHP(Player player) {
		// Attribute 2 is current HP. The test is strictly greater, so HP 30 cannot pay a cost of
		// 30.
		return useHP <= 0 || player.get(2) > useHP;
	}
}
