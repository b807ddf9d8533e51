/*
 * The full actor record for players, and the base for monsters, pets and mercenaries. It holds
 * stats, currencies, bag, skills, missions and battle flags. fromBytes decodes a whole character
 * from a server Message in one fixed order and hands sections to Item, Skill, Mission and MyPet,
 * so each reader must consume exactly its own fields. Attributes are reached by numeric id through
 * get and set. get adds a live transform card's bonus on top of the stored base value.
 */
package com.hz.actor;

import java.util.Vector;

import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.MessageFrame;
import com.hz.core.Mission;
import com.hz.core.PlayerBag;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.Skill;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;

/**
 * 玩家(也是怪物、宠物、佣兵的基类)：属性、钱、背包、技能、任务、战斗状态
 */
public class Player extends Model {
	public int hp, mp, hpMax, mpMax, speed, atkMin, atkMax;
	/** 连击次数减一 */
	public int atk_time;
	public int atk_str, atk_agi, atk_magic, def_str, def_agi, def_magic;
	public int dodge, hitrate, hitMagic, critical, wil, tough, block, brkArmor, insight, def_field, back, magic_back,
			life_absorption, mana_absorption, magic_penetration;
	/** 黄金、金叶、铜币 */
	public int money1, money2, money3;
	/** 荣誉积分 */
	public int integral;
	public int arenaPoint, Pkwincount;
	public byte arenaStutas;
	public String info;
	public int vipLevel, superQqLevel;
	/** 变身后的头像与造型，0为没有变身 */
	public short iconpet1;
	/** 变身卡的效果，null为没有变身 */
	public PlayerTurnMonster playerTurnMonster;
	/** 战斗中的位置 */
	public byte position;
	public GameSprite battleSprite;
	/** 战斗中头上的说话 */
	public MessageFrame dialogAIFrame;
	/** 战斗状态位(Define.getBufferBitValue) */
	public int battleStatus;
	public PlayerBag bag;
	/** Skill */
	public Vector skillList = new Vector();
	/** Mission */
	public Vector missionList = new Vector();
	/** 自动寻路剩下的步骤 */
	public Vector autoMoveList = new Vector();

	public Player() {
		super(TYPE_PLAYER);
	}

	/**
	 * 玩家的全部数据：fromBytesDetail的字段；short n, n×Item.fromBytes(背包和装备)；fromSkillData的技能；
	 * byte n, n×bytes(Mission.fromBytes)；boolean 有宠物，有则MyPet.fromBytesDetail。
	 * p为null时新建。
	 */
	public static Player fromBytes(Player p, Message msg) {
		if (p == null) {
			p = new Player();
		}
		// The sections below follow the wire order; a reader that reads too much or too little
		// shifts every later field.
		p.fromBytesDetail(msg);
		Vector items = new Vector();
		// A short count, then one Item record each; bag contents and worn gear come in this single
		// list.
		for (int i = msg.getShort(); i > 0; i--) {
			Item item = new Item();
			Item.fromBytes(item, msg);
			items.addElement(item);
		}
		// A new bag is built every time and filled from the items just read.
		p.bag = new PlayerBag(p);
		p.bag.initBagItem(items);
		p.fromSkillData(msg);
		p.missionList.removeAllElements();
		for (int i = msg.getByte(); i > 0; i--) {
			p.missionList.addElement(Mission.fromBytes(msg.getBytes()));
		}
		// Cleared first, so a message without a pet also removes any pet kept from earlier.
		p.pet = null;
		if (msg.getBoolean()) {
			MyPet pet = new MyPet(p);
			MyPet.fromBytesDetail(msg, pet);
			// The pet's world sprite is built from the icon it just read, so it can be drawn at
			// once.
			pet.refreshWorldSprite();
			p.pet = pet;
		}
		return p;
	}

	/**
	 * int id; String name; byte sex; byte job; byte level; int icon1, icon2, icon3; String title;
	 * int leaderID; int setting; byte vipLevel; byte superQqLevel; int money1, money2, money3; int integral;
	 * 然后fromBytesAtts的属性
	 */
	public void fromBytesDetail(Message msg) {
		id = msg.getInt();
		name = msg.getString();
		sex = msg.getByte();
		job = msg.getByte();
		level = msg.getByte();
		icon1 = msg.getInt();
		icon2 = msg.getInt();
		icon3 = msg.getInt();
		title = msg.getString();
		leaderID = msg.getInt();
		setting = msg.getInt();
		vipLevel = msg.getByte();
		superQqLevel = msg.getByte();
		money1 = msg.getInt();
		money2 = msg.getInt();
		money3 = msg.getInt();
		integral = msg.getInt();
		fromBytesAtts(msg);
	}

	/**
	 * 属性：int hp, hpMax, mp, mpMax; short speed, atkMin, atkMax; byte atk_time;
	 * short atk_str, atk_agi, atk_magic, def_str, def_agi, def_magic; short dodge, hitrate, hitMagic, critical,
	 * wil, tough, block, brkArmor, insight, def_field, back, magic_back, life_absorption, mana_absorption,
	 * magic_penetration
	 */
	public void fromBytesAtts(Message msg) {
		hp = msg.getInt();
		hpMax = msg.getInt();
		mp = msg.getInt();
		mpMax = msg.getInt();
		speed = msg.getShort();
		atkMin = msg.getShort();
		atkMax = msg.getShort();
		atk_time = msg.getByte();
		// The short-valued attribute ids in wire order: 36 to 45, then 48 and 49, then 51 to 59.
		// Ids 46, 47 and 50 are not sent.
		int[] ids = { 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 48, 49, 51, 52, 53, 54, 55, 56, 57, 58, 59 };
		for (int i = 0; i < ids.length; i++) {
			set(ids[i], msg.getShort());
		}
	}

	/** 技能：byte n, n×Skill.fromBytes，换掉原来的 */
	public void fromSkillData(Message msg) {
		Vector list = new Vector();
		for (int i = msg.getByte(); i > 0; i--) {
			list.addElement(Skill.fromBytes(msg));
		}
		// A new Vector replaces the old one, so anyone still holding the former list keeps the
		// stale one.
		skillList = list;
	}

	/**
	 * 属性值：2生命 3法力 11黄金 12金叶 13铜币 29生命上限 30法力上限 31速度 35连击 36至41攻防 42闪躲 43命中
	 * 44法术命中 45暴击 48意志 49强韧 51至59格挡…法术穿透 63等级 68荣誉积分 73/74攻击力下限/上限，其余为0；
	 * 变身卡有效时加上它的属性
	 */
	public int get(int attr) {
		return getBase(attr) + getTurnMonsterValue(attr);
	}

	/** 变身卡有效(到时之前、未取消)时它的属性加成，否则0 */
	private int getTurnMonsterValue(int attr) {
		PlayerTurnMonster t = playerTurnMonster;
		// The card counts only while its time, in epoch milliseconds, is still ahead of now. An
		// expired card simply adds 0 without being cleared.
		return t != null && t.time > System.currentTimeMillis() ? t.getPowerValue(attr) : 0;
	}

	private int getBase(int attr) {
		switch (attr) {
		case 2: return hp;
		case 3: return mp;
		case 11: return money1;
		case 12: return money2;
		case 13: return money3;
		case 29: return hpMax;
		case 30: return mpMax;
		case 31: return speed;
		// Stored as count minus one, so atk_time 0 reads as 1 hit; set(35, v) reverses this.
		case 35: return atk_time + 1;
		case 36: return atk_str;
		case 37: return atk_agi;
		case 38: return atk_magic;
		case 39: return def_str;
		case 40: return def_agi;
		case 41: return def_magic;
		case 42: return dodge;
		case 43: return hitrate;
		case 44: return hitMagic;
		case 45: return critical;
		case 48: return wil;
		case 49: return tough;
		case 51: return block;
		case 52: return brkArmor;
		case 53: return insight;
		case 54: return def_field;
		case 55: return back;
		case 56: return magic_back;
		case 57: return life_absorption;
		case 58: return mana_absorption;
		case 59: return magic_penetration;
		case 63: return level;
		case 68: return integral;
		case 73: return atkMin;
		case 74: return atkMax;
		}
		return 0;
	}

	private void set(int attr, int v) {
		switch (attr) {
		// HP is kept between 0 and the max including any card bonus. While hpMax is 0, only the
		// lower bound applies. For example, hpMax 100 with a card giving +20 makes set(2, 150)
		// store 120.
		case 2: hp = Math.max(0, hpMax > 0 ? Math.min(v, get(29)) : v); break;
		case 3: mp = Math.max(0, mpMax > 0 ? Math.min(v, get(30)) : v); break;
		case 11: money1 = v; break;
		case 12: money2 = v; break;
		case 13: money3 = v; break;
		case 29: hpMax = v; break;
		case 30: mpMax = v; break;
		case 31: speed = v; break;
		case 35: atk_time = v - 1; break;
		case 36: atk_str = v; break;
		case 37: atk_agi = v; break;
		case 38: atk_magic = v; break;
		case 39: def_str = v; break;
		case 40: def_agi = v; break;
		case 41: def_magic = v; break;
		case 42: dodge = v; break;
		case 43: hitrate = v; break;
		case 44: hitMagic = v; break;
		case 45: critical = v; break;
		case 48: wil = v; break;
		case 49: tough = v; break;
		case 51: block = v; break;
		case 52: brkArmor = v; break;
		case 53: insight = v; break;
		case 54: def_field = v; break;
		case 55: back = v; break;
		case 56: magic_back = v; break;
		case 57: life_absorption = v; break;
		case 58: mana_absorption = v; break;
		case 59: magic_penetration = v; break;
		case 63: level = v; break;
		case 68: integral = v; break;
		case 73: atkMin = v; break;
		case 74: atkMax = v; break;
		}
	}

	/** 属性加delta(get的编号)，如addValue(12, -100)扣100金叶；变身卡的加成不计入 */
	public void addValue(int attr, int delta) {
		set(attr, get(attr) - getTurnMonsterValue(attr) + delta);
	}

	// 战斗

	public boolean setBattleStatus(int bit) {
		battleStatus |= bit;
		// Always returns true. Bits are only ORed in here; nothing in this method clears them.
		return true;
	}

	public boolean isBattleStatus(int bit) {
		return (battleStatus & bit) != 0;
	}

	/** 带有不可复活状态(30) */
	public boolean isHaveCanNotReliveBuffer() {
		return isBattleStatus(Define.getBufferBitValue(30));
	}

	public boolean isDead() {
		return hp <= 0;
	}

	/** 攻击时停在哪一帧：近战职业(1、3)为1 */
	public byte getAttakAnimePos() {
		// For example, job 3 stops at frame 1 and job 2 at frame 0.
		return job == 1 || job == 3 ? (byte) 1 : (byte) 0;
	}

	// 世界

	public int getVipLevel() {
		return vipLevel;
	}

	public int getSuperQqLevel() {
		return superQqLevel;
	}

	/** 队员跟着队长走，摆摊时不能走 */
	public boolean isCanMove() {
		// A leader (leaderID == id) may move; team members and players running a stall may not.
		return !isMember() && !isShopMode();
	}

	public boolean isAutoMove() {
		return !autoMoveList.isEmpty();
	}

	public void clearAutoMoveList() {
		autoMoveList.removeAllElements();
	}

	/** 移动(moveX, moveY)像素后身体(一格大小)压到的格子，{gx, gy}各一 */
	public int[][] getNextMovePos(int moveX, int moveY) {
		int x = px + moveX, y = py + moveY;
		// The body is one cell wide, so it touches 1, 2 or 4 cells. For example, x 30 and y 48
		// give columns 1 to (30+23)/24 = 2 and row 2 only, so two cells.
		int gx1 = x / CELL, gy1 = y / CELL, gx2 = (x + CELL - 1) / CELL, gy2 = (y + CELL - 1) / CELL;
		Vector v = new Vector();
		for (int gx = gx1; gx <= gx2; gx++) {
			for (int gy = gy1; gy <= gy2; gy++) {
				v.addElement(new int[] { gx, gy });
			}
		}
		int[][] pos = new int[v.size()][];
		v.copyInto(pos);
		return pos;
	}

	/** 穿在身上的装备(Item) */
	public Vector getBagAllEquip() {
		Vector v = new Vector();
		for (int i = 0; bag != null && i < bag.items.size(); i++) {
			Item item = (Item) bag.items.elementAt(i);
			// Slots below PlayerBag.EQUIP_NUM hold worn equipment; higher slots are the bag.
			if (item.slotPos < PlayerBag.EQUIP_NUM) {
				v.addElement(item);
			}
		}
		return v;
	}

	public void setIconpet1(short icon) {
		iconpet1 = icon;
	}

	/** 按icon1至icon3重做世界中的精灵 */
	public void refreshWorldSprite() {
		playerSprite = createSprite(false);
	}

	/** 变身或换装后重做世界中的精灵：变身时用变身的造型 */
	public void updateAndRefreshIcon() {
		// A transformed player's look comes from iconpet1 alone. The pose is set afterwards
		// because that sprite does not go through createSprite's own pose setting.
		playerSprite = iconpet1 != 0 ? GameSprite.createSpriteByIcon(iconpet1, 0, 0, false) : createSprite(false);
		setAnimationByDir(false);
	}
}
