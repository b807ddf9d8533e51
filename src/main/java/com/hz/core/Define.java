/*
 * Maps game code numbers to display text and colours, and applies battle HP and MP changes. Every
 * table lookup goes through get, so an out-of-range or negative number yields a fallback string
 * instead of an exception. Status numbers 1 to 32 double as bit positions in an int, which lets
 * getBufferType classify either a single status or a bit set. processBattleHpMpPower is the only
 * method with side effects: it changes the player and records the change for the battle display.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.main.Control;
import com.hz.string.PowerString;

import java.util.Vector;

/**
 * 各种编号对应的名称、颜色与描述
 */
public class Define {
	/** 职业：1-4为可创建的东西方职业，7-9为宠物职业 */
	private static final String[] JOBS = { "无", "武士", "术士", "骑士", "巫师", "刺客", "牧师", "攻击型", "防御型", "法术型", "游侠" };
	private static final String[] JOB_INFOS = { "", "东方近战职业，攻守兼备。", "东方法术职业，擅长群体攻击。", "西方近战职业，防御出众。", "西方法术职业，擅长控制与治疗。" };
	private static final String[] GRADES = { "普通", "优秀", "精良", "史诗", "传说" };
	/** six hex digits each: PetComposite.getEnSureSelectInfo writes them with Integer.toHexString */
	private static final int[] GRADE_COLORS = { 0xffffff, 0x33ff33, 0x3399ff, 0xcc66ff, 0xff9900 };
	private static final String[] ATK_TYPES = { "劈砍", "穿刺", "魔法" };
	private static final String[] MONSTER_TYPES = { "人形", "野兽", "亡灵", "妖魔", "元素", "机械" };
	/** 怪物AI出手条件，%U为条件值(见MonsterAI.isValidConAI) */
	private static final String[] AI_CONDITIONS = { "无条件", "生命低于%U%", "生命高于%U%", "%U%几率", "第%U回合起", "敌方至少%U人", "我方至少%U人" };
	/** 怪物AI目标类型1-16(见MonsterAI.selectAttackTarget) */
	private static final String[] AI_TARGETS = { "无", "敌方等级最低", "敌方等级最高", "敌方生命最低", "敌方生命最高", "敌方速度最低", "敌方速度最高",
			"我方生命最低", "我方生命最高", "我方速度最低", "我方速度最高", "随机敌方", "随机我方", "自己", "我方阵亡者", "随机他人", "逃跑" };
	/** 属性编号与名称(同Monster.get) */
	private static final int[] POWER_IDS = { 2, 3, 29, 30, 31, 35, 36, 37, 38, 39, 40, 41, 42, 48, 49, 51, 52, 53, 54, 55, 56, 57, 58, 59 };
	/**
	 * Parallel to POWER_IDS: entry i names attribute POWER_IDS[i], so both arrays must keep the
	 * same length and order.
	 */
	private static final String[] POWER_NAMES = { "生命", "法力", "生命上限", "法力上限", "出手速度", "连击", "劈砍攻击力", "穿刺攻击力", "魔法攻击力",
			"劈砍防御力", "穿刺防御力", "魔法防御力", "闪躲", "意志", "强韧", "格挡", "破甲", "洞察", "防御力场", "物理反馈", "魔法反馈", "生命吸收", "法力吸收", "法术穿透" };

	/**
	 * All the string getters use this bounds-checked lookup; a negative byte such as -1 falls
	 * through to def.
	 */
	private static String get(String[] table, int i, String def) {
		return i >= 0 && i < table.length ? table[i] : def;
	}

	public static String getJobString(byte job) {
		return get(JOBS, job, "");
	}

	public static String getJobInfoString(int job) {
		return get(JOB_INFOS, job, "");
	}

	/** isColor时带品质颜色标记 */
	public static String getGradeString(byte grade, boolean isColor) {
		String s = get(GRADES, grade, "");
		return isColor ? PowerString.makeColorString(s, getGradeColor(grade)) : s;
	}

	public static int getGradeColor(byte grade) {
		// Unknown grades draw in white, matching the empty text getGradeString gives them.
		return grade >= 0 && grade < GRADE_COLORS.length ? GRADE_COLORS[grade] : 0xffffff;
	}

	public static String getAtkTypeString(byte type) {
		return get(ATK_TYPES, type, "未知");
	}

	public static String getMonsterTypeString(byte type) {
		return get(MONSTER_TYPES, type, "未知");
	}

	public static String getMonsterAIString(byte type) {
		return get(AI_TARGETS, type, "未知");
	}

	public static String getMonsterAIConditionString(byte type) {
		return get(AI_CONDITIONS, type, "未知");
	}

	/**
	 * 状态分组：2-12为负面状态(26，怪物天生免疫可挡)，13-24为正面状态(25，天生即生效)，其余为0。
	 * 1与27-30(死亡、不可复活)不分组。
	 */
	public static int getBufferType(byte status) {
		// Example: status 5 gives 26, status 15 gives 25, and status 1 or 27 gives 0.
		return status >= 2 && status <= 12 ? 26 : (status >= 13 && status <= 24 ? 25 : 0);
	}

	/** isBit时value是状态的位值(getBufferBitValue)，否则是状态编号 */
	public static int getBufferType(int value, boolean isBit) {
		if (!isBit) {
			return getBufferType((byte) value);
		}
		// Scans upward from status 1, so when several bits are set the lowest status decides;
		// value 0x10 (status 5) gives 26.
		for (int status = 1; status <= 32; status++) {
			if ((value & getBufferBitValue(status)) != 0) {
				return getBufferType((byte) status);
			}
		}
		return 0;
	}

	/** 状态编号1-32对应的位值 */
	public static int getBufferBitValue(int status) {
		// Status 32 maps to the sign bit, 1 << 31; anything outside 1..32 gives 0, which matches
		// no status.
		return status < 1 || status > 32 ? 0 : 1 << (status - 1);
	}

	/** 如"生命上限+100" */
	public static String getPowerDesc(short power, short value) {
		// Unknown ids fall back to "属性" followed by the number.
		String name = "属性" + power;
		for (int i = 0; i < POWER_IDS.length; i++) {
			if (POWER_IDS[i] == power) {
				name = POWER_NAMES[i];
			}
		}
		// Only positive values get a plus sign; 0 prints as "0" and negatives carry their own
		// minus, so power 29 with value -50 gives "生命上限-50".
		return name + (value > 0 ? "+" : "") + value;
	}

	/** 变身卡的属性说明 (the card's values, as getPowerDesc) */
	public static String getPowerDesc(short power, short value, PlayerTurnMonster turnMonster) {
		return getPowerDesc(power, value);
	}

	/**
	 * 战斗中生命(2)或法力(3)的变化: value is added within 0..the maximum (29 / 30); the real change
	 * goes into controlList as a TARGET_EFFECT record (the HP or MP bit, animeID).
	 */
	public static void processBattleHpMpPower(Player player, short attr, int value, short animeID, Vector controlList) {
		int cur = player.get(attr);
		// real is the change that actually fits. With cur 80, maximum 100 and value 50 the sum is
		// held at 100, so real is 20; with value -120 it is held at 0 and real is -80.
		int real = Tool.sumValue(cur, value, 0, player.get(attr == 2 ? 29 : 30)) - cur;
		player.addValue(attr, real);
		// controlList may be null when no display record is wanted; the player is changed either
		// way.
		if (controlList != null) {
			controlList.addElement(Control.createBattleTargetEffect(player.position, real, attr == 2 ? Battle.EFFECT_HP : Battle.EFFECT_MP, animeID));
		}
	}
}
