/*
 * Stand-in for the game server's world (the real one is not rebuilt): the roles (one per account
 * for now), where they stand, the maps' NPCs and their dialogs, the shops, chat and the safe lock.
 * Answers the MsgHandler world ids 28000-28099. Other stand-ins read and change a session's role
 * through getRole(sid).
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WorldServer {

	/** a role of an account */
	public static class Role {
		public int id;
		public String name;
		public byte race, sex, job, level = 1;
		/** 造型 0..2, chosen at creation */
		public byte model;
		public int money1, money2, money3;
		/** Item, slotPos from PlayerBag.EQUIP_NUM on */
		public Vector bag = new Vector();
		/** null none */
		public Pet pet;
		public int mapId = 1, gx = 3, gy = 12;
		/** the safe lock's password, null none */
		public String safeLock;
		/** the NPC talked to last */
		public int shopId;
		/** 战斗后的生命、法力(-1为满) */
		public int hp = -1, mp = -1;

		public int getIcon() {
			return 1001 + race * 2 + sex;
		}
	}

	/** a role's pet */
	public static class Pet {
		public int id, icon;
		public String name;
		public byte level = 1, job, grade, compre, grow;
	}

	/** an NPC: its map and cell, its dialog and buttons (label, UIAction button id) */
	public static class Npc {
		public int id, mapId, icon, gx, gy, shopId;
		public byte type;
		public String name, text;
		public Vector labels = new Vector(), buttons = new Vector();

		public Npc button(String label, int button) {
			labels.addElement(label);
			buttons.addElement(new Integer(button));
			return this;
		}
	}

	/** account -> Role */
	static Hashtable roles = new Hashtable();
	/** session id -> Role, the sessions in the world */
	static Hashtable inWorld = new Hashtable();
	static int lastRoleId = 10000;
	public static Vector npcs = new Vector();
	/** shop id -> Vector of Item */
	public static Hashtable shops = new Hashtable();
	/** jump points: map, gx, gy, target map, target gx, gy (as in the map files) */
	static final int[][] JUMPS = { { 1, 19, 12, 2, 1, 6 }, { 2, 0, 6, 1, 18, 12 } };

	static {
		npc(101, 1, "杂货商", 2001, 6, 5, "欢迎光临，看看我的货物吧。", 1).button("购买物品", UIAction.BUTTON_SHOP);
		npc(102, 1, "村长", 4002, 10, 15, "年轻人，到外面的世界看看吧。", 0);
		npc(201, 2, "守卫", 2001, 6, 3, "郊外有怪物出没，小心。", 0);
		// 战斗: monsters (type 2), their dialog's button fights
		npc(111, 1, "野狼", 1232, 9, 14, "嗷呜——", 0).button("战斗", UIAction.BUTTON_BATTLE_FIGHT).type = 2;
		npc(211, 2, "树妖", 4001, 9, 9, "沙沙……", 0).button("战斗", UIAction.BUTTON_BATTLE_FIGHT).type = 2;
		Vector goods = new Vector();
		goods.addElement(BagServer.potion(1001, "回春丹", 50, 100));
		goods.addElement(BagServer.potion(1002, "大还丹", 200, 500));
		goods.addElement(item(2001, "布衣", 300, 50, "新手的衣服"));
		shops.put(new Integer(1), goods);
	}

	/** adds an NPC (buttons with button(label, id)); the last entry "离开" is added when shown */
	public static Npc npc(int id, int mapId, String name, int icon, int gx, int gy, String text, int shopId) {
		Npc n = new Npc();
		n.id = id;
		n.mapId = mapId;
		n.name = name;
		n.icon = icon;
		n.gx = gx;
		n.gy = gy;
		n.text = text;
		n.shopId = shopId;
		npcs.addElement(n);
		return n;
	}

	public static Item item(int id, String name, int price, int durMax, String desc) {
		Item item = new Item();
		item.id = id;
		item.name = name;
		item.price = price;
		item.durMax = item.durability = (short) durMax;
		item.desc = desc;
		return item;
	}

	/** the role of the session's account; a new account gets one */
	public static synchronized Role getRole(String sid) {
		String account = GameServer.getAccount(sid);
		if (account == null) {
			return null;
		}
		Role r = (Role) roles.get(account);
		if (r == null) {
			r = new Role();
			r.id = ++lastRoleId;
			r.name = account;
			r.job = 1;
			r.money3 = 1000;
			PetServer.newRole(r);
			roles.put(account, r);
			BagServer.fillNewBag(r);
		}
		return r;
	}

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Role r = getRole(sid);
		if (r == null) {
			a.putByte((byte) -1);
			a.putString("请先登录");
			return a;
		}
		switch (req.getId()) {
		case MsgHandler.MSG_WORLD_ENTER:
			a.putByte((byte) 0);
			writePlayer(a, r);
			a.putBoolean(r.safeLock != null);
			enterMap(a, r, sid);
			break;
		case MsgHandler.MSG_WORLD_JUMP: {
			int mapId = req.getInt();
			byte gx = req.getByte(), gy = req.getByte();
			for (int i = 0; i < JUMPS.length; i++) {
				int[] j = JUMPS[i];
				if (j[0] == r.mapId && j[3] == mapId && j[4] == gx && j[5] == gy) {
					pushAll(sid, r.mapId, leave(r));
					r.mapId = mapId;
					r.gx = gx;
					r.gy = gy;
					a.putByte((byte) 0);
					enterMap(a, r, sid);
					return a;
				}
			}
			a.putByte((byte) -1);
			a.putString("无法到达");
			break;
		}
		case MsgHandler.MSG_WORLD_MOVE:
			r.gx = req.getByte();
			r.gy = req.getByte();
			pushAll(sid, r.mapId, otherPlayer(new Message(MsgHandler.MSG_PLAYER_MOVE), r));
			break;
		case MsgHandler.MSG_NPC_TALK: {
			Npc n = getNpc(req.getInt());
			r.shopId = n == null ? 0 : n.shopId;
			a.putShort((short) r.shopId);
			a.putString(n == null ? "" : n.text);
			int size = n == null ? 0 : n.labels.size();
			a.putByte((byte) (size + 1));
			for (int i = 0; i < size; i++) {
				a.putString((String) n.labels.elementAt(i));
				a.putInt(((Integer) n.buttons.elementAt(i)).intValue());
			}
			a.putString("离开");
			a.putInt(-1);
			break;
		}
		case MsgHandler.MSG_SHOP_BROWSE: {
			short shopId = req.getShort();
			Vector goods = (Vector) shops.get(new Integer(shopId));
			a.putByte(PetServer.getShopKind(shopId));
			a.putString("杂货店");
			a.putByte((byte) (goods == null ? 0 : goods.size()));
			for (int i = 0; goods != null && i < goods.size(); i++) {
				writeItemAtts(a, (Item) goods.elementAt(i));
			}
			break;
		}
		case MsgHandler.MSG_SHOP_BUY: {
			Vector goods = (Vector) shops.get(new Integer(req.getShort()));
			int id = req.getInt();
			Item g = null;
			for (int i = 0; goods != null && i < goods.size(); i++) {
				if (((Item) goods.elementAt(i)).id == id) {
					g = (Item) goods.elementAt(i);
				}
			}
			if (g == null || r.money3 < g.price) {
				return error(a, g == null ? "没有这件物品" : "铜币不足");
			}
			r.money3 -= g.price;
			addItem(r, g, 1);
			writeMoneyAndBag(a, r);
			break;
		}
		case MsgHandler.MSG_SHOP_SELL: {
			req.getShort();
			Item item = getBagItem(r, req.getShort());
			if (item == null) {
				return error(a, "没有这件物品");
			}
			r.money3 += item.price / 2;
			if (--item.quantity <= 0) {
				r.bag.removeElement(item);
			}
			writeMoneyAndBag(a, r);
			break;
		}
		case MsgHandler.MSG_CHAT_SEND: {
			Message m = new Message(MsgHandler.MSG_CHAT);
			m.putByte(req.getByte());
			m.putInt(r.id);
			m.putString(r.name);
			m.putString(req.getString());
			for (Enumeration e = inWorld.keys(); e.hasMoreElements();) {
				GameServer.push((String) e.nextElement(), m);
			}
			break;
		}
		case MsgHandler.MSG_SAFE_LOCK_VERIFY:
			if (r.safeLock != null && !r.safeLock.equals(req.getString())) {
				return error(a, "安全锁密码错误");
			}
			a.putByte((byte) 0);
			break;
		case MsgHandler.MSG_SAFE_LOCK_SET:
			r.safeLock = req.getString();
			a.putByte((byte) 0);
			break;
		case MsgHandler.MSG_ITEM_SUIT:
			for (int i = req.getByte(); i > 0; i--) {
				a.putString(req.getInt() == 2001 ? "新手套装" : "");
			}
			break;
		default:
			return null;
		}
		return a;
	}

	static Message error(Message a, String text) {
		a.putByte((byte) -1);
		a.putString(text);
		return a;
	}

	static Npc getNpc(int id) {
		for (int i = 0; i < npcs.size(); i++) {
			if (((Npc) npcs.elementAt(i)).id == id) {
				return (Npc) npcs.elementAt(i);
			}
		}
		return null;
	}

	/** the map's data (GameWorld.fromWorldData); the others on the map hear of the role */
	static void enterMap(Message a, Role r, String sid) {
		a.putShort((short) r.mapId);
		a.putByte((byte) r.gx);
		a.putByte((byte) r.gy);
		Vector v = new Vector();
		for (int i = 0; i < npcs.size(); i++) {
			if (((Npc) npcs.elementAt(i)).mapId == r.mapId) {
				v.addElement(npcs.elementAt(i));
			}
		}
		a.putByte((byte) v.size());
		for (int i = 0; i < v.size(); i++) {
			Npc n = (Npc) v.elementAt(i);
			a.putInt(n.id);
			a.putString(n.name);
			a.putByte(n.type);
			a.putInt(n.icon);
			a.putByte((byte) n.gx);
			a.putByte((byte) n.gy);
		}
		inWorld.remove(sid);
		v.removeAllElements();
		for (Enumeration e = inWorld.elements(); e.hasMoreElements();) {
			Role o = (Role) e.nextElement();
			if (o.mapId == r.mapId && o != r) {
				v.addElement(o);
			}
		}
		a.putByte((byte) v.size());
		for (int i = 0; i < v.size(); i++) {
			otherPlayer(a, (Role) v.elementAt(i));
		}
		inWorld.put(sid, r);
		pushAll(sid, r.mapId, otherPlayer(new Message(MsgHandler.MSG_PLAYER_MOVE), r));
	}

	static Message leave(Role r) {
		Message m = new Message(MsgHandler.MSG_PLAYER_LEAVE);
		m.putInt(r.id);
		return m;
	}

	/** to the other sessions on the map */
	static void pushAll(String sid, int mapId, Message m) {
		for (Enumeration e = inWorld.keys(); e.hasMoreElements();) {
			String s = (String) e.nextElement();
			Role o = (Role) inWorld.get(s);
			if (!s.equals(sid) && o.mapId == mapId) {
				GameServer.push(s, m);
			}
		}
	}

	static Message otherPlayer(Message m, Role r) {
		m.putInt(r.id);
		m.putString(r.name);
		m.putByte(r.sex);
		m.putByte(r.job);
		m.putByte(r.level);
		m.putInt(r.getIcon());
		m.putInt(0);
		m.putInt(0);
		m.putByte((byte) r.gx);
		m.putByte((byte) r.gy);
		return m;
	}

	/** Player.fromBytes's layout */
	public static void writePlayer(Message a, Role r) {
		a.putInt(r.id);
		a.putString(r.name);
		a.putByte(r.sex);
		a.putByte(r.job);
		a.putByte(r.level);
		a.putInt(r.getIcon());
		a.putInt(0);
		a.putInt(0);
		a.putString("");
		a.putInt(0);
		a.putInt(0);
		a.putByte((byte) 0);
		a.putByte((byte) 0);
		a.putInt(r.money1);
		a.putInt(r.money2);
		a.putInt(r.money3);
		a.putInt(0);
		writeAtts(a, r.level, r.hp, r.mp);
		writeBag(a, r);
		BattleServer.writeRoleSkills(a);
		a.putByte((byte) 0);
		a.putBoolean(r.pet != null);
		if (r.pet != null) {
			writePet(a, r.pet);
		}
	}

	/** MyPet.fromBytesDetail's layout */
	static void writePet(Message a, Pet pet) {
		a.putInt(pet.id);
		a.putString(pet.name);
		a.putInt(pet.icon);
		a.putByte(pet.level);
		a.putByte(pet.job);
		a.putByte(pet.grade);
		a.putByte(pet.compre);
		a.putByte(pet.grow);
		writeAtts(a, pet.level, -1, -1);
	}

	/** Player.fromBytesAtts's layout: hp, hpMax, mp, mpMax; speed, atkMin, atkMax; atk_time; 21 attributes */
	static void writeAtts(Message a, int level) {
		writeAtts(a, level, -1, -1);
	}

	/** hp, mp below 0: full */
	static void writeAtts(Message a, int level, int hp, int mp) {
		int hpMax = 100 + level * 20, mpMax = 50 + level * 10;
		a.putInt(hp < 0 ? hpMax : hp);
		a.putInt(hpMax);
		a.putInt(mp < 0 ? mpMax : mp);
		a.putInt(mpMax);
		a.putShort((short) 10);
		a.putShort((short) (5 + level));
		a.putShort((short) (10 + level));
		a.putByte((byte) 1);
		for (int i = 0; i < 21; i++) {
			a.putShort((short) 5);
		}
	}

	static void writeMoneyAndBag(Message a, Role r) {
		a.putByte((byte) 0);
		a.putInt(r.money1);
		a.putInt(r.money2);
		a.putInt(r.money3);
		writeBag(a, r);
	}

	/** short n, n x Item.fromBytes's layout */
	public static void writeBag(Message a, Role r) {
		a.putShort((short) r.bag.size());
		for (int i = 0; i < r.bag.size(); i++) {
			writeBagItem(a, (Item) r.bag.elementAt(i));
		}
	}

	/** Item.fromBytes's layout */
	static void writeBagItem(Message a, Item item) {
		a.putShort(item.slotPos);
		a.putShort(item.quantity);
		a.putShort(item.durability);
		// the ms left (the stand-in keeps them in expireTime), 0 unlimited
		a.putLong(item.expireTime);
		writeItemAtts(a, item);
	}

	/** Item.fromBytesAtts2's layout */
	public static void writeItemAtts(Message a, Item item) {
		a.putInt(item.id);
		a.putString(item.name);
		a.putByte(item.grade);
		a.putShort(item.bagIcon);
		a.putInt(item.price);
		a.putShort(item.durMax);
		a.putShort(item.powerValue1);
		a.putString(item.desc);
		a.putByte(item.type);
	}

	/** a copy of the item into the bag: on the same item when it stacks (no durability), else a free slot */
	public static void addItem(Role r, Item g, int quantity) {
		Item item = null;
		for (int i = 0; i < r.bag.size() && g.durMax == 0; i++) {
			if (((Item) r.bag.elementAt(i)).id == g.id) {
				item = (Item) r.bag.elementAt(i);
			}
		}
		if (item == null) {
			item = item(g.id, g.name, g.price, g.durMax, g.desc);
			item.grade = g.grade;
			item.bagIcon = g.bagIcon;
			item.powerValue1 = g.powerValue1;
			item.type = g.type;
			item.quantity = 0;
			for (item.slotPos = PlayerBag.EQUIP_NUM; getBagItem(r, item.slotPos) != null; item.slotPos++) {
			}
			r.bag.addElement(item);
		}
		item.quantity += quantity;
	}

	public static Item getBagItem(Role r, short slot) {
		for (int i = 0; i < r.bag.size(); i++) {
			if (((Item) r.bag.elementAt(i)).slotPos == slot) {
				return (Item) r.bag.elementAt(i);
			}
		}
		return null;
	}
}
