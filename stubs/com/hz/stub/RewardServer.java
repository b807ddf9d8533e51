/*
 * Stand-in for the game server's activities and rewards (the real one is not rebuilt): the activity
 * list with its maps, shop and polls, the cross-server sign-up, the get-stronger entries and their
 * teleports, the login-reward days, the online reward's timer, the top-up and rebate rewards, the
 * recharge page and the VIP page (bought through BillingServer, which answers unpaid). Each role's
 * claims are kept, so a second claim is refused. A new role has paid nothing: its VIP card has run
 * out and its totals are 0; the top-up total grows with paid orders (IdentityPayServer), the 金叶
 * spent with what the stand-ins take (spend), the login days with the days it enters the world.
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.util.Hashtable;
import java.util.TimeZone;

public class RewardServer {

	/** a role's rewards */
	public static class State {
		public int loginDays, chargeTotal, spent2;
		/** the day (local) of the last entry into the world */
		long loginDay;
		public boolean actorJoined, countryJoined;
		/** claimed: login days, top-up entries, rebate ids, polls answered (activity id -> poll) */
		public Hashtable claimed = new Hashtable();
		public int onlineIndex;
		public long onlineDue;
	}

	/** the online reward's wait (ms), short so that a run sees it come due */
	public static long onlineDelay = 5000;
	public static boolean chargeOpen = true, costOpen = true;
	static Hashtable states = new Hashtable();

	/** the bag slot that a new role's stones take (far from the others' new items) */
	static final short STONE_SLOT = 60;
	static final Item STONE = WorldServer.item(3101, "传送石", 20, 0, "传送到活动地图");
	static final Item VIP_CARD = WorldServer.item(9001, "VIP卡", 0, 0, "VIP特权");
	static final Item POTION = BagServer.potion(1001, "回春丹", 50, 100);
	static final Item BIG_POTION = BagServer.potion(1002, "大还丹", 200, 500);
	/** activities: id, title, map, gx, gy, shop, polls */
	static final Object[][] ACTIVITIES = {
			{ new Integer(1), "郊外集会", new int[] { 2, 1, 6 }, new Integer(0), new String[0] },
			{ new Integer(2), "节日商店", new int[] { 0, 0, 0 }, new Integer(1), new String[0] },
			{ new Integer(3), "问卷调查", new int[] { 0, 0, 0 }, new Integer(0), new String[] { "很好玩", "一般" } } };
	/** get-stronger: id, type, icon, level, stones, map, gx, gy */
	static final int[][] UPGRADES = { { 1, 1, 3, 5, 1, 2, 1, 6 }, { 2, 1, 15, 10, 2, 1, 3, 12 }, { 11, 2, 7, 8, 1, 1, 6, 6 } };
	static final String[] UPGRADE_TITLES = { "郊外副本", "新手村副本", "装备镀金" };
	/** login rewards: day, item (null: money2 10, money3 100), quantity */
	static final int[] LOGIN_DAYS = { 1, 3, 7 };
	static final Item[] LOGIN_ITEMS = { null, POTION, BIG_POTION };
	/** top-up: demand, item, quantity */
	static final int[] CHARGE_DEMANDS = { 100, 500 };
	static final Item[] CHARGE_ITEMS = { POTION, BIG_POTION };
	/** rebate: id, needed 金叶, reward type (>0 item, -3 铜币), count, reward type id */
	static final int[][] COSTS = { { 1, 100, 1, 5, 1 }, { 2, 200, -3, 500, 1 }, { 3, 1000, 1, 3, 2 } };
	static final Item[] ONLINE_ITEMS = { POTION, BIG_POTION };

	public static synchronized State getState(WorldServer.Role r) {
		State s = (State) states.get(new Integer(r.id));
		if (s == null) {
			states.put(new Integer(r.id), s = new State());
			s.onlineDue = System.currentTimeMillis() + onlineDelay;
			Item stone = WorldServer.item(STONE.id, STONE.name, STONE.price, 0, STONE.desc);
			stone.quantity = 3;
			stone.slotPos = STONE_SLOT;
			r.bag.addElement(stone);
			Item card = WorldServer.getBagItem(r, (short) 17);
			if (card == null) {
				WorldServer.addItem(r, VIP_CARD, 1);
				card = (Item) r.bag.lastElement();
				card.slotPos = 17;
			}
			// run out (no ms left), as for a role that never bought VIP
			card.expireTime = -1;
		}
		return s;
	}

	/** the 金叶 (money2) that a stand-in takes from the role: the rebate's spent total */
	static void spend(WorldServer.Role r, int money2) {
		getState(r).spent2 += money2;
	}

	/** whether the role's VIP card (bag slot 17) has time left */
	static boolean vip(WorldServer.Role r) {
		Item card = WorldServer.getBagItem(r, (short) 17);
		return card != null && card.expireTime > 0;
	}

	static boolean handles(int id) {
		return id >= 34000 && id < 35000 || id == 16004 || id == 16007 || id == 16008 || id == 10525 || id == 11071
				|| id == 11073 || id == 11109 || id == 11120 || id == 11121 || id == 11150 || id == 11151
				|| id >= 13544 && id <= 13547;
	}

	/** on entering the world: which rewards are open, the online reward's push */
	static void enterWorld(String sid) {
		WorldServer.Role r = WorldServer.getRole(sid);
		if (r == null) {
			return;
		}
		State s = getState(r);
		long now = System.currentTimeMillis(), day = (now + TimeZone.getDefault().getOffset(now)) / (24 * 3600000L);
		if (day != s.loginDay) {
			s.loginDay = day;
			s.loginDays++;
		}
		Message m = new Message(MsgHandler.MSG_REWARD_OPEN);
		m.putBoolean(chargeOpen);
		m.putBoolean(costOpen);
		GameServer.push(sid, m);
		m = new Message(MsgHandler.MSG_ONLINE_REWARD_INFO);
		m.putBoolean(s.onlineIndex < ONLINE_ITEMS.length);
		if (s.onlineIndex < ONLINE_ITEMS.length) {
			writeOnline(m, s);
		}
		GameServer.push(sid, m);
	}

	static void writeOnline(Message m, State s) {
		m.putLong(Math.max(0, s.onlineDue - System.currentTimeMillis()));
		m.putBoolean(true);
		m.putInt(1);
		WorldServer.writeItemAtts(m, ONLINE_ITEMS[s.onlineIndex]);
	}

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		WorldServer.Role r = WorldServer.getRole(sid);
		if (r == null) {
			return WorldServer.error(a, "请先登录");
		}
		State s = getState(r);
		switch (req.getId()) {
		case 16004:
			a.putByte((byte) ACTIVITIES.length);
			for (int i = 0; i < ACTIVITIES.length; i++) {
				Object[] act = ACTIVITIES[i];
				int id = ((Integer) act[0]).intValue();
				int[] map = (int[]) act[2];
				String[] polls = (String[]) act[4];
				a.putInt(id);
				a.putString("活动时间：全天");
				a.putString((String) act[1]);
				a.putString("参加" + act[1] + "，丰厚奖励等你拿。");
				a.putShort((short) map[0]);
				a.putByte((byte) map[1]);
				a.putByte((byte) map[2]);
				a.putByte((byte) 1);
				a.putByte((byte) polls.length);
				for (int k = 0; k < polls.length; k++) {
					a.putByte((byte) (k + 1));
					a.putString(polls[k]);
				}
				if (polls.length > 0) {
					String done = (String) s.claimed.get("poll" + id);
					a.putBoolean(done != null);
					if (done != null) {
						a.putString("您的选择：" + done);
					}
				}
				a.putInt(((Integer) act[3]).intValue());
			}
			break;
		case 16007: {
			int id = req.getInt(), poll = req.getByte();
			String[] polls = id == 3 ? (String[]) ACTIVITIES[2][4] : new String[0];
			if (poll < 1 || poll > polls.length) {
				a.putString("没有这个问卷");
			} else if (s.claimed.get("poll" + id) != null) {
				a.putString("您已参加过该问卷");
			} else {
				s.claimed.put("poll" + id, polls[poll - 1]);
				a.putString("感谢您的参与！");
			}
			break;
		}
		case MsgHandler.MSG_VIP_MAP_ENTER: {
			int id = req.getInt();
			int[] map = id == 1 ? (int[]) ACTIVITIES[0][2] : null;
			if (!vip(r)) {
				return WorldServer.error(a, "您不是VIP，无法进入活动地图");
			} else if (map == null) {
				a.putByte((byte) 0);
			} else {
				a.putByte(MsgHandler.DATA_BLOCK_MAP);
				moveTo(a, r, sid, map[0], map[1], map[2]);
			}
			break;
		}
		case 16008: {
			byte type = req.getByte();
			int n = 0;
			for (int i = 0; i < UPGRADES.length; i++) {
				n += UPGRADES[i][1] == type ? 1 : 0;
			}
			a.putByte((byte) n);
			for (int i = 0; i < UPGRADES.length; i++) {
				int[] u = UPGRADES[i];
				if (u[1] == type) {
					a.putInt(u[0]);
					a.putByte((byte) u[1]);
					a.putInt(u[2]);
					a.putByte((byte) u[3]);
					a.putString(UPGRADE_TITLES[i]);
					a.putString(UPGRADE_TITLES[i] + "：挑战强敌，获得经验和装备。");
					a.putInt(u[0]);
					a.putByte((byte) u[4]);
					a.putByte((byte) (s.claimed.get("up" + u[0]) == null ? 0 : 2));
					a.putInt(u[5]);
				}
			}
			break;
		}
		case 10525: {
			int id = req.getInt();
			int[] u = null;
			for (int i = 0; i < UPGRADES.length; i++) {
				u = UPGRADES[i][0] == id ? UPGRADES[i] : u;
			}
			Item stone = null;
			for (int i = 0; i < r.bag.size(); i++) {
				stone = ((Item) r.bag.elementAt(i)).id == STONE.id ? (Item) r.bag.elementAt(i) : stone;
			}
			int stones = u == null || vip(r) ? 0 : u[4];
			if (u == null || stones > 0 && (stone == null || stone.quantity < stones)) {
				a.putByte((byte) 1);
				a.putString(u == null ? "无法传送" : "传送石不足");
				break;
			}
			a.putByte((byte) 0);
			a.putByte((byte) (stones > 0 ? 1 : 0));
			if (stones > 0) {
				a.putShort(stone.slotPos);
				a.putInt(stone.id);
				if ((stone.quantity -= stones) <= 0) {
					r.bag.removeElement(stone);
				}
			}
			s.claimed.put("up" + id, "");
			a.putByte(MsgHandler.DATA_BLOCK_MAP);
			moveTo(a, r, sid, u[5], u[6], u[7]);
			break;
		}
		case 11071:
			a.putShort((short) 0);
			a.putInt(LOGIN_DAYS.length);
			a.putInt(s.loginDays);
			a.putByte((byte) LOGIN_DAYS.length);
			for (int i = 0; i < LOGIN_DAYS.length; i++) {
				boolean got = s.claimed.get("login" + LOGIN_DAYS[i]) != null;
				a.putByte((byte) 1);
				a.putInt(LOGIN_DAYS[i]);
				a.putBoolean(!got && s.loginDays >= LOGIN_DAYS[i]);
				a.putBoolean(got);
				a.putByte((byte) (LOGIN_ITEMS[i] == null ? 0 : 1));
				if (LOGIN_ITEMS[i] == null) {
					a.putInt(10);
					a.putInt(100);
				} else {
					a.putBoolean(true);
					WorldServer.writeItemAtts(a, LOGIN_ITEMS[i]);
					a.putShort((short) 2);
				}
			}
			break;
		case 11073: {
			int day = req.getInt(), i = LOGIN_DAYS.length - 1;
			while (i >= 0 && LOGIN_DAYS[i] != day) {
				i--;
			}
			if (i < 0 || s.loginDays < day || s.claimed.get("login" + day) != null) {
				a.putShort((short) -1);
				a.putString(i < 0 || s.loginDays < day ? "连续登录天数不足" : "已领取过该奖励");
				break;
			}
			s.claimed.put("login" + day, "");
			a.putShort((short) 0);
			a.putInt(1);
			a.putByte((byte) (LOGIN_ITEMS[i] == null ? 0 : 1));
			if (LOGIN_ITEMS[i] == null) {
				r.money2 += 10;
				r.money3 += 100;
				a.putInt(10);
				a.putInt(100);
			} else {
				addItemBlock(a, r, LOGIN_ITEMS[i], 2);
			}
			break;
		}
		case 11109:
			if (s.onlineIndex >= ONLINE_ITEMS.length) {
				return WorldServer.error(a, "在线奖励已全部领取");
			}
			if (s.onlineDue > System.currentTimeMillis()) {
				a.putByte((byte) 1);
				a.putLong(s.onlineDue - System.currentTimeMillis());
				break;
			}
			a.putByte((byte) 0);
			addItemBlock(a, r, ONLINE_ITEMS[s.onlineIndex++], 1);
			s.onlineDue = System.currentTimeMillis() + onlineDelay;
			a.putInt(ONLINE_ITEMS.length - s.onlineIndex);
			if (s.onlineIndex < ONLINE_ITEMS.length) {
				writeOnline(a, s);
			}
			break;
		case 11120:
			a.putByte((byte) 0);
			a.putInt(s.chargeTotal);
			a.putInt(CHARGE_DEMANDS[CHARGE_DEMANDS.length - 1]);
			a.putByte((byte) CHARGE_DEMANDS.length);
			for (int i = 0; i < CHARGE_DEMANDS.length; i++) {
				a.putInt(CHARGE_DEMANDS[i]);
				WorldServer.writeItemAtts(a, CHARGE_ITEMS[i]);
				a.putInt(5);
				a.putByte(chargeStatus(s, i));
			}
			a.putString("活动期间累计充值达到要求，即可领取对应奖励，每档限领一次。");
			break;
		case 11121: {
			int itemId = req.getInt(), i = req.getByte();
			if (i < 0 || i >= CHARGE_DEMANDS.length || CHARGE_ITEMS[i].id != itemId || chargeStatus(s, i) != 1) {
				return WorldServer.error(a, i >= 0 && i < CHARGE_DEMANDS.length && chargeStatus(s, i) == 2 ? "已领取过该奖励" : "累计充值未达到");
			}
			s.claimed.put("charge" + i, "");
			a.putByte((byte) 0);
			addItemBlock(a, r, CHARGE_ITEMS[i], 5);
			break;
		}
		case 11150:
			a.putByte((byte) 0);
			a.putInt(0);
			a.putInt(s.spent2);
			a.putInt(0);
			a.putString("12月1日");
			a.putString("12月31日");
			a.putByte((byte) COSTS.length);
			for (int i = 0; i < COSTS.length; i++) {
				int[] c = COSTS[i];
				a.putInt(c[0]);
				a.putByte((byte) 2);
				a.putInt(c[1]);
				a.putInt(c[2]);
				if (c[2] > 0) {
					WorldServer.writeItemAtts(a, c[0] == 1 ? POTION : BIG_POTION);
				}
				a.putInt(c[3]);
				a.putInt(c[4]);
				a.putByte(costStatus(s, c));
			}
			a.putByte((byte) 2);
			for (int t = 1; t <= 2; t++) {
				a.putByte((byte) (s.claimed.get("costType" + t) == null ? t : 0));
			}
			break;
		case 11151: {
			int id = req.getInt();
			int[] c = null;
			for (int i = 0; i < COSTS.length; i++) {
				c = COSTS[i][0] == id ? COSTS[i] : c;
			}
			if (c == null || costStatus(s, c) != 1) {
				return WorldServer.error(a, c == null || costStatus(s, c) == 0 ? "消费未达到" : "已领取过同类奖励");
			}
			s.claimed.put("cost" + id, "");
			s.claimed.put("costType" + c[4], "");
			a.putByte((byte) 0);
			a.putInt(c[2]);
			if (c[2] > 0) {
				addItemBlock(a, r, c[0] == 1 ? POTION : BIG_POTION, c[3]);
			} else {
				r.money3 += c[3];
				a.putInt(c[3]);
			}
			break;
		}
		case MsgHandler.MSG_PAY_DESCRIBE:
			a.putBoolean(true);
			a.putInt(s.chargeTotal);
			a.putString("首次充值即送大礼，充值越多奖励越多。");
			a.putString("1元=10元宝");
			a.putBoolean(false);
			a.putBoolean(true);
			WorldServer.writeItemAtts(a, BIG_POTION);
			a.putBoolean(false);
			a.putByte((byte) 0);
			a.putInt(0);
			a.putByte((byte) 1);
			a.putInt(0);
			a.putInt(0);
			a.putInt(CHARGE_DEMANDS.length);
			for (int i = 0; i < CHARGE_DEMANDS.length; i++) {
				byte st = chargeStatus(s, i);
				a.putByte(st == 2 ? (byte) 2 : st == 1 ? (byte) 1 : (byte) 3);
				a.putShort((short) i);
				a.putByte((byte) 1);
				a.putBoolean(true);
				a.putShort((short) 5);
				WorldServer.writeItemAtts(a, CHARGE_ITEMS[i]);
			}
			break;
		case MsgHandler.MSG_VIP_INFO:
			a.putString("开通VIP：30天30元。\nVIP传送不消耗传送石，可进入活动地图。");
			break;
		case MsgHandler.MSG_VIP_BUY: {
			if (!BillingServer.pay(r, 30)) {
				return WorldServer.error(a, "支付未完成，VIP未开通");
			}
			WorldServer.getBagItem(r, (short) 17).expireTime = 30 * 24 * 3600000L;
			a.putByte((byte) 0);
			a.putByte((byte) 1);
			a.putLong(30 * 24 * 3600000L);
			break;
		}
		case 13544:
		case 13546: {
			boolean country = req.getId() == 13546;
			if (country ? s.countryJoined : s.actorJoined) {
				a.putString("您已报名");
			} else {
				s.actorJoined |= !country;
				s.countryJoined |= country;
				a.putString("报名成功！");
			}
			break;
		}
		case 13545:
			s.actorJoined = false;
			break;
		case 13547:
			s.countryJoined = false;
			break;
		default:
			return null;
		}
		return a;
	}

	static byte chargeStatus(State s, int i) {
		return s.claimed.get("charge" + i) != null ? (byte) 2 : s.chargeTotal >= CHARGE_DEMANDS[i] ? (byte) 1 : (byte) 0;
	}

	/** 2 claimed, or another of its type was; 1 reached; 0 not */
	static byte costStatus(State s, int[] c) {
		return s.claimed.get("costType" + c[4]) != null ? (byte) 2 : s.spent2 >= c[1] ? (byte) 1 : (byte) 0;
	}

	/** the role moves to the map's cell; the map's data follow (GameWorld.fromWorldData) */
	static void moveTo(Message a, WorldServer.Role r, String sid, int mapId, int gx, int gy) {
		WorldServer.pushAll(sid, r.mapId, WorldServer.leave(r));
		r.mapId = mapId;
		r.gx = gx;
		r.gy = gy;
		WorldServer.enterMap(a, r, sid);
	}

	/** the item into the role's bag, and MsgHandler.processAddItemMsg's block of it */
	static void addItemBlock(Message a, WorldServer.Role r, Item g, int quantity) {
		WorldServer.addItem(r, g, quantity);
		Item item = null;
		for (int i = 0; i < r.bag.size(); i++) {
			item = ((Item) r.bag.elementAt(i)).id == g.id ? (Item) r.bag.elementAt(i) : item;
		}
		a.putByte((byte) 1);
		a.putByte(MsgHandler.ADD_ITEM);
		a.putShort((short) quantity);
		a.putShort(item.slotPos);
		a.putShort(item.quantity);
		a.putShort(item.durability);
		a.putLong(item.expireTime);
		WorldServer.writeItemAtts(a, item);
	}
}
