/*
 * Stand-in for the game server's login and role side (with GameServer, which calls it for the ids
 * 29000-29999): token logins from the Tencent sign-in (checked with its stand-in, as the real
 * server asks Tencent), the roles of each account (WorldServer's role records), role creation
 * with its name checks, and the choice of the role that enters the world (WorldServer.getRole).
 */
package com.hz.stub;

import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.tencent.login.TencentLogin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class LoginServer {
	/** account -> Vector of WorldServer.Role */
	static Hashtable roles = new Hashtable();

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		switch (req.getId()) {
		case MsgHandler.MSG_TOKEN_LOGIN: {
			String user = req.getString();
			if (!TencentLogin.checkToken(user, req.getString())) {
				a.putByte((byte) -1);
				a.putString("QQ登录已失效，请重新登录");
				break;
			}
			// a Tencent user's account: a new one on its first login
			GameServer.login(a, "@" + user);
			break;
		}
		case MsgHandler.MSG_ROLE_LIST: {
			Vector v = roles(sid);
			a.putByte((byte) v.size());
			for (int i = 0; i < v.size(); i++) {
				WorldServer.Role r = (WorldServer.Role) v.elementAt(i);
				a.putInt(r.id);
				a.putString(r.name);
				a.putByte(r.race);
				a.putByte(r.sex);
				a.putByte(r.job);
				a.putByte(r.level);
				a.putByte(r.model);
			}
			break;
		}
		case MsgHandler.MSG_ROLE_CREATE: {
			String name = req.getString();
			if (name.length() == 0 || isTaken(name)) {
				a.putByte((byte) -1);
				a.putString(name.length() == 0 ? "请输入角色名" : "角色名已被使用");
				break;
			}
			WorldServer.Role r = new WorldServer.Role();
			r.id = ++WorldServer.lastRoleId;
			r.name = name;
			r.race = req.getByte();
			r.sex = req.getByte();
			r.job = req.getByte();
			r.model = req.getByte();
			r.money3 = 1000;
			BagServer.fillNewBag(r);
			PetServer.newRole(r);
			roles(sid).addElement(r);
			a.putByte((byte) 0);
			a.putInt(r.id);
			break;
		}
		case MsgHandler.MSG_ROLE_SELECT: {
			int id = req.getInt();
			Vector v = roles(sid);
			for (int i = 0; i < v.size(); i++) {
				WorldServer.Role r = (WorldServer.Role) v.elementAt(i);
				if (r.id == id) {
					// the role that enters the world
					WorldServer.roles.put(GameServer.getAccount(sid), r);
					a.putByte((byte) 0);
					return a;
				}
			}
			a.putByte((byte) -1);
			a.putString("没有这个角色");
			break;
		}
		default:
			return null;
		}
		return a;
	}

	/** the roles of the session's account (none before login) */
	static Vector roles(String sid) {
		String account = GameServer.getAccount(sid);
		Vector v = account == null ? new Vector() : (Vector) roles.get(account);
		if (v == null) {
			roles.put(account, v = new Vector());
		}
		return v;
	}

	static boolean isTaken(String name) {
		for (Enumeration e = roles.elements(); e.hasMoreElements();) {
			Vector v = (Vector) e.nextElement();
			for (int i = 0; i < v.size(); i++) {
				if (name.equals(((WorldServer.Role) v.elementAt(i)).name)) {
					return true;
				}
			}
		}
		return false;
	}
}
