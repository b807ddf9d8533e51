/*
 * Stand-in for the game server's raiders guides (the real one is not rebuilt): the pet, mount and
 * job lists (messages 16009-16011, paged from 0 and filtered by job or level), applying (16012),
 * the recommended players' comments (16013, 16014), their attributes and pets (16015, 16016), a listed
 * pet's detail (MsgHandler.MSG_PET_RAIDERS_DETAIL).
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.WorldServer.Pet;
import com.hz.stub.WorldServer.Role;

import java.util.Hashtable;
import java.util.Vector;

public class RaidersServer {
	static Vector pets = new Vector(), petInfos = new Vector();
	/** mounts (Item) and their level ids (MountRaiders.SEARCH_LEVEL_*) */
	static Vector mounts = new Vector();
	static byte[] mountLevels = { 1, 1, 2, 3, 4, 5, 6 };
	/** the recommended players (Role, a pet each) and their descriptions */
	static Vector players = new Vector();
	static String[] descs = { "暴力出手流", "群攻法术流", "铁壁防御流", "控制治疗流", "疾风连击流", "全能辅助流", "百步穿杨流" };
	/** actor id -> Vector of {publisher name, text, publisher id} */
	static Hashtable comments = new Hashtable();
	/** the roles that applied (role id -> their text) */
	static Hashtable applied = new Hashtable();

	static {
		String[] names = { "小火龙", "石头人", "灵狐", "铁甲龟", "风鹰", "月兔", "雷豹", "冰蛇" };
		for (int i = 0; i < names.length; i++) {
			Pet p = new Pet();
			p.id = 80001 + i;
			p.name = names[i];
			p.icon = PetServer.PET_ICON;
			p.level = (byte) (20 + i * 5);
			p.job = (byte) (7 + i % 3);
			p.grade = (byte) (i % 5);
			p.compre = (byte) (30 + i);
			p.grow = (byte) (20 + i);
			pets.addElement(p);
			petInfos.addElement(names[i] + "：资质" + p.compre + "，适合" + (i % 3 == 1 ? "坦克" : "输出") + "。");
		}
		String[] mountNames = { "小马", "骆驼", "白鹿", "战狼", "猛虎", "麒麟", "飞龙" };
		for (int i = 0; i < mountNames.length; i++) {
			Item m = WorldServer.item(7001 + i, mountNames[i], 0, 0, "坐骑，移动速度+" + (10 + i * 5) + "%");
			m.grade = (byte) (i % 5);
			mounts.addElement(m);
		}
		byte[] jobs = { 1, 2, 3, 4, 5, 6, 10, 1, 3 };
		String[] pnames = { "剑圣", "法神", "铁卫", "灵巫", "影刺", "圣光", "神射", "刀客", "盾王" };
		for (int i = 0; i < jobs.length; i++) {
			Role r = new Role();
			r.id = 90001 + i;
			r.name = pnames[i];
			r.job = jobs[i];
			r.level = (byte) (60 + i * 3);
			r.race = (byte) (i % 2);
			Item weapon = WorldServer.item(2101 + i, pnames[i] + "之刃", 0, 100, "武器");
			weapon.slotPos = 0;
			r.bag.addElement(weapon);
			r.pet = (Pet) pets.elementAt(i % pets.size());
			players.addElement(r);
			comments.put(new Integer(r.id), new Vector());
		}
	}

	static Message answer(Message req, String sid) {
		Role me = WorldServer.getRole(sid);
		Message a = new Message(req.getId());
		switch (req.getId()) {
		case 16009: {
			int size = req.getShort(), page = req.getInt();
			byte job = req.getByte();
			Vector v = new Vector();
			for (int i = 0; i < pets.size(); i++) {
				if (job < 0 || ((Pet) pets.elementAt(i)).job == job) {
					v.addElement(new Integer(i));
				}
			}
			int from = writePage(a, v.size(), size, page);
			for (int i = from; i < Math.min(from + size, v.size()); i++) {
				int k = ((Integer) v.elementAt(i)).intValue();
				PetServer.writePetInfo(a, (Pet) pets.elementAt(k));
				a.putString((String) petInfos.elementAt(k));
			}
			break;
		}
		case 16010: {
			int size = req.getShort(), page = req.getInt();
			byte level = req.getByte();
			Vector v = new Vector();
			for (int i = 0; i < mounts.size(); i++) {
				if (level < 0 || mountLevels[i] == level) {
					v.addElement(mounts.elementAt(i));
				}
			}
			int from = writePage(a, v.size(), size, page);
			for (int i = from; i < Math.min(from + size, v.size()); i++) {
				Item m = (Item) v.elementAt(i);
				WorldServer.writeItemAtts(a, m);
				a.putString(m.name + "：" + m.desc);
			}
			break;
		}
		case 16011: {
			byte job = req.getByte();
			int size = req.getShort(), page = req.getInt();
			Vector v = new Vector();
			for (int i = 0; i < players.size(); i++) {
				if (job < 0 || ((Role) players.elementAt(i)).job == job) {
					v.addElement(players.elementAt(i));
				}
			}
			a.putInt(v.size());
			// the leading record: the recommended star of the list (of all when the list is empty)
			writePlayer(a, (Role) (v.isEmpty() ? players : v).elementAt(0));
			int from = page * size;
			a.putByte((byte) Math.max(0, Math.min(size, v.size() - from)));
			for (int i = from; i < Math.min(from + size, v.size()); i++) {
				writePlayer(a, (Role) v.elementAt(i));
			}
			break;
		}
		case 16012: {
			String text = req.getString();
			a.putByte((byte) (text.length() == 0 ? -1 : 0));
			if (text.length() > 0) {
				applied.put(new Integer(me.id), text);
			}
			a.putString(text.length() == 0 ? "请输入修炼方向" : "申请已提交，等待GM审核。");
			break;
		}
		case 16013: {
			String text = req.getString();
			req.getByte();
			Vector v = (Vector) comments.get(new Integer(req.getInt()));
			a.putByte((byte) (v == null ? -1 : 0));
			if (v == null) {
				a.putString("该玩家不在攻略中");
				break;
			}
			v.insertElementAt(new Object[] { me.name, text, new Integer(me.id) }, 0);
			a.putString("点评成功");
			break;
		}
		case 16014: {
			int size = req.getShort(), page = req.getInt();
			req.getByte();
			int id = req.getInt();
			Vector v = (Vector) comments.get(new Integer(id));
			if (v == null) {
				a.putInt(-1);
				a.putString("该玩家不在攻略中");
				break;
			}
			a.putInt(v.size());
			a.putString(getPlayer(id).job == 1 ? "攻守兼备，值得学习。" : "");
			int from = page * size;
			a.putByte((byte) Math.max(0, Math.min(size, v.size() - from)));
			for (int i = from; i < Math.min(from + size, v.size()); i++) {
				Object[] c = (Object[]) v.elementAt(i);
				a.putString((String) c[0]);
				a.putString((String) c[1]);
				a.putString(id + "-" + (v.size() - i));
				a.putInt(((Integer) c[2]).intValue());
			}
			break;
		}
		case MsgHandler.MSG_PET_RAIDERS_DETAIL: {
			int id = req.getInt();
			Pet pet = null;
			for (int i = 0; i < pets.size(); i++) {
				if (((Pet) pets.elementAt(i)).id == id) {
					pet = (Pet) pets.elementAt(i);
				}
			}
			a.putInt(pet == null ? -1 : 0);
			if (pet == null) {
				a.putString("该宠物不在攻略中");
			} else {
				PetServer.writePetDetail(a, pet);
			}
			break;
		}
		case 16015:
		case 16016: {
			req.getByte();
			Role r = getPlayer(req.getInt());
			a.putInt(r == null ? -1 : 0);
			if (r == null) {
				a.putString("该玩家不在攻略中");
			} else if (req.getId() == 16015) {
				// Player.fromBytesDetail's fields, the bag, the skills (and the rest, which the client leaves)
				WorldServer.writePlayer(a, r);
			} else {
				PetServer.writePetDetail(a, r.pet);
			}
			break;
		}
		}
		return a;
	}

	/** the total, the count of the page's rows; returns the first row's index */
	static int writePage(Message a, int total, int size, int page) {
		a.putInt(total);
		a.putByte((byte) Math.max(0, Math.min(size, total - page * size)));
		return page * size;
	}

	static Role getPlayer(int id) {
		for (int i = 0; i < players.size(); i++) {
			if (((Role) players.elementAt(i)).id == id) {
				return (Role) players.elementAt(i);
			}
		}
		return null;
	}

	/** PlayerRaiders.getPlayerRaidersfromBytes's layout */
	static void writePlayer(Message a, Role r) {
		a.putByte(r.level);
		a.putInt(((Vector) comments.get(new Integer(r.id))).size());
		a.putString(descs[players.indexOf(r) % descs.length]);
		a.putByte(r.job);
		a.putInt(r.getIcon());
		a.putByte((byte) 0);
		a.putInt(r.id);
		a.putString(r.name);
	}
}
