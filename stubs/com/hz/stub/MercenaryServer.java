/*
 * Stand-in for the game server's mercenaries (佣兵; the real one is not rebuilt): a shop of
 * mercenary groups priced in the three moneys, hiring (takes the role's money), the role's own
 * mercenaries, to battle or to rest, dismissal. GameServer.answer hands it MsgHandler.MSG_MERCENARY_*.
 */
package com.hz.stub;

import com.hz.actor.Mercenary;
import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

public class MercenaryServer {
	/** a mercenary: of the shop (status 0) or a role's own (1 rest, 2 fight) */
	static class Mer {
		short groupId;
		String name;
		byte level, job, status;
		int gold, leaf, copper;

		Mer(int groupId, String name, int level, int job, int gold, int leaf, int copper) {
			this.groupId = (short) groupId;
			this.name = name;
			this.level = (byte) level;
			this.job = (byte) job;
			this.gold = gold;
			this.leaf = leaf;
			this.copper = copper;
		}

		/** a player's sprite by the job */
		int icon() {
			return 1001 + job % 4 * 2;
		}
	}

	static final Mer[] SHOP = { new Mer(1, "刀盾兵", 10, 1, 0, 0, 800), new Mer(2, "弓箭手", 12, 2, 0, 0, 1200),
			new Mer(3, "术士", 15, 3, 0, 10, 0), new Mer(4, "骑兵", 18, 1, 5, 0, 2000), new Mer(5, "神射手", 20, 2, 20, 0, 0),
			new Mer(6, "法师", 22, 3, 30, 20, 0), new Mer(7, "重甲兵", 25, 1, 50, 0, 5000) };
	/** a role's mercenaries fighting at once */
	static final int FIGHT_MAX = 2;
	/** sid -> Vector of Mer */
	static Hashtable owned = new Hashtable();

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Vector mine = (Vector) owned.get(sid);
		if (mine == null) {
			owned.put(sid, mine = new Vector());
		}
		switch (req.getId()) {
		case MsgHandler.MSG_MERCENARY_LIST: {
			req.getShort();
			int size = req.getByte();
			int page = req.getShort();
			a.putShort((short) SHOP.length);
			int from = Math.min(SHOP.length, page * size), to = Math.min(SHOP.length, from + size);
			a.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				listEntry(a, SHOP[i], true);
			}
			break;
		}
		case MsgHandler.MSG_MERCENARY_INFO:
			body(a, find(SHOP, req.getShort()));
			break;
		case MsgHandler.MSG_MERCENARY_MY_INFO: {
			req.getInt();
			Mer m = find(mine, req.getShort());
			a.putShort(m == null ? -1 : m.groupId);
			a.putInt(0);
			body(a, m);
			break;
		}
		case MsgHandler.MSG_MERCENARY_BUY: {
			req.getShort();
			Mer s = find(SHOP, req.getShort());
			boolean needInfo = req.getBoolean();
			// one of each kind: the hired one keeps the shop's group id
			boolean owns = s != null && find(mine, s.groupId) != null;
			int[] money = s == null || owns ? null : ArenaServer.addMoney(sid, -s.gold, -s.leaf, -s.copper);
			if (money == null) {
				a.putByte((byte) -1);
				a.putString(s == null ? "没有这个佣兵" : owns ? "你已经雇佣了这个佣兵" : "金钱不足");
				break;
			}
			Mer m = new Mer(s.groupId, s.name, s.level, s.job, 0, 0, 0);
			m.status = fighting(mine) < FIGHT_MAX ? Mercenary.SOLDIER_STATE_FIGHT : Mercenary.SOLDIER_STATE_SLEEP;
			mine.addElement(m);
			a.putByte((byte) 0);
			a.putShort(m.groupId);
			a.putInt(0);
			a.putByte(m.status);
			a.putInt(money[0]);
			a.putInt(money[1]);
			a.putInt(money[2]);
			if (m.status == Mercenary.SOLDIER_STATE_FIGHT && needInfo) {
				body(a, m);
			}
			break;
		}
		case MsgHandler.MSG_MERCENARY_MY_LIST: {
			a.putByte((byte) (mine.size() - fighting(mine)));
			for (int i = 0; i < mine.size(); i++) {
				Mer m = (Mer) mine.elementAt(i);
				if (m.status != Mercenary.SOLDIER_STATE_FIGHT) {
					listEntry(a, m, false);
				}
			}
			break;
		}
		case MsgHandler.MSG_MERCENARY_SET_STATUS: {
			Mer m = find(mine, req.getShort());
			boolean needInfo = req.getBoolean();
			byte status = req.getByte();
			if (m != null) {
				m.status = status;
			}
			if (status == Mercenary.SOLDIER_STATE_FIGHT && needInfo) {
				body(a, m != null && m.status == Mercenary.SOLDIER_STATE_FIGHT ? m : null);
			}
			break;
		}
		case MsgHandler.MSG_MERCENARY_DEL:
			mine.removeElement(find(mine, req.getShort()));
			break;
		default:
			return null;
		}
		return a;
	}

	/** the fighting mercenaries of a role, for the battle (names and levels) */
	static Vector getFighting(String sid) {
		Vector v = new Vector();
		Vector mine = (Vector) owned.get(sid);
		for (int i = 0; mine != null && i < mine.size(); i++) {
			if (((Mer) mine.elementAt(i)).status == Mercenary.SOLDIER_STATE_FIGHT) {
				v.addElement(mine.elementAt(i));
			}
		}
		return v;
	}

	static int fighting(Vector mine) {
		int n = 0;
		for (int i = 0; i < mine.size(); i++) {
			n += ((Mer) mine.elementAt(i)).status == Mercenary.SOLDIER_STATE_FIGHT ? 1 : 0;
		}
		return n;
	}

	static Mer find(Object list, short groupId) {
		Object[] a = list instanceof Vector ? ((Vector) list).toArray() : (Object[]) list;
		for (int i = 0; i < a.length; i++) {
			if (((Mer) a[i]).groupId == groupId) {
				return (Mer) a[i];
			}
		}
		return null;
	}

	/** LIST entry (Mercenary.fromBytesList): the shop's with its prices and cooldown minutes */
	static void listEntry(Message a, Mer m, boolean shop) {
		a.putShort(m.groupId);
		if (shop) {
			a.putInt(m.gold);
			a.putInt(m.leaf);
			a.putInt(m.copper);
		}
		a.putByte(m.level);
		a.putByte(m.job);
		a.putInt(m.icon());
		a.putInt(0);
		a.putInt(0);
		a.putByte((byte) 10);
		a.putString(m.name);
		a.putByte((byte) 5);
		if (shop) {
			a.putShort((short) 0);
		} else {
			a.putInt(0);
		}
	}

	/** MERC_BODY (Mercenary.fromBytesMercenary, no AI), then a PET_BODY of no pet; null: none */
	static void body(Message a, Mer m) {
		if (m == null) {
			a.putInt(-1);
		} else {
			monsterBody(a, m.groupId, m.name, m.level, m.icon());
			a.putString(m.name + "，" + m.level + "级的佣兵，出战时与你并肩作战。");
			a.putByte(m.job);
			a.putByte((byte) 10);
			a.putInt(hp(m.level));
			a.putInt(mp(m.level));
			a.putInt(0);
			a.putInt(0);
			a.putBoolean(false);
		}
		a.putInt(-1);
	}

	/** MONSTER_BODY (Monster.fromBytes), its values growing with the level as BattleServer's monsters' */
	static void monsterBody(Message a, int id, String name, int level, int icon) {
		a.putInt(id);
		a.putString(name);
		a.putInt(icon);
		a.putByte((byte) level);
		a.putByte((byte) 5);
		a.putInt(hp(level));
		a.putInt(mp(level));
		a.putShort((short) (6 + level));
		a.putByte((byte) 0);
		a.putShort((short) (2 + level));
		a.putShort((short) (4 + level * 2));
		a.putByte((byte) 0);
		a.putShort((short) 50);
		for (int i = 0; i < 6; i++) {
			a.putShort((short) (level * 2));
		}
		for (int i = 0; i < 14; i++) {
			a.putShort((short) 0);
		}
		a.putInt(0);
	}

	static int hp(int level) {
		return 30 + level * 12;
	}

	static int mp(int level) {
		return 20 + level * 5;
	}
}
