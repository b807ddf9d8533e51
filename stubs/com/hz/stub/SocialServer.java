/*
 * Stand-in for the game server's social side (the real one and its ad service are not rebuilt):
 * ads (10012, placeholder images from stubs/data/ad), another player on the village map (小红, who
 * greets back), greetings (11111, 11113, the push 35000), a city for each role (35001-35006),
 * the matchmaker's invitation cards and blessings (13551, 13552, 13556, 35007), name cards and
 * titles (35008-35010) and the challenge missions (14531-14534), kept per role.
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.WorldServer.Role;
import com.hz.ui.UIAction;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class SocialServer {
	/** the login's settings: login ads (8), the game ad (16) */
	public static final int LOGIN_SETTING = 8 | 16;
	/** the NPCs' ids: the city's model, the matchmaker, the challenge envoy */
	public static final int CITY_ID = 1501, MATCHMAKER_ID = 1502, ENVOY_ID = 1503;
	static final String XIAOHONG_SID = "npc-xiaohong";
	static Role xiaohong;
	/** Role -> Vector of greetings {Role from, Long time, Boolean new} */
	static Hashtable chatUps = new Hashtable();
	/** Role -> City state, Card state, Mission state */
	static Hashtable cities = new Hashtable(), cards = new Hashtable(), missions = new Hashtable();
	static final String[] WISHES = { "百年好合，永结同心", "早生贵子，白头偕老", "郎才女貌，天作之合", "相亲相爱，幸福美满", "花好月圆，喜结良缘",
			"情投意合，比翼双飞" };
	static final String[][] TITLES = { { "1", "初出茅庐" }, { "2", "新手村豪杰" } };
	static final String[][] CARD_LINES = { { "性格：热情开朗", "性格：沉稳可靠", "性格：古灵精怪" }, { "爱好：打怪升级", "爱好：结交朋友", "爱好：收集宝物" },
			{ "座右铭：永不言弃", "座右铭：天道酬勤", "座右铭：快乐就好" } };
	/** the challenge missions' objectives: item name, count (a new role's bag holds them) */
	static final String[][] OBJECTIVES = { { "破布", "2" }, { "兽骨", "2" }, { "金创药", "3" } };
	static final int MISSION_MAX = 5, REFRESH_PRICE = 10, WAIT_MS = 15 * 60 * 1000;
	static Random random = new Random();

	static class City {
		String name, sign = "欢迎来到我的城市";
		int money1 = 5, money2 = 100, money3 = 500;
	}

	static class Card {
		short titleId = -1;
		String title = "", sign = "";
		byte bg, style;
		String[] desc = { "性格：热情开朗" };
	}

	static class Mission {
		byte status;
		int objective, count;
		long waitUntil;
	}

	static boolean answers(int id) {
		return id == MsgHandler.MSG_AD || id == MsgHandler.MSG_CHAT_UP || id == MsgHandler.MSG_CHAT_UP_LIST
				|| id > 35000 && id <= 35010 || id == MsgHandler.MSG_MARRY_CARD_PRICE || id == MsgHandler.MSG_MARRY_CARD_BUY
				|| id == MsgHandler.MSG_MARRY_WISH || id >= 14531 && id <= 14534;
	}

	/** the NPCs (once) and 小红, another player standing in the village */
	static synchronized void addNpcs() {
		if (xiaohong == null) {
			WorldServer.npc(CITY_ID, 1, "新手城", 4002, 3, 16, "", 0).type = UIAction.NPC_TYPE_CITY;
			WorldServer.npc(MATCHMAKER_ID, 1, "红娘", 2001, 7, 17, "有情人终成眷属，要办婚宴吗？", 0)
					.button("普通婚宴请柬", UIAction.BUTTON_MARRY_CARD_1).button("豪华婚宴请柬", UIAction.BUTTON_MARRY_CARD_2)
					.button("百年好合祝福", UIAction.BUTTON_MARRY_WISH);
			WorldServer.npc(ENVOY_ID, 1, "挑战使者", 2001, 10, 19, "勇士，来接受挑战任务吧！", 0).button("挑战任务",
					UIAction.BUTTON_RANDOM_MISSION);
			xiaohong = new Role();
			xiaohong.id = 9001;
			xiaohong.name = "小红";
			xiaohong.sex = 1;
			xiaohong.level = 12;
			xiaohong.gx = 5;
			xiaohong.gy = 13;
		}
		WorldServer.inWorld.put(XIAOHONG_SID, xiaohong);
	}

	static Message answer(Message req, String sid) throws IOException {
		Message a = new Message(req.getId());
		Role r = WorldServer.getRole(sid);
		if (r == null) {
			return WorldServer.error(a, "请先登录");
		}
		switch (req.getId()) {
		case MsgHandler.MSG_AD: {
			req.getString();
			byte type = req.getByte();
			String[] names = type == 0 ? new String[] { "login1", "login2" } : new String[] { "game" };
			a.putInt(req.getInt());
			a.putByte(type);
			a.putByte((byte) 0);
			a.putByte((byte) names.length);
			for (int i = 0; i < names.length; i++) {
				a.putBoolean(true);
				a.putBytes(Files.readAllBytes(new File(System.getProperty("basedir", "."), "stubs/data/ad/" + names[i] + ".png").toPath()));
				a.putString(type == 0 ? "登录广告" + (i + 1) + "：新服开启，登录就送好礼" : "游戏广告：限时活动，挑战任务奖励翻倍");
				a.putString("http://127.0.0.1/ad/" + names[i]);
			}
			break;
		}
		case MsgHandler.MSG_CHAT_UP: {
			Role to = getRole(req.getInt());
			if (to == null || to == r) {
				a.putByte((byte) -1);
				a.putString(to == null ? "对方已经离开" : "不能向自己搭讪");
				break;
			}
			greet(r, to);
			if (to == xiaohong) {
				greet(to, r);
			}
			a.putByte((byte) 0);
			a.putString("你向" + to.name + "搭讪了");
			break;
		}
		case MsgHandler.MSG_CHAT_UP_LIST: {
			Vector v = greetings(r);
			a.putByte((byte) 0);
			a.putInt(v.size());
			for (int i = 0; i < v.size(); i++) {
				Object[] g = (Object[]) v.elementAt(i);
				Role from = (Role) g[0];
				a.putBoolean(true);
				a.putInt(from.id);
				a.putString(from.name);
				a.putByte(from.sex);
				a.putInt(from.getIcon());
				a.putInt(0);
				a.putInt(0);
				a.putLong(((Long) g[1]).longValue());
				a.putBoolean(((Boolean) g[2]).booleanValue());
				g[2] = Boolean.FALSE;
			}
			break;
		}
		// 城市
		case MsgHandler.MSG_CITY_INFO:
			writeCity(a, r, city(r));
			break;
		case MsgHandler.MSG_CITY_MONEY: {
			City c = city(r);
			a.putInt(c.money1);
			a.putInt(c.money2);
			a.putInt(c.money3);
			r.money1 += c.money1;
			r.money2 += c.money2;
			r.money3 += c.money3;
			c.money1 = c.money2 = c.money3 = 0;
			break;
		}
		case MsgHandler.MSG_CITY_NAME:
		case MsgHandler.MSG_CITY_SIGN: {
			req.getInt();
			String text = req.getString().trim();
			if (req.getId() == MsgHandler.MSG_CITY_NAME) {
				// an empty name is refused: no answer
				if (text.length() == 0) {
					return null;
				}
				city(r).name = text;
			} else {
				city(r).sign = text;
			}
			break;
		}
		case MsgHandler.MSG_CITY_JUMP:
			// the city lies on the second map; the client re-enters the world there
			WorldServer.pushAll(sid, r.mapId, WorldServer.leave(r));
			r.mapId = 2;
			r.gx = 1;
			r.gy = 6;
			GameServer.push(sid, new Message(MsgHandler.MSG_CITY_ENTER_PUSH));
			break;
		// 婚礼
		case MsgHandler.MSG_MARRY_CARD_PRICE:
		case MsgHandler.MSG_MARRY_CARD_BUY: {
			boolean luxury = req.getByte() == 2;
			int type = luxury ? 12 : 13, price = luxury ? 50 : 100;
			String name = luxury ? "豪华婚宴请柬" : "普通婚宴请柬";
			if (req.getId() == MsgHandler.MSG_MARRY_CARD_PRICE) {
				a.putByte((byte) 0);
				a.putInt(type);
				a.putInt(price);
				a.putString("购买" + name + "需要" + price + (luxury ? "金叶" : "铜币") + "，确定购买吗？");
				break;
			}
			if ((luxury ? r.money2 : r.money3) < price) {
				a.putByte((byte) -1);
				a.putString((luxury ? "金叶" : "铜币") + "不足");
				break;
			}
			if (luxury) {
				r.money2 -= price;
				RewardServer.spend(r, price);
			} else {
				r.money3 -= price;
			}
			Item card = WorldServer.item(luxury ? 5202 : 5201, name, 0, 0, "婚宴的请柬");
			WorldServer.addItem(r, card, 1);
			a.putByte((byte) 0);
			a.putString("购买成功，获得" + name);
			a.putInt(r.money1);
			a.putInt(r.money2);
			a.putInt(r.money3);
			break;
		}
		case MsgHandler.MSG_MARRY_WISH_LIST: {
			int size = req.getByte(), page = req.getShort();
			a.putShort((short) WISHES.length);
			int from = Math.min(page * size, WISHES.length), n = Math.min(size, WISHES.length - from);
			a.putByte((byte) n);
			for (int i = from; i < from + n; i++) {
				a.putInt(i + 1);
				a.putString(WISHES[i]);
			}
			break;
		}
		case MsgHandler.MSG_MARRY_WISH: {
			int id = req.getInt();
			a.putString(id >= 1 && id <= WISHES.length ? "你送出了祝福：" + WISHES[id - 1] : "没有这条祝福语");
			break;
		}
		// 名片
		case MsgHandler.MSG_CARD_VIEW: {
			Role o = getRole(req.getInt());
			writeCard(a, o == null ? r : o);
			break;
		}
		case MsgHandler.MSG_CARD_GENERATE: {
			Card c = card(r);
			c.titleId = req.getShort();
			c.title = "";
			for (int i = 0; i < TITLES.length; i++) {
				if (Integer.parseInt(TITLES[i][0]) == c.titleId) {
					c.title = TITLES[i][1];
				}
			}
			c.bg = req.getByte();
			c.style = req.getByte();
			c.sign = req.getString();
			// a new card: a line of each kind, the style's kind first
			c.desc = new String[CARD_LINES.length];
			for (int i = 0; i < c.desc.length; i++) {
				String[] lines = CARD_LINES[(c.style + i) % CARD_LINES.length];
				c.desc[i] = lines[random.nextInt(lines.length)];
			}
			writeCard(a, r);
			break;
		}
		case MsgHandler.MSG_ACHIEVE_TITLES:
			a.putByte((byte) TITLES.length);
			for (int i = 0; i < TITLES.length; i++) {
				a.putShort(Short.parseShort(TITLES[i][0]));
				a.putString(TITLES[i][1]);
			}
			break;
		// 挑战任务
		case MsgHandler.MSG_RMISSION_INFO:
			writeMission(a, r, mission(r));
			a.putInt(12);
			a.putInt(REFRESH_PRICE);
			a.putByte((byte) mission(r).count);
			a.putByte((byte) MISSION_MAX);
			break;
		case MsgHandler.MSG_RMISSION_ACCEPT: {
			Mission m = mission(r);
			if (req.getBoolean()) {
				// a new one at once, for its price
				if (r.money2 < REFRESH_PRICE || m.count >= MISSION_MAX) {
					return null;
				}
				r.money2 -= REFRESH_PRICE;
				RewardServer.spend(r, REFRESH_PRICE);
				m.objective = (m.objective + 1) % OBJECTIVES.length;
			} else if (m.status != 0) {
				return null;
			}
			m.status = 1;
			a.putInt(r.money1);
			a.putInt(r.money2);
			writeMission(a, r, m);
			break;
		}
		case MsgHandler.MSG_RMISSION_SUBMIT: {
			Mission m = mission(r);
			if (m.status != 1 || have(r, m) < need(m)) {
				return null;
			}
			r.money2 += 20;
			r.money3 += 200;
			a.putInt(100);
			a.putByte((byte) 2);
			a.putByte(MsgHandler.ADD_MONEY2);
			a.putInt(20);
			a.putByte(MsgHandler.ADD_MONEY3);
			a.putInt(200);
			handIn(a, r, m);
			m.count++;
			m.status = (byte) (m.count >= MISSION_MAX ? 3 : 0);
			m.objective = (m.objective + 1) % OBJECTIVES.length;
			break;
		}
		case MsgHandler.MSG_RMISSION_GIVE_UP: {
			Mission m = mission(r);
			if (m.status == 1) {
				m.status = 2;
				m.waitUntil = System.currentTimeMillis() + WAIT_MS;
			}
			break;
		}
		default:
			return null;
		}
		return a;
	}

	/** a role in the world (or 小红) by id */
	static Role getRole(int id) {
		for (Enumeration e = WorldServer.inWorld.elements(); e.hasMoreElements();) {
			Role o = (Role) e.nextElement();
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	static Vector greetings(Role r) {
		Vector v = (Vector) chatUps.get(r);
		if (v == null) {
			chatUps.put(r, v = new Vector());
		}
		return v;
	}

	/** from greets to: on to's list, and a push to to's session */
	static void greet(Role from, Role to) {
		greetings(to).insertElementAt(new Object[] { from, new Long(System.currentTimeMillis()), Boolean.TRUE }, 0);
		for (Enumeration e = WorldServer.inWorld.keys(); e.hasMoreElements();) {
			String s = (String) e.nextElement();
			if (WorldServer.inWorld.get(s) == to && !s.equals(XIAOHONG_SID)) {
				Message m = new Message(MsgHandler.MSG_CHAT_UP_PUSH);
				m.putBoolean(true);
				GameServer.push(s, m);
			}
		}
	}

	static City city(Role r) {
		City c = (City) cities.get(r);
		if (c == null) {
			cities.put(r, c = new City());
			c.name = r.name + "城";
		}
		return c;
	}

	/** City.fromBytes's layout; the role is its master */
	static void writeCity(Message a, Role r, City c) {
		a.putString(c.name);
		a.putString("小城");
		a.putString("和平");
		a.putString(c.sign);
		a.putInt(r.id);
		a.putString(r.name);
		a.putByte(r.level);
		a.putInt(r.getIcon());
		a.putInt(0);
		a.putInt(0);
		a.putInt(1200);
		a.putInt(300);
		a.putString("华夏");
		a.putString("无");
		a.putInt(c.money1);
		a.putInt(c.money2);
		a.putInt(c.money3);
	}

	static Card card(Role r) {
		Card c = (Card) cards.get(r);
		if (c == null) {
			cards.put(r, c = new Card());
		}
		return c;
	}

	/** PlayerCard.fromBytes's layout */
	static void writeCard(Message a, Role r) {
		Card c = card(r);
		a.putInt(r.id);
		a.putString(r.name);
		a.putShort(c.titleId);
		a.putString(c.title);
		a.putByte(r.sex);
		a.putShort(r.level);
		a.putByte(r.job);
		a.putString("华夏");
		a.putInt(r.getIcon());
		a.putInt(0);
		a.putInt(0);
		a.putInt(r.pet == null ? 0 : r.pet.icon);
		a.putByte(c.bg);
		a.putByte(c.style);
		a.putString(c.sign);
		a.putString("");
		a.putString("");
		a.putByte((byte) c.desc.length);
		for (int i = 0; i < c.desc.length; i++) {
			a.putString(c.desc[i]);
		}
	}

	static Mission mission(Role r) {
		Mission m = (Mission) missions.get(r);
		if (m == null) {
			missions.put(r, m = new Mission());
		}
		if (m.status == 2 && System.currentTimeMillis() >= m.waitUntil) {
			m.status = 0;
		}
		return m;
	}

	static int need(Mission m) {
		return Integer.parseInt(OBJECTIVES[m.objective][1]);
	}

	/** how many of the objective the role's bag holds */
	static int have(Role r, Mission m) {
		int n = 0;
		for (int i = 0; i < r.bag.size(); i++) {
			Item item = (Item) r.bag.elementAt(i);
			if (item.name.equals(OBJECTIVES[m.objective][0])) {
				n += item.quantity;
			}
		}
		return n;
	}

	/** the objective's items taken from the bag: byte n, n x (short slot, short count taken) */
	static void handIn(Message a, Role r, Mission m) {
		Vector taken = new Vector();
		int left = need(m);
		for (int i = 0; i < r.bag.size() && left > 0; i++) {
			Item item = (Item) r.bag.elementAt(i);
			if (item.name.equals(OBJECTIVES[m.objective][0])) {
				taken.addElement(new short[] { item.slotPos, (short) Math.min(left, item.quantity) });
				left -= item.quantity;
			}
		}
		a.putByte((byte) taken.size());
		for (int i = 0; i < taken.size(); i++) {
			short[] t = (short[]) taken.elementAt(i);
			BagServer.take(r, WorldServer.getBagItem(r, t[0]), t[1]);
			a.putShort(t[0]);
			a.putShort(t[1]);
		}
	}

	/** RandomMission.fromRandomMission's layout */
	static void writeMission(Message a, Role r, Mission m) {
		a.putByte(m.status);
		if (m.status == 2) {
			a.putLong(m.waitUntil - System.currentTimeMillis());
		} else if (m.status < 2) {
			a.putString("搜集指定的物品交给挑战使者。");
			a.putByte((byte) 1);
			a.putString(OBJECTIVES[m.objective][0]);
			a.putShort((short) need(m));
			a.putShort((short) Math.min(need(m), have(r, m)));
			a.putInt(100);
			a.putInt(20);
			a.putInt(200);
			a.putByte((byte) 0);
		}
	}
}
