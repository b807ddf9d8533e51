/*
 * Stand-in for the game server's battles (the real server is not rebuilt), called from
 * GameServer.answer. The fight request answers the battle data: one to three monsters of the
 * fought NPC's level, each with AI rules and skills, and a seed; the session keeps them. The result
 * request answers the rewards computed from those monsters (exp, 铜币, and a 回春丹 from three, into the
 * role's money and bag) and keeps the player's HP and MP in the role (a lost battle leaves 1 HP).
 */
package com.hz.stub;

import com.hz.battle.Battle;
import com.hz.core.Item;
import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class BattleServer {
	/** session id -> int[] {monster count, level} of the current fight */
	static Hashtable fights = new Hashtable();
	/** seeded: a run of the start script fights the same battles */
	static Random random = new Random(3);

	/** the answer to a battle request, null for other ids */
	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		switch (req.getId()) {
		case MsgHandler.MSG_BATTLE_FIGHT:
			writeBattle(a, sid, WorldServer.getRole(sid).mapId * 2 - 1);
			break;
		case MsgHandler.MSG_BATTLE_RESULT: {
			byte result = req.getByte();
			int hp = req.getInt(), mp = req.getInt();
			int[] f = (int[]) fights.remove(sid);
			if (f == null) {
				a.putByte((byte) -1);
				a.putString("没有进行中的战斗");
				break;
			}
			boolean win = result == Battle.RESULT_WIN;
			// 竞技场、团队副本
			ArenaServer.battleOver(sid, win);
			TeamBossServer.battleOver(sid, win);
			if (result == Battle.RESULT_LOSE) {
				hp = 1;
			}
			WorldServer.Role r = WorldServer.getRole(sid);
			r.hp = hp;
			r.mp = mp;
			a.putByte((byte) 0);
			a.putInt(win ? f[0] * f[1] * 10 : 0);
			// processAddItemMsg's block: the 铜币 and, from three monsters, a 回春丹
			Item drop = f[0] >= 3 ? (Item) ((Vector) WorldServer.shops.get(new Integer(1))).elementAt(0) : null;
			a.putByte((byte) (!win ? 0 : drop != null ? 2 : 1));
			if (win) {
				r.money3 += f[0] * f[1] * 5;
				a.putByte(MsgHandler.ADD_MONEY3);
				a.putInt(f[0] * f[1] * 5);
			}
			if (win && drop != null) {
				WorldServer.addItem(r, drop, 1);
				a.putByte(MsgHandler.ADD_ITEM);
				a.putShort((short) 1);
				WorldServer.writeBagItem(a, findItem(r, drop.id));
			}
			a.putInt(hp);
			a.putInt(mp);
			break;
		}
		default:
			return null;
		}
		return a;
	}

	/** byte rs; int seed; byte n; n x (byte pos; MONSTER_BODY; boolean hasAI; byte k; k x Skill; MonsterAI) */
	static void writeBattle(Message a, String sid, int level) {
		int n = 1 + random.nextInt(3);
		fights.put(sid, new int[] { n, level });
		a.putByte((byte) 0);
		a.putInt(random.nextInt());
		a.putByte((byte) n);
		for (int i = 0; i < n; i++) {
			// the fought monster first: 野狼 on map 1, 树妖 on map 2
			boolean wolf = (i + level / 2) % 2 == 0;
			a.putByte((byte) (20 + i));
			// MONSTER_BODY: id, name, icon, level, type, hpMax, mpMax, speed, atkType, atkMin, atkMax, atk_time, dodge
			a.putInt(100 + i);
			a.putString(wolf ? "野狼" : "树妖");
			a.putInt(wolf ? 1232 : 4001);
			a.putByte((byte) level);
			a.putByte((byte) (wolf ? 1 : 4));
			// the tree is sturdier, so that its heal over rounds shows
			a.putInt(wolf ? 20 + level * 10 : 50 + level * 20);
			a.putInt(20);
			a.putShort((short) (wolf ? 8 + level : 4 + level));
			a.putByte((byte) (wolf ? 0 : 2));
			a.putShort((short) (1 + level));
			a.putShort((short) (2 + level * 2));
			a.putByte((byte) 0);
			a.putShort((short) 50);
			// atk_str, atk_agi, atk_magic, def_str, def_agi, def_magic; 14 shorts; bornStatus
			for (int k = 0; k < 6; k++) {
				a.putShort((short) (level * 2));
			}
			for (int k = 0; k < 14; k++) {
				a.putShort((short) 0);
			}
			a.putInt(0);
			// AI: the wolf bites a weak enemy or flees when hurt; the tree's 治愈 (type 2, its auto
			// skill in the first round) heals itself over three rounds
			a.putBoolean(true);
			a.putByte((byte) 1);
			writeSkill(a, wolf ? 101 : 102, wolf ? 1 : 2, wolf ? "撕咬" : "治愈", wolf ? 0 : 5);
			a.putShort((short) (wolf ? 1 : 2));
			a.putByte((byte) 2);
			if (wolf) {
				writeRule(a, 1, 20, "呜……快跑！", 0, 16);
				writeRule(a, 3, 50, "0", 101, 3);
			} else {
				writeRule(a, 0, 0, "树叶沙沙作响", 102, 7);
				writeRule(a, 0, 0, "0", 0, 11);
			}
		}
	}

	/** the role's bag item of this id, as it now stands */
	static Item findItem(WorldServer.Role r, int itemId) {
		Item found = null;
		for (int i = 0; i < r.bag.size(); i++) {
			if (((Item) r.bag.elementAt(i)).id == itemId) {
				found = (Item) r.bag.elementAt(i);
			}
		}
		return found;
	}

	/** the role's skills (Player.fromSkillData): byte n, n x Skill */
	public static void writeRoleSkills(Message a) {
		a.putByte((byte) 1);
		writeSkill(a, 1, 1, "重击", 10);
	}

	/** short id; byte level; byte type; String name; int useMP; int useHP */
	static void writeSkill(Message a, int id, int type, String name, int mp) {
		a.putShort((short) id);
		a.putByte((byte) 1);
		a.putByte((byte) type);
		a.putString(name);
		a.putInt(mp);
		a.putInt(0);
	}

	/** byte conType; int conValue; String msg; short skill1 id; byte level; short skill2 id; byte level; byte targetType */
	static void writeRule(Message a, int con, int value, String msg, int skill, int target) {
		a.putByte((byte) con);
		a.putInt(value);
		a.putString(msg);
		a.putShort((short) skill);
		a.putByte((byte) 1);
		a.putShort((short) 0);
		a.putByte((byte) 0);
		a.putByte((byte) target);
	}
}
