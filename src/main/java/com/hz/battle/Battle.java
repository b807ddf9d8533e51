/*
 * Holds one battle's positions, buffers and seeded random numbers, and computes each round on the
 * client. doRound runs the round in order: the buffers tick, checkResult may end the battle,
 * getSpeedOrder sorts the fighters, and each fighter acts through doCommand, doMonsterAI or a
 * plain attack. Every action ends in attack or useSkill, which build one SKILL record whose child
 * records come from hurt, the heal path and checkDie1Hp. The rolls made here all come from the one
 * Random, so adding, removing or reordering a randInt call shifts every later roll of the battle.
 */
package com.hz.battle;

import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.core.Buffer;
import com.hz.core.Define;
import com.hz.core.Skill;
import com.hz.main.Control;

import java.util.Random;
import java.util.Vector;

/**
 * 战斗: the sides by position (left 0..getLeftPosNum()-1: the player, pet and mercenaries; right
 * 20..33: the monsters), the round and the random numbers, seeded from the server's battle data.
 * doRound computes one round on the client, in speed order, and returns its Control records
 * (SKILL 31 with its TARGET_EFFECT children, ESCAPE 32, TARGET/SELF_EFFECT 33/34) that
 * BattleAniEngine plays.
 */
public class Battle {
	/**
	 * Sizes playerList and bufferList. getActivePlayerNum counts the left side only up to
	 * LEFT_POS_NUM, so a player added at 6..19 counts for neither side in checkResult.
	 */
	public static final int MAX_POS = 34;
	public static final int RIGHT_START = 20;
	/** 我方位置数: 0玩家, 1宠物, 2-5佣兵 */
	public static final int LEFT_POS_NUM = 6;
	/** 玩家指令 */
	public static final byte CMD_ATTACK = 1, CMD_SKILL = 2, CMD_ESCAPE = 3;
	/** TARGET_EFFECT的状态位(0x400..0x2000为Control所用) */
	public static final int EFFECT_HP = 1, EFFECT_MP = 2, EFFECT_MISS = 4, EFFECT_DIE = 16;
	public static final byte RESULT_NONE = 0, RESULT_WIN = 1, RESULT_LOSE = 2, RESULT_ESCAPE = 3;
	/** 状态1: 已逃离战斗 */
	public static final int STATUS_LEAVE = 1;
	/** 死亡状态27 */
	public static final int STATUS_DIE = 27;
	/** 逃跑成功率(%) */
	static final int ESCAPE_RATE = 60;

	/**
	 * Indexed by position; addPlayer keeps each player's position field equal to its index here.
	 */
	public Player[] playerList = new Player[MAX_POS];
	/**
	 * doRound increments this before anything acts, so the first round is 1, which is the round
	 * doMonsterAI uses for auto skills.
	 */
	public int round;
	public Random random;
	/**
	 * Once set to anything but RESULT_NONE, checkResult leaves it alone and doRound's action loop
	 * stops.
	 */
	public byte result;
	/** 自动战斗: the player attacks by itself */
	public boolean isAuto;
	/** 观战: two others fight, no commands, nothing sent at the end */
	public boolean isWatch;
	/** each position's buffers, at most Buffer.MAX_SIZE */
	Vector[] bufferList = new Vector[MAX_POS];

	public Battle(long seed) {
		// The same seed always gives the same sequence of rolls from randInt.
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
		// Masking the sign bit keeps the remainder in 0..n-1 even when nextInt is negative. For n
		// <= 0 it returns 0 without drawing, so no roll is used up.
		return n <= 0 ? 0 : (random.nextInt() & 0x7fffffff) % n;
	}

	/** min..max, both included */
	public int randRange(int min, int max) {
		// For example, randRange(5, 8) is 5 + randInt(4), giving 5..8. When max < min, randInt
		// gets n <= 0, and the result is min.
		return min + randInt(max - min + 1);
	}

	public Player getPlayerByPos(int pos) {
		// An out-of-range position gives null instead of an exception; isValidPos and
		// getEnemyTarget rely on this.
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

	/**
	 * A player whose HP fell below 1 dies: the death status, its buffers end, and a TARGET_EFFECT
	 * record with the die bit. Returns true when it died now.
	 */
	public boolean checkDie1Hp(Player player, Vector controlList) {
		// The method stops for an empty slot, for HP of 1 or more, or for a player already
		// carrying the death bit. The last check keeps a second hit on a dead player from adding
		// another death record.
		if (player == null || player.get(2) >= 1 || player.isBattleStatus(Define.getBufferBitValue(STATUS_DIE))) {
			return false;
		}
		player.setBattleStatus(Define.getBufferBitValue(STATUS_DIE));
		// Each buffer is destroyed before the list is dropped, so its effect on the player ends.
		// runBuffers sees the null slot and stops iterating the old list.
		Vector v = bufferList[player.position];
		for (int i = 0; v != null && i < v.size(); i++) {
			((Buffer) v.elementAt(i)).destroy(player);
		}
		bufferList[player.position] = null;
		controlList.addElement(Control.createBattleTargetEffect(player.position, 0, EFFECT_DIE, 0));
		return true;
	}

	/** a buffer on the player at pos; past Buffer.MAX_SIZE the oldest ends */
	public void addBuffer(int pos, Buffer buffer) {
		// The list is created on the first buffer at that position, and checkDie1Hp sets it back
		// to null.
		if (bufferList[pos] == null) {
			bufferList[pos] = new Vector();
		}
		Vector v = bufferList[pos];
		// When the list is full, the oldest entry (index 0) is destroyed first so its effect ends,
		// then removed to make room.
		if (v.size() >= Buffer.MAX_SIZE) {
			((Buffer) v.elementAt(0)).destroy(playerList[pos]);
			v.removeElementAt(0);
		}
		v.addElement(buffer);
	}

	public Vector getBufferList(int pos) {
		return bufferList[pos];
	}

	/**
	 * One round: the buffers run, then every fighting player acts in speed order (the player at
	 * 0 by cmd, unless isAuto; monsters and mercenaries by their AI; the others attack). Ends
	 * the battle when a side is out or the player escaped.
	 */
	public Vector doRound(byte cmd, Skill skill, int target) {
		Vector list = new Vector();
		round++;
		// Buffers can change HP and kill, so the result is checked before anyone acts. If a side
		// is already out, the loop below never runs.
		runBuffers(list);
		checkResult();
		// The order is fixed when the round starts. A fighter killed or escaped later in the round
		// stays in it but is skipped by the validity check.
		Vector order = getSpeedOrder();
		for (int i = 0; i < order.size() && result == RESULT_NONE; i++) {
			Player p = (Player) order.elementAt(i);
			if (!isValidBattlePlayer(p)) {
				continue;
			}
			// Under isAuto, position 0 falls to the else branches. A non-Monster there attacks the
			// target chosen by MonsterAI.selectValueTarget, and cmd is ignored.
			if (p.position == 0 && !isAuto) {
				doCommand(p, cmd, skill, target, list);
			} else if (p instanceof Monster) {
				doMonsterAI((Monster) p, list);
			} else {
				attack(p, MonsterAI.selectValueTarget(this, p, 3, true), list);
			}
			// The result is checked after every action, so the loop stops as soon as one side is
			// out.
			checkResult();
		}
		return list;
	}

	private void runBuffers(Vector list) {
		for (int pos = 0; pos < MAX_POS; pos++) {
			Vector v = bufferList[pos];
			for (int i = 0; v != null && i < v.size(); i++) {
				Buffer b = (Buffer) v.elementAt(i);
				// b.run may append records to list and may kill the holder.
				b.run(playerList[pos], list);
				// If the holder died during run, checkDie1Hp has already destroyed this list's
				// buffers and nulled the slot, so iteration must stop.
				if (bufferList[pos] == null) {
					break;
				}
				// An expired buffer is destroyed and removed. i-- keeps the next element from
				// being skipped after the shift.
				if (b.getLastTime() <= 0) {
					b.destroy(playerList[pos]);
					v.removeElementAt(i--);
				}
			}
		}
	}

	/** fastest first (get(31)); equal speeds by position */
	private Vector getSpeedOrder() {
		Vector order = new Vector();
		for (int pos = 0; pos < MAX_POS; pos++) {
			Player p = playerList[pos];
			if (!isValidBattlePlayer(p)) {
				continue;
			}
			int i = 0;
			// The insertion point is the first entry with a strictly lower speed, so ties go after
			// positions already placed. For example, pos 0 and pos 20 both at speed 10 act in the
			// order 0 then 20.
			while (i < order.size() && ((Player) order.elementAt(i)).get(31) >= p.get(31)) {
				i++;
			}
			order.insertElementAt(p, i);
		}
		return order;
	}

	private void checkResult() {
		if (result != RESULT_NONE) {
			return;
		}
		// Win is tested first, so when both sides are out at the same moment, the result is
		// RESULT_WIN.
		if (getActivePlayerNum(RIGHT_START, MAX_POS, false) == 0) {
			result = RESULT_WIN;
		} else if (getActivePlayerNum(0, LEFT_POS_NUM, false) == 0) {
			result = RESULT_LOSE;
		}
	}

	private void doCommand(Player p, byte cmd, Skill skill, int target, Vector list) {
		if (cmd == CMD_ESCAPE) {
			// randInt(100) yields 0..99, so values 0..59 succeed, a 60% chance. A failed escape
			// still uses up the turn and adds a record with 0.
			boolean ok = randInt(100) < ESCAPE_RATE;
			list.addElement(Control.createBattleEscape(p.position, (byte) (ok ? 1 : 0)));
			if (ok) {
				p.setBattleStatus(STATUS_LEAVE);
				result = RESULT_ESCAPE;
			}
		} else if (cmd == CMD_SKILL && skill != null && skill.useMP <= p.get(3) && skill.isEnoughHP(p)) {
			useSkill(p, skill, target, list);
		} else {
			attack(p, target, list);
		}
	}

	/**
	 * A monster or mercenary: its auto skill in the first round, then the AI's skill and target
	 * (a normal attack when it has none); the escape target makes it leave.
	 */
	private void doMonsterAI(Monster m, Vector list) {
		// In round 1 the auto skill is cast on the monster's own position in addition to its
		// normal action that round.
		if (round == 1) {
			Skill auto = m.getSkillByAI(this, true);
			if (auto != null) {
				useSkill(m, auto, m.position, list);
			}
		}
		Skill skill = m.getSkillByAI(this, false);
		m.checkBattleMsg();
		// The escape target always succeeds, with no roll. The monster only leaves; the result is
		// not changed.
		if (m.getAITargetPos() == MonsterAI.TARGET_ESCAPE) {
			list.addElement(Control.createBattleEscape(m.position, (byte) 1));
			m.setBattleStatus(STATUS_LEAVE);
			return;
		}
		int target = m.getAttackTarget(this);
		if (skill != null) {
			useSkill(m, skill, target, list);
		} else {
			attack(m, target, list);
		}
	}

	/** the target when it is a fighting enemy, else a random one */
	private int getEnemyTarget(Player src, int target) {
		Player t = getPlayerByPos(target);
		// The target is replaced when it is empty, dead, escaped or on the attacker's own side.
		// For example, targetPos -1 from the UI gives null here, so a random enemy is picked.
		if (!isValidBattlePlayer(t) || isLeftSide(target) == isLeftSide(src.position)) {
			target = MonsterAI.selectRandTarget(this, src, true);
		}
		return target;
	}

	/** 普通攻击: a dodge (get(42) per mille) misses, else the damage */
	void attack(Player src, int target, Vector list) {
		target = getEnemyTarget(src, target);
		// This passes 0 where useSkill passes 1, so the animation engine treats this record as a
		// normal attack.
		Control c = Control.createBattleUseSkillControl(src.position, target, (byte) -1, src.getAttakAnimePos(), 0, 0, 0, null);
		Vector sub = new Vector();
		Player t = getPlayerByPos(target);
		// get(42) is read per mille. For example, 50 means randInt(1000) < 50, which is a 5% miss.
		if (randInt(1000) < t.get(42)) {
			sub.addElement(Control.createBattleTargetEffect(target, 0, EFFECT_MISS, 0));
		} else {
			hurt(t, getDamage(src, t, 100), sub);
		}
		c.setSubControlList(toArray(sub));
		list.addElement(c);
	}

	/**
	 * A skill: its cost (a SELF_EFFECT), then on an ally a heal (a type 2 skill a heal over three
	 * rounds, a Buffer), on an enemy the damage, both growing with the level.
	 */
	void useSkill(Player src, Skill skill, int target, Vector list) {
		Player t = getPlayerByPos(target);
		// Only an occupied same-side position counts as an ally. An empty or enemy position is
		// redirected to a fighting enemy.
		boolean isAlly = t != null && isLeftSide(target) == isLeftSide(src.position);
		if (!isAlly) {
			target = getEnemyTarget(src, target);
			t = getPlayerByPos(target);
		}
		Control c = Control.createBattleUseSkillControl(src.position, target, (byte) -1, src.getAttakAnimePos(), 1, 0, 0, skill.name);
		Vector sub = new Vector();
		if (skill.useMP > 0 || skill.useHP > 0) {
			// The MP cost is capped at the current MP so MP does not go below 0. The HP cost is
			// taken in full.
			src.addValue(3, -Math.min(skill.useMP, src.get(3)));
			src.addValue(2, -skill.useHP);
			sub.addElement(Control.createBattleTargetEffect(true, src.position, -skill.useMP, EFFECT_MP, 0));
		}
		// Level 0 gives 100%, and level 3 gives 100 + 60 = 160%.
		int percent = 100 + skill.level * 20;
		if (!isAlly) {
			hurt(t, getDamage(src, t, percent), sub);
		} else if (isValidBattlePlayer(t)) {
			// For example, get(38) = 30 and get(74) = 20 at level 1 give 50 * 120 / 100 = 60. A
			// type 2 skill instead adds a buffer with 60 / 3 + 1 = 21.
			int heal = (src.get(38) + src.get(74)) * percent / 100;
			if (skill.type == 2) {
				addBuffer(target, new Buffer(this, (short) 2, heal / 3 + 1, (byte) 0, (byte) 3, (short) 0, 0));
			} else {
				Define.processBattleHpMpPower(t, (short) 2, heal, (short) 0, sub);
			}
		}
		c.setSubControlList(toArray(sub));
		list.addElement(c);
	}

	private void hurt(Player t, int damage, Vector sub) {
		// Damage goes through the same routine as heals, with a negative amount. The death check
		// then adds the die record after the HP record.
		Define.processBattleHpMpPower(t, (short) 2, -damage, (short) 0, sub);
		checkDie1Hp(t, sub);
	}

	/** (a roll in atkMin..atkMax + the attack power of the attack type - half the defence) x percent, at least 1 */
	int getDamage(Player src, Player t, int percent) {
		// Clamping the type to 0..2 keeps the stat indices in 36..38 and 39..41.
		int type = Math.max(0, Math.min(2, src.get(32)));
		int min = src.get(73);
		// The upper bound is raised to min when get(74) is lower, so the range is never empty.
		int roll = randRange(min, Math.max(min, src.get(74)));
		// For example, roll 20 + attack 30 - defence 40 / 2 = 30, and at percent 150 this gives
		// 45. A result of 0 or less becomes 1.
		int damage = (roll + src.get(36 + type) - t.get(39 + type) / 2) * percent / 100;
		return Math.max(1, damage);
	}

	private static Control[] toArray(Vector v) {
		Control[] a = new Control[v.size()];
		v.copyInto(a);
		return a;
	}
}
