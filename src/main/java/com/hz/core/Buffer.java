/*
 * Tracks one timed buff or status on a battle player. Each run call counts lastTime down by one
 * and applies an effect only for attributes 2 and 3: it calls Define.processBattleHpMpPower and
 * then the battle's die check. The constructor keeps value as addValue for attributes 2, 3 and 90
 * and uses realAdd for every other attribute. destroy subtracts addValue from the player's
 * attribute only for those other attributes.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.battle.Battle;

import java.util.Vector;

/**
 * 技能buffer
 */
public class Buffer {
	public static final int MAX_SIZE = 3;
	/************* battle **************/
	byte lastTime;
	short animeID;
	/************* battle **************/

	/******** 属性Buffer ********/
	short attrID;
	int addValue;
	/******** 属性Buffer ********/

	/******** 状态Buffer ********/
	byte statusBit;// 状态
	Battle battle;
	/******** 状态Buffer ********/

	public int getLastTime() {
		return lastTime;
	}

	public void finish() {
		// Zeroing lastTime stops run from applying any further ticks.
		lastTime = 0;
	}

	public byte getStatus() {
		return statusBit;
	}

	public boolean isDieStatus() {
		return statusBit == 27
				|| statusBit == 28
				|| statusBit == 29;
	}

	public boolean isCannotReliveStatus() {
		return statusBit == 30;
	}

	public void clearStatus() {
		statusBit = 0;
	}

	public boolean isClearStatusBitBuffer() {
		return attrID == 90;
	}

	/**
	 * Each call uses one count from attribute 250's stored value and returns false once none
	 * remain; e.g. a stored 2 gives true, true, then false.
	 */
	public boolean useKeeAtkTime() {
		boolean result = false;
		if (attrID == 250 && addValue > 0) {
			addValue--;
			result = true;
		}
		return result;
	}

	public int getAddValue() {
		return addValue;
	}

	/**
	 * Group values 25 and 26 are compared against the group of this buffer's status from
	 * Define.getBufferType, and a zero status never matches a group; any other value needs an
	 * exact match.
	 */
	public boolean isSameStatusType(byte status) {
		// 25、26为状态分组，按分组比较
		if (status == 25
				|| status == 26) {
			if (statusBit == 0)
				return false;
			return Define.getBufferType(statusBit) == status;
		}
		return statusBit == status;
	}

	public Buffer(Battle _battle, short _attrID, int value, byte _statusBit,
			byte _lastTime, short _animeID, int realAdd) {
		battle = _battle;
		attrID = _attrID;
		addValue = value;
		statusBit = _statusBit;
		lastTime = _lastTime;
		animeID = _animeID;
		if (!isPermanentBuffer())
			addValue = realAdd;
	}

	/**
	 * Counts down before applying, so lastTime 3 gives three applications and then stops.
	 */
	public void run(Player player, Vector controlList) {
		if (lastTime > 0) {
			lastTime--;
			doBuffer(player, controlList);
		}
	}

	private final void doBuffer(Player player, Vector controlList) {
		if (player != null) {
			switch (attrID) {
			case 2:
			case 3:
				Define.processBattleHpMpPower(player, attrID, addValue,
						animeID, controlList);
				battle.checkDie1Hp(player, controlList);
				break;
			}
		}
	}

	public void destroy(Player player) {
		if (player != null) {
			if (!isPermanentBuffer())
				player.addValue(attrID, -addValue);
		}
	}

	private boolean isPermanentBuffer() {
		boolean result = false;
		switch (attrID) {
		case 2:
		case 3:
		case 90:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
}
