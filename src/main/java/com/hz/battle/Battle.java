package com.hz.battle;

import com.hz.actor.Player;
import com.hz.core.Define;

import java.util.Random;
import java.util.Vector;

/**
 * 战斗: the sides by position (left 0..getLeftPosNum()-1: the player, pet and mercenaries; right
 * 20..33: the monsters), the round and the random numbers, seeded from the server's battle data.
 */
public class Battle {
	public static final int MAX_POS = 34;
	public static final int RIGHT_START = 20;
	/** 我方位置数: 0玩家, 1宠物, 2-5佣兵 */
	public static final int LEFT_POS_NUM = 6;
	/** 状态1: 已逃离战斗 */
	public static final int STATUS_LEAVE = 1;
	/** 死亡状态27 */
	public static final int STATUS_DIE = 27;

	public Player[] playerList = new Player[MAX_POS];
	public int round;
	public Random random;

	public Battle(long seed) {
		random = new Random(seed);
	}

	public void addPlayer(Player player, int pos) {
		player.position = (byte) pos;
		playerList[pos] = player;
	}

	public int getLeftPosNum() {
		return LEFT_POS_NUM;
	}

	public static boolean isLeftSide(int pos) {
		return pos < RIGHT_START;
	}

	public static boolean isEffectStatus(int flags, int bit) {
		return (flags & bit) != 0;
	}

	/** 0..n-1 */
	public int randInt(int n) {
		return n <= 0 ? 0 : (random.nextInt() & 0x7fffffff) % n;
	}

	/** min..max, both included */
	public int randRange(int min, int max) {
		return min + randInt(max - min + 1);
	}

	public Player getPlayerByPos(int pos) {
		return pos < 0 || pos >= MAX_POS ? null : playerList[pos];
	}

	/** someone stands at pos (alive or not) */
	public boolean isValidPos(byte pos) {
		return getPlayerByPos(pos) != null;
	}

	/** still fighting: there, alive and not escaped */
	public boolean isValidBattlePlayer(Player player) {
		return player != null && !player.isDead() && !player.isBattleStatus(STATUS_LEAVE);
	}

	/** the players fighting in positions start..end-1; isAll counts the dead and escaped too */
	public int getActivePlayerNum(int start, int end, boolean isAll) {
		int num = 0;
		for (int i = start; i < end; i++) {
			Player p = getPlayerByPos(i);
			if (isAll ? p != null : isValidBattlePlayer(p)) {
				num++;
			}
		}
		return num;
	}

	/** A player whose HP fell below 1 dies (the death status). Returns true when it died now. */
	public boolean checkDie1Hp(Player player, Vector controlList) {
		if (player == null || player.get(2) >= 1 || player.isBattleStatus(Define.getBufferBitValue(STATUS_DIE))) {
			return false;
		}
		player.setBattleStatus(Define.getBufferBitValue(STATUS_DIE));
		return true;
	}
}
