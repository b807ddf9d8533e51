/*
 * Stand-in for the game server's pets and furnace (the real server is not rebuilt), called from
 * GameServer.answer and WorldServer: a pet for a new role (and three material pets in its bag), the
 * pet data (MsgHandler.MSG_PET_DATA), the pet keeper's synthesis shop (11509-11513, two recipes), the evolve push
 * (MsgHandler.MSG_PET_EVOLVE) for the pet a synthesis gives and its confirm (15515), the furnace
 * shop (11514-11518) with loot from a table. Money and bag are the role's (WorldServer.Role).
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.WorldServer.Pet;
import com.hz.stub.WorldServer.Role;
import com.hz.ui.UIAction;

import java.util.Hashtable;
import java.util.Vector;

public class PetServer {
	/** the pets in turn (each evolves into the next): item id 5001 + index, grade index + 1 */
	static final String[] PETS = { "小狐狸", "火狐", "烈焰狐" };
	static final int PET_ICON = 1232, PET_ITEM = 5001, EVOLVE_COPPER = 200;
	/** the keeper's recipes (recipe id: index + 1): the target's kind, the material's kind, their count, gold, copper */
	static final int[][] RECIPES = { { 1, 0, 2, 0, 300 }, { 2, 1, 2, 10, 500 } };
	/** the pets of a new role lie in the bag from this slot on (the first bag slots stay free) */
	static final int PET_SLOT = PlayerBag.EQUIP_NUM + 10;
	/** the pet keeper's shop and the furnace shop (their NPCs' shop ids) */
	public static final int PET_SHOP = 13, FURNACE_SHOP = 113;
	/** 熔炉的战利品表: per furnace level, the loot given in turn */
	static final String[][] LOOT = { { "铁矿石", "铜矿石", "灵石" }, { "精铁", "玄铁", "火晶石" } };
	/** refine prices in gold, gold leaf, copper */
	static final int[] REFINE_COST = { 5, 20, 500 };
	static final int MASTER_PRICE = 20, ADD_COUNT_COST = 10, ADD_COUNT = 2, DAY_REFINE = 3, LEVEL_REFINE = 3;
	static final String[] MASTERS = { "欧冶子", "干将", "莫邪" };

	/** Role -> its Furnace */
	static Hashtable furnaces = new Hashtable();

	/** one role's furnace: refines towards the next level, refines today and today's cap, open masters */
	static class Furnace {
		int refineNum, today, maxToday = DAY_REFINE, level = 1, loot;
		boolean[] open = { true, false, false };
		Item last;
	}

	static {
		// the NPCs join the world with the first role (newRole loads this class)
		WorldServer.npc(131, 2, "宠物管理员", 2001, 4, 4, "我可以帮你合成更强的宠物。", PET_SHOP).button("宠物合成",
				UIAction.BUTTON_SHOP);
		WorldServer.npc(132, 2, "熔炉大师", 2001, 4, 8, "来熔炉炼制宝物吧。", FURNACE_SHOP).button("熔炉",
				UIAction.BUTTON_SHOP);
	}

	/** the shop kind of a shop id (GameWorld.doBrowseShop), 0 when it is not one of these */
	public static byte getShopKind(int shopId) {
		return shopId == PET_SHOP ? GameWorld.SHOP_PET_COMPOSITE : shopId == FURNACE_SHOP ? GameWorld.SHOP_FURNACE : 0;
	}

	/** a new role: its pet (and the pet's item in equipment slot 1), three material pets in the bag */
	public static void newRole(Role r) {
		Item item = petItem(0);
		item.slotPos = 1;
		r.bag.addElement(item);
		r.pet = getPet(r.id * 10 + 1, item);
		putInBag(r, petItem(0), PET_SLOT);
		putInBag(r, petItem(0), PET_SLOT);
		putInBag(r, petItem(0), PET_SLOT);
	}

	/** the pet item of the kind (an index of PETS) */
	static Item petItem(int kind) {
		Item item = WorldServer.item(PET_ITEM + kind, PETS[kind], 0, 0, "宠物");
		item.grade = (byte) (kind + 1);
		return item;
	}

	/** the pet that a pet item holds */
	static Pet getPet(int id, Item item) {
		int kind = item.id - PET_ITEM;
		Pet p = new Pet();
		p.id = id;
		p.icon = PET_ICON;
		p.name = item.name;
		p.level = 10;
		p.job = 7;
		p.grade = item.grade;
		p.compre = (byte) (20 + kind * 10);
		p.grow = (byte) (10 + kind * 5);
		return p;
	}

	/** a pet into a free bag slot of its own from the slot on (pets do not stack) */
	static Item putInBag(Role r, Item item, int slot) {
		for (item.slotPos = (short) slot; WorldServer.getBagItem(r, item.slotPos) != null; item.slotPos++) {
		}
		r.bag.addElement(item);
		return item;
	}

	/** the loot into the bag (WorldServer.addItem stacks it) and the bag's item of its kind */
	static Item addLoot(Role r, Item g) {
		WorldServer.addItem(r, g, 1);
		Item item = null;
		for (int i = 0; i < r.bag.size(); i++) {
			if (((Item) r.bag.elementAt(i)).id == g.id) {
				item = (Item) r.bag.elementAt(i);
			}
		}
		return item;
	}

	/** Item.fromBytes's layout */
	static void writeBagItem(Message a, Item item) {
		a.putShort(item.slotPos);
		a.putShort(item.quantity);
		a.putShort(item.durability);
		a.putLong(0);
		WorldServer.writeItemAtts(a, item);
	}

	/** MyPet.fromBytesInfo's layout */
	static void writePetInfo(Message a, Pet p) {
		a.putInt(p.id);
		a.putString(p.name);
		a.putInt(p.icon);
		a.putByte(p.level);
		a.putByte(p.job);
		a.putByte(p.grade);
	}

	/** MyPet.fromBytesDetail's layout */
	static void writePetDetail(Message a, Pet p) {
		writePetInfo(a, p);
		a.putByte(p.compre);
		a.putByte(p.grow);
		WorldServer.writeAtts(a, p.level, -1, -1);
	}

	/** the bag's material pets of the recipe (none for no recipe) */
	static Vector getMaterials(Role r, int[] rc) {
		Vector v = new Vector();
		for (int i = 0; rc != null && i < r.bag.size(); i++) {
			Item item = (Item) r.bag.elementAt(i);
			if (item.id == PET_ITEM + rc[1] && item.slotPos >= PlayerBag.EQUIP_NUM) {
				v.addElement(item);
			}
		}
		return v;
	}

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Role r = WorldServer.getRole(sid);
		if (r == null) {
			return WorldServer.error(a, "请先登录");
		}
		switch (req.getId()) {
		case MsgHandler.MSG_PET_DATA:
			a.putBoolean(r.pet != null);
			if (r.pet != null) {
				writePetInfo(a, r.pet);
				writePetDetail(a, r.pet);
			}
			break;
		case 11509:
			// the targets, a pet a recipe, each with its one grade option
			req.getShort();
			a.putByte((byte) 0);
			a.putByte((byte) RECIPES.length);
			for (int i = 0; i < RECIPES.length; i++) {
				writePetInfo(a, getPet(0, petItem(RECIPES[i][0])));
				a.putString(PETS[RECIPES[i][0]]);
				a.putByte((byte) 0);
				a.putInt(1);
				writeOption(a, i);
			}
			break;
		case 11510: {
			// the candidates: the bag's material pets of the recipe asked, none chosen
			int[] rc = readComposite(req);
			Vector m = getMaterials(r, rc);
			if (!ready(a, rc, m)) {
				break;
			}
			a.putByte((byte) rc[2]);
			a.putShort((short) (rc[0] + 1));
			a.putByte((byte) (rc[0] + 1));
			a.putByte((byte) m.size());
			for (int i = 0; i < m.size(); i++) {
				Item item = (Item) m.elementAt(i);
				a.putBoolean(false);
				a.putShort(item.slotPos);
				a.putString(item.name);
				a.putByte((byte) 10);
				a.putByte(item.grade);
			}
			a.putInt(rc[3]);
			a.putInt(0);
			a.putInt(rc[4]);
			a.putString(needText(rc) + "。");
			break;
		}
		case 11511: {
			// the target pet's detail, its type and max age
			int[] rc = readComposite(req);
			if (rc == null) {
				return WorldServer.error(a, lackText(rc));
			}
			writePetDetail(a, getPet(0, petItem(rc[0])));
			a.putShort((short) (rc[0] + 1));
			a.putByte((byte) 60);
			break;
		}
		case 11513: {
			// ready: the server's choice of materials and the cost
			int[] rc = readComposite(req);
			Vector m = getMaterials(r, rc);
			if (!ready(a, rc, m)) {
				break;
			}
			a.putString("确认使用" + rc[2] + "只" + PETS[rc[1]] + "和" + (rc[3] > 0 ? rc[3] + "黄金、" : "") + rc[4]
					+ "铜币合成" + PETS[rc[0]] + "？合成后作为材料的宠物将会消失。");
			a.putByte((byte) rc[2]);
			for (int i = 0; i < rc[2]; i++) {
				a.putShort(((Item) m.elementAt(i)).slotPos);
			}
			a.putInt(rc[3]);
			a.putInt(0);
			a.putInt(rc[4]);
			break;
		}
		case 11512: {
			// the synthesis: takes exactly the material pets sent and the cost, gives the pet; it can evolve
			int[] rc = getRecipe(req.getShort(), req.getByte());
			req.getShort();
			short[] slots = new short[req.getByte()];
			Vector m = getMaterials(r, rc), used = new Vector();
			for (int i = 0; i < slots.length; i++) {
				slots[i] = req.getShort();
				Item item = WorldServer.getBagItem(r, slots[i]);
				if (m.contains(item) && !used.contains(item)) {
					used.addElement(item);
				}
			}
			if (rc == null || used.size() != slots.length || used.size() != rc[2] || r.money1 < rc[3] || r.money3 < rc[4]) {
				// the reply has no failure path: nothing gained, nothing removed
				a.putByte((byte) 0);
				writeMoney(a, r);
				a.putInt(0);
				break;
			}
			// the new pet first: the client removes the listed slots after it has added the pet
			r.money1 -= rc[3];
			r.money3 -= rc[4];
			Item pet = putInBag(r, petItem(rc[0]), PET_SLOT);
			for (int i = 0; i < used.size(); i++) {
				r.bag.removeElement(used.elementAt(i));
			}
			writeAddItem(a, pet);
			writeMoney(a, r);
			a.putInt(used.size());
			for (int i = 0; i < used.size(); i++) {
				a.putShort(((Item) used.elementAt(i)).slotPos);
			}
			if (rc[0] + 1 < PETS.length) {
				pushEvolve(sid, pet);
			}
			break;
		}
		case 15515: {
			// evolve the pet at the slot
			Item pet = WorldServer.getBagItem(r, req.getShort());
			int kind = pet == null ? -1 : pet.id - PET_ITEM;
			if (kind < 0 || kind + 1 >= PETS.length) {
				return WorldServer.error(a, "这只宠物不能进化");
			}
			if (r.money3 < EVOLVE_COPPER) {
				return WorldServer.error(a, "铜币不足");
			}
			r.money3 -= EVOLVE_COPPER;
			pet.id++;
			pet.name = PETS[kind + 1];
			pet.grade++;
			Pet p = getPet(r.id * 10 + pet.slotPos, pet);
			if (pet.slotPos == 1) {
				r.pet = p;
			}
			a.putByte((byte) 0);
			writeMoney(a, r);
			writeBagItem(a, pet);
			writePetDetail(a, p);
			break;
		}
		default:
			return furnaceAnswer(req, a, r);
		}
		return a;
	}

	/** the recipe of 11510, 11511, 11513 (pet type, grade, shop, recipe id) */
	static int[] readComposite(Message req) {
		int[] rc = getRecipe(req.getShort(), req.getByte());
		req.getShort();
		req.getInt();
		return rc;
	}

	/** the recipe that gives the pet type (kind + 1) at the grade, null when none does */
	static int[] getRecipe(int type, int grade) {
		for (int i = 0; i < RECIPES.length; i++) {
			if (RECIPES[i][0] + 1 == type && RECIPES[i][0] + 1 == grade) {
				return RECIPES[i];
			}
		}
		return null;
	}

	static String needText(int[] rc) {
		return "合成" + PETS[rc[0]] + "需要" + rc[2] + "只" + PETS[rc[1]];
	}

	/** the answer's ready flag: the role holds the recipe's materials m; when not, what it lacks */
	static boolean ready(Message a, int[] rc, Vector m) {
		boolean ready = rc != null && m.size() >= rc[2];
		a.putBoolean(ready);
		if (!ready) {
			a.putString(lackText(rc));
		}
		return ready;
	}

	static String lackText(int[] rc) {
		return rc == null ? "没有这种合成" : "材料不足：" + needText(rc) + "。";
	}

	/** the one grade option of the recipe's target (PetComposite.getPetCompositefrombytes' layout) */
	static void writeOption(Message a, int i) {
		int[] rc = RECIPES[i];
		a.putInt(i + 1);
		a.putString(PETS[rc[1]]);
		a.putShort((short) (rc[0] + 1));
		a.putByte((byte) (rc[0] + 1));
		a.putByte((byte) rc[2]);
		a.putInt(rc[3]);
		a.putInt(0);
		a.putInt(rc[4]);
		a.putByte((byte) (rc[1] + 1));
	}

	static void writeMoney(Message a, Role r) {
		a.putInt(r.money1);
		a.putInt(r.money2);
		a.putInt(r.money3);
	}

	/** MsgHandler.processAddItemMsg's layout, one item */
	static void writeAddItem(Message a, Item item) {
		a.putByte((byte) 1);
		a.putByte(MsgHandler.ADD_ITEM);
		a.putShort((short) 1);
		writeBagItem(a, item);
	}

	/** the evolve push (PetEvolve.doGetPetEvolveData's layout) for a pet that can evolve */
	static void pushEvolve(String sid, Item pet) {
		int kind = pet.id - PET_ITEM;
		Message m = new Message(MsgHandler.MSG_PET_EVOLVE);
		m.putShort(pet.slotPos);
		m.putInt(EVOLVE_COPPER);
		m.putString(PETS[kind + 1]);
		m.putInt(PET_ICON);
		m.putByte((byte) 10);
		m.putByte((byte) (kind + 2));
		m.putInt(PET_ICON);
		m.putByte(pet.grade);
		m.putString(pet.name);
		GameServer.push(sid, m);
	}

	// ---------------------------------------------------------------- furnace

	static Message furnaceAnswer(Message req, Message a, Role r) {
		Furnace f = (Furnace) furnaces.get(r);
		if (f == null) {
			furnaces.put(r, f = new Furnace());
		}
		switch (req.getId()) {
		case 11514:
			writeState(a, f, true);
			a.putByte((byte) ADD_COUNT);
			a.putString("炼制可获得战利品，熔炉等级越高，战利品越好。");
			break;
		case 11515: {
			// refine: the money of the type, a loot item from the table
			req.getShort();
			byte type = req.getByte();
			req.getInt();
			int[] money = { r.money1, r.money2, r.money3 };
			boolean ok = type >= 0 && type < 3 && money[type] >= REFINE_COST[type] && f.today < f.maxToday;
			a.putBoolean(ok);
			boolean levelUp = false;
			if (ok) {
				if (type == 0) {
					r.money1 -= REFINE_COST[0];
				} else if (type == 1) {
					r.money2 -= REFINE_COST[1];
					RewardServer.spend(r, REFINE_COST[1]);
				} else {
					r.money3 -= REFINE_COST[2];
				}
				f.today++;
				String[] table = LOOT[Math.min(f.level, LOOT.length) - 1];
				Item loot = addLoot(r, WorldServer.item(6000 + f.level * 10 + f.loot % table.length,
						table[f.loot % table.length], 10, 0, "炼制所得"));
				f.loot++;
				f.last = loot;
				if (++f.refineNum >= LEVEL_REFINE && f.level < LOOT.length) {
					f.level++;
					f.refineNum = 0;
					levelUp = true;
				}
				a.putString("炼制成功！");
				a.putBoolean(true);
				writeAddItem(a, loot);
			}
			writeState(a, f, false);
			writeMoney(a, r);
			a.putBoolean(levelUp);
			if (levelUp) {
				a.putString("熔炉升到了" + f.level + "级！");
			}
			break;
		}
		case 11516:
			// add count: gold for ADD_COUNT more today
			req.getShort();
			req.getInt();
			String info = "黄金不足";
			if (r.money1 >= ADD_COUNT_COST) {
				r.money1 -= ADD_COUNT_COST;
				f.maxToday += ADD_COUNT;
				info = "今日炼制次数增加了" + ADD_COUNT + "次";
			}
			a.putInt(f.maxToday);
			a.putString(tips(f));
			a.putInt(r.money1);
			a.putString(info);
			break;
		case 11517: {
			// open the first closed master for gold
			req.getShort();
			req.getInt();
			String alert = "黄金不足";
			for (int i = 0; i < f.open.length && r.money1 >= MASTER_PRICE; i++) {
				if (!f.open[i]) {
					f.open[i] = true;
					r.money1 -= MASTER_PRICE;
					alert = "开启了熔炉大师" + MASTERS[i] + "，熔炉品质提升了！";
					break;
				}
			}
			writeMasters(a, f);
			a.putInt(r.money1);
			a.putString(alert);
			break;
		}
		case 11518:
			// the loot table, per level
			req.getShort();
			a.putByte((byte) LOOT.length);
			for (int i = 0; i < LOOT.length; i++) {
				a.putByte((byte) (i + 1));
				a.putByte((byte) LOOT[i].length);
				for (int k = 0; k < LOOT[i].length; k++) {
					WorldServer.writeItemAtts(a, WorldServer.item(6000 + (i + 1) * 10 + k, LOOT[i][k], 10, 0, "炼制所得"));
				}
			}
			break;
		default:
			return null;
		}
		return a;
	}

	/** the furnace state (11514 with the prices, 11515 without) */
	static void writeState(Message a, Furnace f, boolean prices) {
		a.putByte((byte) f.refineNum);
		a.putByte((byte) LEVEL_REFINE);
		a.putInt(f.today);
		a.putInt(f.maxToday);
		int quality = 0;
		for (int i = 0; i < f.open.length; i++) {
			quality += f.open[i] ? 10 : 0;
		}
		a.putInt(quality);
		a.putByte((byte) f.level);
		if (prices) {
			for (int i = 0; i < 3; i++) {
				a.putInt(REFINE_COST[i]);
			}
			a.putInt(ADD_COUNT_COST);
		}
		a.putString(tips(f));
		writeMasters(a, f);
		a.putBoolean(f.last != null);
		if (f.last != null) {
			WorldServer.writeItemAtts(a, f.last);
		}
	}

	static String tips(Furnace f) {
		return "再炼制" + (LEVEL_REFINE - f.refineNum) + "次熔炉升级";
	}

	static void writeMasters(Message a, Furnace f) {
		a.putByte((byte) MASTERS.length);
		for (int i = 0; i < MASTERS.length; i++) {
			a.putByte((byte) i);
			a.putBoolean(f.open[i]);
			a.putInt(MASTER_PRICE);
			a.putString(MASTERS[i]);
			a.putString(MASTERS[i] + "：开启后熔炉品质+10。");
		}
	}
}
