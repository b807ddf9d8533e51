/*
 * Stand-in for the game server's arena (the real one is not rebuilt): entry, the opponents (the
 * arena's resident fighters and the logged-in roles), challenges that start a battle, the 5-second
 * refresh, exit, the ranking by type and the score rewards, from a small in-memory state. Now and
 * then two residents fight each other (可观战 while it runs): the server fights the match itself
 * from its seed, a watcher gets the same battle; at its end the winner gains a win and 10 points,
 * the loser loses 5.
 * GameServer.answer hands it the arena ids (MsgHandler.MSG_ARENA_*).
 */
package com.hz.stub;

import com.hz.actor.Monster;
import com.hz.battle.Battle;
import com.hz.core.NewArenaReward;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class ArenaServer {
	/** one fighter of the arena: a resident or a role */
	public static class Fighter {
		int id;
		String name;
		byte job = 1, level = 10, status = 1;
		public int points;
		int wins;
		/** in the arena now: its type, end, score of this stay, challenges left */
		byte type;
		long end;
		short score;
		byte fights;
		/** rewards taken (ids) */
		Vector taken = new Vector();
		/** the match the role watches */
		Match watch;
	}

	/** two residents' match: its seed, its end and its winner */
	public static class Match {
		Fighter a, b, winner;
		int seed;
		public long end;
	}

	/** the match running (null: none), when the next begins (0: not planned yet) */
	public static Match match;
	public static long nextMatch;
	/** a round takes longer here than a watcher's client plays it: one back early is still watching (refresh 3) */
	static final int PAUSE_MS = 20 * 1000, ROUND_MS = 3000;
	static Vector residents = new Vector();
	/** seeded: a run of the start script sees the same matches */
	static Random random = new Random(5);

	static final int STAY_MS = 10 * 60 * 1000;
	static final byte FIGHTS = 3;
	static final String[] RANKS = { "积分排行", "胜场排行", "等级排行" };
	/** reward id -> {points needed, gold, gold leaf, copper} */
	static final int[][] REWARDS = { { 1, 10, 0, 0, 500 }, { 2, 50, 0, 5, 1000 }, { 3, 200, 5, 10, 5000 } };

	/** id -> Fighter; sid -> Fighter */
	static Hashtable fighters = new Hashtable();
	static Hashtable bySid = new Hashtable();

	static {
		String[] names = { "铁拳", "银枪", "流云", "破军", "孤狼", "青鸾", "飞燕", "霸刀", "寒江", "落雪" };
		for (int i = 0; i < names.length; i++) {
			Fighter f = new Fighter();
			f.id = 900 + i;
			f.name = names[i];
			f.level = (byte) (8 + i);
			f.points = 30 * i;
			f.wins = i;
			f.status = (byte) (i % 4 == 3 ? 3 : 1);
			fighters.put(new Integer(f.id), f);
			residents.addElement(f);
		}
	}

	/** the fighter of the session's role (id and name from the world state) */
	public static Fighter me(String sid) {
		Fighter f = (Fighter) bySid.get(sid);
		if (f == null) {
			f = new Fighter();
			WorldServer.Role r = WorldServer.getRole(sid);
			f.id = r.id;
			f.name = r.name;
			f.level = r.level;
			f.status = 0;
			bySid.put(sid, f);
			fighters.put(new Integer(f.id), f);
		}
		return f;
	}

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Fighter me = me(sid);
		boolean in = me.type != 0;
		tick();
		switch (req.getId()) {
		case MsgHandler.MSG_ARENA_ENTER:
			if (in) {
				error(a, "你已经在竞技场中");
			} else {
				me.type = req.getByte();
				me.end = System.currentTimeMillis() + STAY_MS;
				me.score = 0;
				me.fights = FIGHTS;
				me.status = 1;
				a.putByte((byte) 0);
				refreshBlock(a, me);
			}
			break;
		case MsgHandler.MSG_ARENA_LIST: {
			byte status = req.getByte();
			int size = req.getByte();
			int page = req.getShort();
			Vector v = new Vector();
			for (java.util.Enumeration e = fighters.elements(); e.hasMoreElements();) {
				Fighter f = (Fighter) e.nextElement();
				if (f != me && (status <= 0 || f.status == status)) {
					v.addElement(f);
				}
			}
			sort(v, 0);
			a.putByte((byte) 0);
			a.putInt(v.size());
			int from = Math.min(v.size(), page * size), to = Math.min(v.size(), from + size);
			a.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Fighter f = (Fighter) v.elementAt(i);
				a.putInt(f.id);
				a.putString(f.name);
				a.putInt(0);
				a.putByte(f.job);
				a.putByte(f.level);
				a.putInt(f.points);
				a.putInt(f.wins);
				a.putByte(f.status);
			}
			break;
		}
		case MsgHandler.MSG_ARENA_PK: {
			int id = req.getInt();
			Fighter f = id > 0 ? (Fighter) fighters.get(new Integer(id)) : pickOpponent(me);
			if (!in || me.fights <= 0) {
				error(a, in ? "你的挑战次数已经用完" : "你不在竞技场中");
			} else if (f == null || f == me || f.status != 1) {
				error(a, f == null ? "现在没有可以挑战的对手" : "对方现在不能接受挑战");
			} else {
				me.fights--;
				me.status = 3;
				a.putByte((byte) 0);
				startBattle(sid, f.name, WorldServer.getRole(sid).level);
				return a;
			}
			if (id > 0) {
				a.putByte(f == null ? 0 : f.status);
			}
			break;
		}
		case MsgHandler.MSG_ARENA_WATCH:
			if (!in || match == null) {
				error(a, in ? "现在没有可以观看的比赛" : "你不在竞技场中");
			} else {
				me.watch = match;
				a.putByte((byte) 0);
				GameServer.push(sid, matchData(new Message(MsgHandler.MSG_ARENA_WATCH_BATTLE), match));
			}
			break;
		case MsgHandler.MSG_ARENA_REFRESH:
			if (!in) {
				a.putByte((byte) 1);
			} else if (System.currentTimeMillis() > me.end || me.fights <= 0 && me.status != 3) {
				over(sid, me, true);
				a.putByte((byte) (me.fights <= 0 ? 2 : 1));
			} else if (me.status == 3 || me.watch != null) {
				a.putByte((byte) 3);
			} else {
				a.putByte((byte) 0);
				refreshBlock(a, me);
			}
			break;
		case MsgHandler.MSG_ARENA_EXIT:
			if (in) {
				over(sid, me, false);
			}
			a.putInt(me.points);
			break;
		case MsgHandler.MSG_WORLD_REFLASH:
			break;
		case MsgHandler.MSG_ARENA_RANK_TYPE:
			a.putByte((byte) 0);
			a.putByte((byte) RANKS.length);
			for (int i = 0; i < RANKS.length; i++) {
				a.putByte((byte) (i + 1));
				a.putString(RANKS[i]);
			}
			break;
		case MsgHandler.MSG_ARENA_RANK: {
			int type = req.getByte();
			int size = req.getShort();
			int page = req.getInt();
			if (type < 1 || type > RANKS.length) {
				error(a, "没有这个排行");
				break;
			}
			Vector v = new Vector();
			for (java.util.Enumeration e = fighters.elements(); e.hasMoreElements();) {
				v.addElement(e.nextElement());
			}
			sort(v, type - 1);
			a.putByte((byte) 0);
			a.putShort((short) v.size());
			a.putString(RANKS[type - 1].substring(0, 2));
			int from = Math.min(v.size(), page * size), to = Math.min(v.size(), from + size);
			a.putByte((byte) (to - from));
			for (int i = from; i < to; i++) {
				Fighter f = (Fighter) v.elementAt(i);
				a.putByte((byte) 0);
				a.putInt(i + 1);
				a.putInt(f.id);
				a.putString(f.name);
				a.putInt(value(f, type - 1));
			}
			break;
		}
		case MsgHandler.MSG_ARENA_MY_RANK: {
			Vector v = new Vector();
			for (java.util.Enumeration e = fighters.elements(); e.hasMoreElements();) {
				v.addElement(e.nextElement());
			}
			sort(v, 0);
			a.putByte((byte) 0);
			a.putString("你的竞技场积分为" + me.points + "，排名第" + (v.indexOf(me) + 1) + "名");
			break;
		}
		case MsgHandler.MSG_ARENA_REWARD_LIST:
			a.putByte((byte) 0);
			a.putByte((byte) REWARDS.length);
			for (int i = 0; i < REWARDS.length; i++) {
				int[] r = REWARDS[i];
				a.putInt(r[0]);
				a.putInt(r[1]);
				a.putByte(me.taken.contains(new Integer(r[0])) ? NewArenaReward.STATUS_HAS_GET
						: me.points >= r[1] ? NewArenaReward.STATUS_CAN_GET : NewArenaReward.STATUS_CANNOT_GET);
				a.putBoolean(true);
				a.putByte((byte) 1);
				a.putByte((byte) 0);
				a.putShort((short) r[2]);
				a.putShort((short) r[3]);
				a.putShort((short) r[4]);
			}
			break;
		case MsgHandler.MSG_ARENA_REWARD_GET: {
			int id = req.getInt();
			int[] r = null;
			for (int i = 0; i < REWARDS.length; i++) {
				r = REWARDS[i][0] == id ? REWARDS[i] : r;
			}
			if (r == null || me.taken.contains(new Integer(id))) {
				error(a, r == null ? "没有这个奖励" : "该奖励已经领取过了");
			} else if (me.points < r[1]) {
				error(a, "竞技场积分不足");
			} else {
				me.taken.addElement(new Integer(id));
				int[] money = addMoney(sid, r[2], r[3], r[4]);
				a.putByte((byte) 0);
				a.putByte((byte) 1);
				a.putByte((byte) 0);
				a.putInt(money[0]);
				a.putInt(money[1]);
				a.putInt(money[2]);
			}
			break;
		}
		default:
			return null;
		}
		return a;
	}

	/** a battle ended: the challenge's, if one was fought */
	static void battleOver(String sid, boolean win) {
		Fighter me = me(sid);
		if (me.status != 3) {
			return;
		}
		me.status = 1;
		if (win) {
			me.score += 10;
			me.wins++;
		}
	}

	/** the running match ends at its time (its watchers with it), the next begins a pause later */
	static void tick() {
		long now = System.currentTimeMillis();
		if (match != null && now >= match.end) {
			Fighter w = match.winner, l = w == match.a ? match.b : match.a;
			w.wins++;
			w.points += 10;
			l.points = Math.max(0, l.points - 5);
			w.status = l.status = 1;
			for (java.util.Enumeration e = bySid.elements(); e.hasMoreElements();) {
				Fighter f = (Fighter) e.nextElement();
				f.watch = f.watch == match ? null : f.watch;
			}
			match = null;
			nextMatch = Math.max(nextMatch, now + PAUSE_MS);
		}
		if (nextMatch == 0) {
			nextMatch = now + PAUSE_MS;
		} else if (match == null && now >= nextMatch) {
			startMatch(now);
		}
	}

	/** two idle residents, fought here as the watchers' clients fight it: the same sides and seed */
	static void startMatch(long now) {
		Vector idle = new Vector();
		for (int i = 0; i < residents.size(); i++) {
			Fighter f = (Fighter) residents.elementAt(i);
			if (f.status == 1) {
				idle.addElement(f);
			}
		}
		if (idle.size() < 2) {
			return;
		}
		Match m = new Match();
		m.a = (Fighter) idle.elementAt(random.nextInt(idle.size()));
		idle.removeElement(m.a);
		m.b = (Fighter) idle.elementAt(random.nextInt(idle.size()));
		m.seed = random.nextInt();
		Message d = matchData(new Message(0), m);
		d.getByte();
		Battle battle = new Battle(d.getInt());
		battle.isAuto = true;
		for (int n = d.getByte(); n > 0; n--) {
			byte pos = d.getByte();
			Monster f = Monster.fromBytes(d);
			d.getBoolean();
			f.addValue(2, f.get(29) - f.get(2));
			f.addValue(3, f.get(30) - f.get(3));
			battle.addPlayer(f, pos);
		}
		while (battle.result == Battle.RESULT_NONE) {
			battle.doRound(Battle.CMD_ATTACK, null, -1);
		}
		m.winner = battle.result == Battle.RESULT_WIN ? m.a : m.b;
		m.end = now + battle.round * ROUND_MS;
		m.a.status = m.b.status = 2;
		match = m;
	}

	/** the match's battle (processRemoteBattleNotify): a at 0, b at 20 */
	static Message matchData(Message a, Match m) {
		a.putByte((byte) 0);
		a.putInt(m.seed);
		a.putByte((byte) 2);
		Fighter[] f = { m.a, m.b };
		for (int i = 0; i < 2; i++) {
			a.putByte((byte) (i * 20));
			MercenaryServer.monsterBody(a, f[i].id, f[i].name, f[i].level, 1001 + f[i].id % 4);
			a.putBoolean(false);
		}
		return a;
	}

	static void refreshBlock(Message a, Fighter me) {
		a.putInt((int) (me.end - System.currentTimeMillis()));
		a.putShort(me.score);
		a.putByte(me.fights);
	}

	/** leaves the arena: the stay's score goes to the points; at the end of time the over push */
	static void over(String sid, Fighter me, boolean push) {
		me.points += me.score;
		me.type = 0;
		me.status = 0;
		if (push) {
			Message m = new Message(MsgHandler.MSG_ARENA_OVER);
			m.putInt(me.score);
			m.putInt(me.points);
			m.putBoolean(System.currentTimeMillis() > me.end);
			GameServer.push(sid, m);
		}
	}

	static Fighter pickOpponent(Fighter me) {
		for (java.util.Enumeration e = fighters.elements(); e.hasMoreElements();) {
			Fighter f = (Fighter) e.nextElement();
			if (f != me && f.status == 1) {
				return f;
			}
		}
		return null;
	}

	static int value(Fighter f, int type) {
		return type == 0 ? f.points : type == 1 ? f.wins : f.level;
	}

	/** by value, highest first */
	static void sort(Vector v, int type) {
		for (int i = 1; i < v.size(); i++) {
			for (int k = i; k > 0 && value((Fighter) v.elementAt(k), type) > value((Fighter) v.elementAt(k - 1), type); k--) {
				Object o = v.elementAt(k);
				v.setElementAt(v.elementAt(k - 1), k);
				v.setElementAt(o, k - 1);
			}
		}
	}

	// ---- the world's roles (WorldServer) and the battles

	private static boolean npcsAdded;

	/** the NPCs of the village that lead to the arena, the team instance and the mercenaries */
	static synchronized void addNpcs() {
		if (npcsAdded) {
			return;
		}
		npcsAdded = true;
		WorldServer.npc(1201, 1, "竞技场主管", 2001, 5, 10, "勇士，来竞技场一较高下吧！", 0).button("单人竞技", UIAction.BTN_ARENA_SINGLE)
				.button("组队竞技", UIAction.BTN_ARENA_TEAM).button("竞技场排行", UIAction.BTN_ARENA_RANK)
				.button("积分奖励", UIAction.BTN_ARENA_REWARD);
		WorldServer.npc(1202, 1, "守城将军", 2001, 8, 10, "怪物大军正在攻城，快进入团队副本迎战！", 0).button("进入团队副本",
				UIAction.BTN_TEAMBOSS);
		WorldServer.npc(1203, 1, "佣兵统领", 2001, 11, 10, "要雇佣几个好手吗？", 3).button("佣兵商店", UIAction.BTN_MERCENARY_SHOP)
				.button("我的佣兵", UIAction.BTN_MERCENARY_MY);
	}

	/** adds to the role's gold, gold leaf and copper; null (nothing taken) when one would go below 0 */
	static int[] addMoney(String sid, int gold, int leaf, int copper) {
		WorldServer.Role r = WorldServer.getRole(sid);
		if (r.money1 + gold < 0 || r.money2 + leaf < 0 || r.money3 + copper < 0) {
			return null;
		}
		r.money1 += gold;
		r.money2 += leaf;
		RewardServer.spend(r, Math.max(0, -leaf));
		r.money3 += copper;
		return new int[] { r.money1, r.money2, r.money3 };
	}

	/** queues the battle against an opponent, matched to the role's level (the push MSG_ARENA_BATTLE) */
	static void startBattle(String sid, String name, int level) {
		GameServer.push(sid, battleAnswer(new Message(MsgHandler.MSG_ARENA_BATTLE), sid, 1, name, level, 1003));
	}

	/** the battle (MsgHandler.processRemoteBattleNotify): n fighters of the level at 20..; its result goes to BattleServer */
	static Message battleAnswer(Message a, String sid, int n, String name, int level, int icon) {
		BattleServer.fights.put(sid, new int[] { n, level });
		a.putByte((byte) 0);
		a.putInt((int) System.currentTimeMillis());
		a.putByte((byte) n);
		for (int i = 0; i < n; i++) {
			a.putByte((byte) (20 + i));
			MercenaryServer.monsterBody(a, 5000 + i, name, level, icon);
			a.putBoolean(false);
		}
		return a;
	}

	static void error(Message a, String text) {
		a.putByte((byte) -1);
		a.putString(text);
	}
}
