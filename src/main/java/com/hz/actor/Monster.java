/*
 * Monster is a Player specialised for monsters. It fills its stats from a network Message in a
 * fixed wire order and answers numeric attribute queries from those fields. It applies an
 * innate-immunity bitmask on top of the inherited battle-status checks. Targeting and skill choice
 * go through an optional MonsterAI, and getDesc renders the stats as text. getClone copies the
 * decoded data into a fresh object, and checkBattleMsg turns a pending AI message into a dialog
 * frame.
 */
package com.hz.actor;

import com.hz.battle.Battle;
import com.hz.battle.MonsterAI;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.MessageFrame;
import com.hz.core.Skill;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.net.Message;
import com.hz.string.PowerString;

public class Monster extends Player {
	private static final String LINE_SIGN = "\n";
	public byte monstertype;//种族
	public byte atkType; //攻击方式
	/**
	 * Bitmask tested by isBornStatus, so each status index passed in is expected to be a single
	 * bit value; a value of 0 means no innate immunity.
	 */
	public int bornStatus;		//自身的天生免疫状态(0为非天生免疫)
	public int escapeCond;	//逃跑条件
	public int escapeRate;	//逃跑成功率
	public int rewardMoney;
	public int rewardExp;//掉落经验
	/**
	 * Stays null until setAI is called; while null, getAITargetPos returns -1, getSkillByAI
	 * returns null and checkBattleMsg does nothing.
	 */
	MonsterAI monsterAI = null;

	public String message;

	public void checkBattleMsg() {
		// A message is shown only when an AI is attached and the text is non-empty and not "0";
		// clearing it afterwards stops the next call from rebuilding the same frame.
		if (monsterAI != null && !Tool.isNullText(message) && !message.equals("0")) {
			dialogAIFrame = new MessageFrame(message, GameCanvas.SCREEN_WIDTH / 3, 1, 1, false);
			dialogAIFrame.setDrawCount(20);
			message = null;
		}
	}

	public Monster() {
		super();
		this.setType(TYPE_MONSTER);
	}

	public void setAI(MonsterAI ai) {
		this.monsterAI = ai;
	}

	public static Monster fromBytes(Message ms) {
		Monster monster = new Monster();
		fromBytes(monster, ms);
		return monster;
	}

	/**
	 * Reads the fields in exactly the order the sender wrote them, so adding or reordering a read
	 * shifts every later field. A negative id returns null after one read. A read that throws
	 * returns the monster with only the fields read so far set.
	 */
	public static Monster fromBytes(Monster monster, Message ms) {
		try {
			int pid = ms.getInt();
			if(pid < 0){
				return null;
			}
			monster.id = pid;
			monster.name = ms.getString();
			monster.icon1 = ms.getInt();
			monster.level = ms.getByte();
			monster.monstertype = ms.getByte();
			monster.hpMax = ms.getInt();
			monster.mpMax = ms.getInt();
			// Masking with 0xffff reads the short as unsigned, so a raw -1 becomes 65535. Fields
			// read without the mask, such as dodge, keep negative values.
			monster.speed = ms.getShort() & 0xffff;
			monster.atkType = ms.getByte();
			monster.atkMin = ms.getShort() & 0xffff;
			monster.atkMax = ms.getShort() & 0xffff;
			monster.atk_time = ms.getByte();
			monster.dodge = ms.getShort();
			monster.atk_str = ms.getShort() & 0xffff;
			monster.atk_agi = ms.getShort() & 0xffff;
			monster.atk_magic = ms.getShort() & 0xffff;
			monster.def_str = ms.getShort() & 0xffff;
			monster.def_agi = ms.getShort() & 0xffff;
			monster.def_magic = ms.getShort() & 0xffff;
			monster.hitrate = ms.getShort();
			monster.hitMagic = ms.getShort();
			monster.critical = ms.getShort();
			monster.wil = ms.getShort();
			monster.tough = ms.getShort();
			monster.block = ms.getShort();
			monster.brkArmor = ms.getShort();
			monster.insight = ms.getShort();
			monster.def_field = ms.getShort();
			monster.back = ms.getShort();
			monster.magic_back = ms.getShort();
			monster.life_absorption =ms.getShort();
			monster.mana_absorption = ms.getShort();
			monster.magic_penetration = ms.getShort();
			monster.bornStatus = ms.getInt();
			return monster;
		} catch (Exception e) {
			return monster;
		}
	}

	/**
	 * 读取AI中的预先设定好的攻击目标
	 * @return 攻击目标位置，-1表示AI无设定
	 */
	public byte getAITargetPos() {
		return (monsterAI != null) ? monsterAI.targetPos : (byte) -1;
	}

	public byte getAttackTarget(Battle battle) {
		if (battle == null) {
			return (byte) -1;
		}
		// A preset AI target wins only if the battle accepts it as a valid position. Otherwise
		// MonsterAI.selectValueTarget picks one, and it also handles the case of no AI.
		if ( monsterAI != null && battle.isValidPos(monsterAI.targetPos)) {
			return monsterAI.targetPos;
		}
		byte pos = MonsterAI.selectValueTarget(battle, this, 2,true);
		return pos;
	}

	/**
	 * 如果拥有AI,则尝试根据选取的目标，获得一个技能
	 * 返回null表示AI不足，应该使用普通攻击
	 */
	public Skill getSkillByAI(Battle battle, boolean isAutoSkill) {
		if (battle == null) {
			return null;
		}
		if (monsterAI == null) {
			return null;
		}

		Skill skill = null;
		// The auto-skill path returns whatever the AI gives, with no MP or HP check; the
		// battle-skill path applies both checks below.
		if (isAutoSkill) {
			skill = monsterAI.getAutoSkill(battle,this);
			if (skill == null) {
				return null;
			}
		} else {
			skill = monsterAI.getBattleSkill(battle,this);

			//法力不足时不使用该技能
			if (skill == null || skill.useMP > this.get(3)) {
				return null;
			}
			if(!skill.isEnoughHP(this)){
				skill = null;
			}
		}
		return skill;
	}

	@Override
	public boolean setBattleStatus(int index) {
		// Refuses to set a status whose bit is in bornStatus when its buffer type is 26, returning
		// false so the caller sees it was not applied. Index 1 is never blocked here.
		if (index != 1  && isBornStatus(index) &&
			Define.getBufferType(index, true) == 26) {
			return false;
		}
		return super.setBattleStatus(index);
	}
	@Override
	public boolean isBattleStatus(int index) {
		// Reports an innate status as already active, without setting it, when its buffer type is
		// 25 or it equals the bit value for buffer 30. Index 1 always falls through to Player.
		if (index != 1  && isBornStatus(index) &&
			(Define.getBufferType(index, true) == 25||
				index == Define.getBufferBitValue(30))) {
			return true;
		}
		return super.isBattleStatus(index);
	}

	/**
	 * 该BUFFER是否为怪物的天生免疫属性
	 */
	public boolean isBornStatus(int index) {
		return ((this.bornStatus & index)!=0);
	}

	/**
	 * 按属性编号取怪物的属性值
	 */
	@Override
	public int get(int arrName) {
		int num = 0;
		// Maps attribute ids to monster fields. Ids 75, 76 and 78 return 0, ids 46 and 64 are
		// fixed at 30 and 100, and any id not listed falls back to Player.get.
		switch (arrName) {
		case 29:
			num = hpMax;
			break;
		case 30:
			num = mpMax;
			break;
		case 31:
			num = speed;
			break;
		case 32:
			num = getAttackType();
			break;
		case 35:
		case 77:
			// atk_time is stored one lower than the reported value, so a stored 0 gives 1 before
			// Tool.sumValue applies its 1 and 99 bounds.
			num = atk_time + 1;
			num = Tool.sumValue(num, 0, 1, 99);
			break;
		case 36:
			num = atk_str;
			break;
		case 37:
			num = atk_agi;
			break;
		case 38:
			num = atk_magic;
			break;
		case 39:
			num = def_str;
			break;
		case 40:
			num = def_agi;
			break;
		case 41:
			num = def_magic;
			break;
		case 42:
			num = dodge;
			break;
		case 46:
			num = 30;
			break;
		case 48:
			num = wil;
			break;
		case 49:
			num = tough;
			break;
		case 51:
			num = block;
			break;
		case 52:
			num = brkArmor;
			break;
		case 53:
			num = insight;
			break;
		case 54:
			num = def_field;
			break;
		case 55:
			num = back;
			break;
		case 56:
			num = magic_back;
			break;
		case 57:
			num = life_absorption;
			break;
		case 58:
			num = mana_absorption;
			break;
		case 59:
			num = magic_penetration;
			break;
		case 64:
			num = 100;
			break;
		case 73:
			// atkMin and atkMax go through Tool.sumValue with bounds 0 and 99999999 rather than
			// being returned raw.
			num = Tool.sumValue(atkMin, 0, 0, 99999999);
			break;
		case 74:
			num = Tool.sumValue(atkMax, 0, 0, 99999999);
			break;
		case 75:
		case 76:
		case 78:
			break;
		default:
			num = super.get(arrName);
		}
		return num;
	}

	/**
	 * 获取怪物攻击类型
	 * @return byte
	 */
	public byte getAttackType() {
		return atkType;
	}

	/**
	 * 获取怪物战斗中的攻击状态帧号
	 * @return byte
	 */
	@Override
	public byte getAttakAnimePos() {
		// Attack types 0 and 2 use animation frame 1; every other type uses frame 0.
		return atkType == 0
			|| atkType == 2?(byte)1:(byte)0;
	}

	/**
	 * 取得克隆对象
	 * @return Monster
	 */
	public Monster getClone() {
		// Only the fields assigned in setMonsterData are copied; the pending message, the dialog
		// frame and other inherited state keep the values a new Monster gets from its constructor.
		Monster clone = new Monster();
		this.setMonsterData(clone);
		return clone;
	}

	/**
	 * 设置自己的数据到目标克隆对象
	 * @param monster Monster
	 */
	protected void setMonsterData(Monster monster) {
		monster.id = this.id;
		monster.name = this.name;
		monster.icon1 = this.icon1;
		monster.icon2 = this.icon2;
		monster.icon3 = this.icon3;

		monster.level = this.level;
		monster.monstertype = this.monstertype;
		monster.hpMax = this.hpMax;
		monster.mpMax = this.mpMax;
		monster.speed = this.speed;

		monster.atkType = this.atkType;
		monster.atkMin = this.atkMin;
		monster.atkMax = this.atkMax;
		monster.dodge = this.dodge;
		monster.atk_time = this.atk_time;
		monster.atk_str = this.atk_str;
		monster.atk_agi = this.atk_agi;
		monster.atk_magic = this.atk_magic;
		monster.def_str = this.def_str;
		monster.def_agi = this.def_agi;
		monster.def_magic = this.def_magic;

		monster.hitrate = this.hitrate;
		monster.hitMagic = this.hitMagic;
		monster.critical = this.critical;
		monster.wil = this.wil;
		monster.tough = this.tough;
		monster.block = this.block;
		monster.brkArmor = this.brkArmor;
		monster.insight = this.insight;
		monster.def_field = this.def_field;
		monster.back = this.back;
		monster.magic_back = this.magic_back;
		monster.life_absorption = this.life_absorption;
		monster.mana_absorption = this.mana_absorption;
		monster.magic_penetration = this.magic_penetration;

		monster.bornStatus = this.bornStatus;
		monster.escapeCond = this.escapeCond;
		monster.escapeRate = this.escapeRate;
		monster.rewardMoney = this.rewardMoney;
		monster.rewardExp = this.rewardExp;
		// The AI reference is shared, not duplicated, so a targetPos change made through one
		// monster is seen by its clone.
		monster.monsterAI = this.monsterAI;
	}


	/**
	 * 获取怪物数据详细描述
	 * @return String 数据描述
	 */
	public String getDesc() {
		StringBuffer buffer = new StringBuffer();
		// The header line with the coloured name and the level text from template 177 appears only
		// when a name is set.
		if (name != null) {
			buffer.append(PowerString.makeColorString(name,
				255));
			buffer.append(" "
				+ Utilities.manageString(GameText.getText(177),
				level + ""));
			buffer.append(LINE_SIGN);
		}
		if (icon1 != 0) {
			buffer.append("图标:" + icon1 + LINE_SIGN);
		}
		// Monster type and attack type are always printed; the other stats are printed only when
		// non-zero, so a monster with every stat at 0 shows just these two lines plus any AI info.
		buffer.append("怪物类型:" + Define.getMonsterTypeString(monstertype) +
			LINE_SIGN);
		if (hpMax != 0) {
			buffer.append("生命上限:" + hpMax + LINE_SIGN);
		}
		if (mpMax != 0) {
			buffer.append("法力上限:" + mpMax + LINE_SIGN);
		}
		if (speed != 0) {
			buffer.append("出手速度:" + speed + LINE_SIGN);
		}
		buffer.append("攻击类型:" + Define.getAtkTypeString(atkType) + LINE_SIGN);
		if (atkMin != 0) {
			buffer.append("最小伤害:" + atkMin + LINE_SIGN);
		}
		if (atkMax != 0) {
			buffer.append("最大伤害:" + atkMax + LINE_SIGN);
		}
		if (dodge != 0) {
			buffer.append("闪躲:" + dodge + LINE_SIGN);
		}

		if (atk_str != 0) {
			buffer.append("劈砍攻击力:" + atk_str + LINE_SIGN);
		}
		if (atk_agi != 0) {
			buffer.append("穿刺攻击力:" + atk_agi + LINE_SIGN);
		}
		if (atk_magic != 0) {
			buffer.append("魔法攻击力:" + atk_magic + LINE_SIGN);
		}

		if (def_str != 0) {
			buffer.append("劈砍防御力:" + def_str + LINE_SIGN);
		}
		if (def_agi != 0) {
			buffer.append("穿刺防御力:" + def_agi + LINE_SIGN);
		}
		if (def_magic != 0) {
			buffer.append("魔法防御力:" + def_magic + LINE_SIGN);
		}

		if (hitrate != 0) {
			buffer.append("物理命中:" + hitrate + LINE_SIGN);
		}
		if (hitMagic != 0) {
			buffer.append("魔法命中:" + hitMagic + LINE_SIGN);
		}
		if (critical != 0) {
			buffer.append("致命率:" + critical + LINE_SIGN);
		}
		if (wil != 0) {
			buffer.append("意志:" + wil + LINE_SIGN);
		}
		if (tough != 0) {
			buffer.append("强韧:" + tough + LINE_SIGN);
		}
		if (block != 0) {
			buffer.append("格挡:" + block + LINE_SIGN);
		}
		if (brkArmor != 0) {
			buffer.append("破甲:" + brkArmor + LINE_SIGN);
		}
		if (insight != 0) {
			buffer.append("洞察:" + insight + LINE_SIGN);
		}
		if (def_field != 0) {
			buffer.append("防御力场:" + def_field + LINE_SIGN);
		}
		if (back != 0) {
			buffer.append("物理反馈:" + back + LINE_SIGN);
		}
		if (magic_back != 0) {
			buffer.append("魔法反馈:" + magic_back + LINE_SIGN);
		}

		if (life_absorption != 0) {
			buffer.append("生命吸收:" + life_absorption + LINE_SIGN);
		}
		if (mana_absorption != 0) {
			buffer.append("法力吸收:" + mana_absorption + LINE_SIGN);
		}
		if (magic_penetration != 0) {
			buffer.append("法术穿透:" + magic_penetration + LINE_SIGN);
		}
		if (bornStatus != 0) {
			buffer.append("天生免疫技能:" + bornStatus + LINE_SIGN);
		}

		if (escapeCond != 0) {
			buffer.append("逃跑情况:" + escapeCond + LINE_SIGN);
		}
		if (escapeRate != 0) {
			buffer.append("逃跑成功率:" + escapeRate + LINE_SIGN);
		}
		if (rewardMoney != 0) {
			// The money label is built from the "掉落%U" template with text 13 from
			// Model.getMoneyText substituted in.
			buffer.append(Utilities.manageString("掉落%U", Model.getMoneyText(13)) + ":" + rewardMoney + LINE_SIGN);
		}
		if (rewardExp != 0) {
			buffer.append("掉落经验:" + rewardExp + LINE_SIGN);
		}

		if (monsterAI != null) {
			// A blank line separates the stat list from the AI's own description.
			buffer.append(LINE_SIGN);

			buffer.append(monsterAI.getInfo());
		}

		return buffer.toString();
	}

	@Override
	public boolean isHaveCanNotReliveBuffer() {
		// A monster whose bornStatus includes the bit for buffer 30 always counts as having a
		// cannot-revive buffer, whatever its current buffers are.
		if (isBornStatus(Define.getBufferBitValue(30))) {
			return true;
		}
		return super.isHaveCanNotReliveBuffer();
	}
}
