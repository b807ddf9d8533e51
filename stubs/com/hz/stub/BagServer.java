/*
 * Stand-in for the game server's bag side (with GameServer, which calls it for the bag's ids): the
 * item kinds in a new role's bag, the colour box, the mount and pet guides, the transform card and
 * its push, using items (a potion heals the role) and auto-selling junk. It changes the role's bag,
 * money, pet and HP in WorldServer's state; a role's transform is kept here.
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.WorldServer.Pet;
import com.hz.stub.WorldServer.Role;

import java.util.Hashtable;
import java.util.Vector;

class BagServer {

	static final long DAY = 24 * 3600 * 1000L, TURN_TIME = 3600 * 1000L;
	/** Role -> long[] { card id, end time } */
	static Hashtable turns = new Hashtable();
	/** Role -> Long, when its colour box came */
	static Hashtable boxTimes = new Hashtable();
	static final Item[] MOUNTS = { item(5101, "白马", Item.TYPE_OTHER, 1, 30, "坐骑：移动速度+10%"),
			item(5102, "黑豹", Item.TYPE_OTHER, 2, 80, "坐骑：移动速度+20%") };
	static final String[] PETS = { "小狼", "灵狐", "火凤" };

	static boolean answers(int id) {
		return id == MsgHandler.MSG_COLOR_BOX || id == MsgHandler.MSG_TURN_MONSTER_CANCEL
				|| id >= MsgHandler.MSG_PET_GUIDE_SELECT && id <= MsgHandler.MSG_AUTO_SELL
				|| id == MsgHandler.MSG_TURN_MONSTER_USE || id == MsgHandler.MSG_ITEM_USE;
	}

	static Item item(int id, String name, byte type, int grade, int price, String desc) {
		Item item = WorldServer.item(id, name, price, 0, desc);
		item.type = type;
		item.grade = (byte) grade;
		item.bagIcon = (short) (id % 10);
		return item;
	}

	/** a potion: its powerValue1 is the HP it restores, as its text says */
	static Item potion(int id, String name, int price, int hp) {
		Item item = item(id, name, Item.TYPE_POTION, 0, price, "恢复" + hp + "点生命");
		item.powerValue1 = (short) hp;
		// icons 6 to 8: potions apart from the other kinds
		item.bagIcon = (short) (5 + id % 5);
		return item;
	}

	/** a new role's bag: one of each kind, potions and junk */
	static void fillNewBag(Role r) {
		WorldServer.addItem(r, item(3001, "配色盒子", Item.TYPE_COLOR_BOX, 2, 0, "每天打开可领取奖励"), 1);
		WorldServer.addItem(r, item(3002, "坐骑指南", Item.TYPE_MOUNT_GUIDE, 2, 0, "选择一匹坐骑"), 1);
		WorldServer.addItem(r, item(3003, "宠物指南", Item.TYPE_PET_GUIDE, 2, 0, "选择一只宠物"), 1);
		Item card = item(3004, "狼人变身卡", Item.TYPE_TURN_CARD, 3, 0, "变身为狼人一小时");
		card.powerValue1 = 1;
		WorldServer.addItem(r, card, 2);
		WorldServer.addItem(r, potion(1003, "金创药", 40, 80), 10);
		WorldServer.addItem(r, item(4001, "破布", Item.TYPE_OTHER, 0, 10, "杂物，可出售"), 3);
		WorldServer.addItem(r, item(4002, "兽骨", Item.TYPE_OTHER, 0, 15, "杂物，可出售"), 2);
		boxTimes.put(r, new Long(System.currentTimeMillis()));
	}

	static boolean isJunk(Item item) {
		return item.id / 100 == 40;
	}

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Role r = WorldServer.getRole(sid);
		if (r == null) {
			return WorldServer.error(a, "请先登录");
		}
		switch (req.getId()) {
		case MsgHandler.MSG_COLOR_BOX: {
			Item box = used(r, req.getShort(), Item.TYPE_COLOR_BOX);
			req.getInt();
			if (box == null) {
				return WorldServer.error(a, "没有配色盒子");
			}
			Long since = (Long) boxTimes.get(r);
			a.putByte((byte) 0);
			a.putByte((byte) (1 + (System.currentTimeMillis() - (since == null ? 0 : since.longValue())) / DAY));
			a.putByte((byte) 7);
			int[] days = { 1, 3, 7 };
			Item[] rewards = { potion(1003, "金创药", 40, 80), MOUNTS[0],
					item(3004, "狼人变身卡", Item.TYPE_TURN_CARD, 3, 0, "变身为狼人一小时") };
			a.putByte((byte) days.length);
			for (int i = 0; i < days.length; i++) {
				a.putByte((byte) days[i]);
				a.putByte((byte) 1);
				a.putByte((byte) (i == 0 ? 5 : 1));
				WorldServer.writeItemAtts(a, rewards[i]);
			}
			break;
		}
		case MsgHandler.MSG_MOUNT_GUIDE_LIST:
		case MsgHandler.MSG_PET_GUIDE_LIST: {
			boolean mount = req.getId() == MsgHandler.MSG_MOUNT_GUIDE_LIST;
			if (guide(r, req, mount) == null) {
				return WorldServer.error(a, "没有这件物品");
			}
			a.putByte((byte) 0);
			a.putByte((byte) (mount ? MOUNTS.length : PETS.length));
			for (int i = 0; mount && i < MOUNTS.length; i++) {
				WorldServer.writeItemAtts(a, MOUNTS[i]);
			}
			for (int i = 0; !mount && i < PETS.length; i++) {
				a.putInt(6001 + i);
				a.putString(PETS[i]);
				a.putInt(1);
				a.putInt(i + 1);
				a.putInt(50 + i * 10);
				a.putInt(60 + i * 10);
				a.putInt(4001 + i % 2);
				a.putByte((byte) i);
			}
			break;
		}
		case MsgHandler.MSG_MOUNT_GUIDE_SELECT:
		case MsgHandler.MSG_PET_GUIDE_SELECT: {
			boolean mount = req.getId() == MsgHandler.MSG_MOUNT_GUIDE_SELECT;
			Item guide = guide(r, req, mount);
			int chosen = req.getInt() - (mount ? 5101 : 6001);
			if (guide == null || chosen < 0 || chosen >= (mount ? MOUNTS.length : PETS.length)) {
				return WorldServer.error(a, "选择无效");
			}
			take(r, guide, 1);
			a.putByte((byte) 0);
			Item gain;
			if (mount) {
				gain = MOUNTS[chosen];
			} else {
				// the pet becomes the role's, with food for it
				r.pet = new Pet();
				r.pet.id = 6001 + chosen;
				r.pet.name = PETS[chosen];
				r.pet.icon = 4001 + chosen % 2;
				r.pet.job = (byte) (chosen + 1);
				r.pet.grade = (byte) chosen;
				r.pet.compre = (byte) (50 + chosen * 10);
				r.pet.grow = (byte) (60 + chosen * 10);
				gain = item(4101, "宠物口粮", Item.TYPE_OTHER, 0, 5, "宠物的食物");
			}
			writeGain(a, r, gain, mount ? 1 : 5);
			a.putBoolean(!mount);
			break;
		}
		case MsgHandler.MSG_AUTO_SELL_LIST: {
			Vector junk = new Vector();
			for (int i = 0; i < r.bag.size(); i++) {
				if (isJunk((Item) r.bag.elementAt(i))) {
					junk.addElement(r.bag.elementAt(i));
				}
			}
			a.putByte((byte) junk.size());
			for (int i = 0; i < junk.size(); i++) {
				Item item = (Item) junk.elementAt(i);
				a.putString(item.name);
				a.putShort(item.quantity);
				a.putByte(item.grade);
				a.putShort(item.slotPos);
				a.putInt(0);
				a.putInt(item.price);
			}
			break;
		}
		case MsgHandler.MSG_AUTO_SELL: {
			int n = req.getByte(), gained = 0;
			Message sold = new Message(0);
			int count = 0;
			for (int i = 0; i < n; i++) {
				int id = req.getInt();
				Item item = WorldServer.getBagItem(r, req.getShort());
				int q = req.getShort();
				if (item != null && item.id == id && isJunk(item)) {
					q = Math.min(q, item.quantity);
					gained += q * item.price;
					take(r, item, q);
					sold.putInt(id);
					sold.putShort((short) q);
					sold.putShort(item.slotPos);
					count++;
				}
			}
			r.money3 += gained;
			a.putByte((byte) count);
			for (int i = 0; i < count; i++) {
				a.putInt(sold.getInt());
				a.putShort(sold.getShort());
				a.putShort(sold.getShort());
			}
			a.putInt(r.money1);
			a.putInt(r.money2);
			a.putInt(r.money3);
			a.putInt(gained);
			break;
		}
		case MsgHandler.MSG_TURN_MONSTER_USE: {
			int id = req.getInt();
			Item card = used(r, req.getShort(), Item.TYPE_TURN_CARD);
			if (card == null || card.id != id) {
				return WorldServer.error(a, "没有变身卡");
			}
			take(r, card, 1);
			long[] turn = (long[]) turns.get(r);
			long now = System.currentTimeMillis();
			if (turn != null && turn[0] == card.powerValue1 && turn[1] > now) {
				turn[1] += TURN_TIME;
				a.putByte((byte) 1);
				a.putString("变身时间延长了1小时");
				a.putLong(turn[1] - now);
				break;
			}
			turns.put(r, turn = new long[] { card.powerValue1, now + TURN_TIME });
			a.putByte((byte) 0);
			writeTurn(a, turn, now);
			break;
		}
		case MsgHandler.MSG_TURN_MONSTER_CANCEL: {
			turns.remove(r);
			Message p = new Message(MsgHandler.MSG_TURN_MONSTER_PUSH);
			p.putByte((byte) 0);
			p.putBoolean(false);
			p.putByte((byte) 0);
			GameServer.push(sid, p);
			a.putByte((byte) 0);
			break;
		}
		case MsgHandler.MSG_ITEM_USE: {
			Item item = used(r, req.getShort(), Item.TYPE_POTION);
			int id = req.getInt(), num = req.getShort();
			if (item == null || item.id != id) {
				return WorldServer.error(a, "没有这件物品");
			}
			if (num < 1 || num > item.quantity) {
				return WorldServer.error(a, "数量不足");
			}
			take(r, item, num);
			// the HP it restores, up to the maximum (WorldServer.writeAtts's); -1 was full
			int hpMax = 100 + r.level * 20;
			r.hp = Math.min(hpMax, (r.hp < 0 ? hpMax : r.hp) + item.powerValue1 * num);
			a.putByte((byte) 0);
			a.putShort((short) num);
			a.putString("使用了" + item.name + "X" + num + "\n" + item.desc + "X" + num);
			a.putInt(r.hp);
			break;
		}
		default:
			return null;
		}
		return a;
	}

	/** the item of that kind at the slot, or null */
	static Item used(Role r, short slot, byte type) {
		Item item = WorldServer.getBagItem(r, slot);
		return item != null && item.type == type ? item : null;
	}

	/** the guide named by the request (short slot, int item id) */
	static Item guide(Role r, Message req, boolean mount) {
		Item item = used(r, req.getShort(), mount ? Item.TYPE_MOUNT_GUIDE : Item.TYPE_PET_GUIDE);
		return item != null && item.id == req.getInt() ? item : null;
	}

	static void take(Role r, Item item, int n) {
		item.quantity -= n;
		if (item.quantity <= 0) {
			r.bag.removeElement(item);
		}
	}

	/** the item into the bag, and MsgHandler.processAddItemMsg's block for it */
	static void writeGain(Message a, Role r, Item g, int n) {
		WorldServer.addItem(r, g, n);
		Item item = null;
		for (int i = 0; i < r.bag.size(); i++) {
			if (((Item) r.bag.elementAt(i)).id == g.id) {
				item = (Item) r.bag.elementAt(i);
			}
		}
		a.putByte((byte) 1);
		a.putByte(MsgHandler.ADD_ITEM);
		a.putShort((short) n);
		WorldServer.writeBagItem(a, item);
	}

	/** PlayerTurnMonster's transform block, then the skill block */
	static void writeTurn(Message a, long[] turn, long now) {
		a.putShort((short) turn[0]);
		a.putString("狼人");
		short[] powers = { 36, 20, 31, 5, 29, 100 };
		for (int i = 0; i < powers.length; i++) {
			a.putShort(powers[i]);
		}
		a.putShort((short) 1232);
		a.putLong(turn[1] - now);
		a.putByte((byte) 1);
		a.putString("狼嚎");
		a.putByte((byte) 1);
		a.putByte((byte) 1);
		a.putShort((short) 901);
		a.putByte((byte) 1);
		a.putByte((byte) 1);
		a.putString("狼嚎");
		a.putInt(10);
		a.putInt(0);
	}
}
