/*
 * Stand-in for the game server (the real one is not rebuilt). An HTTP server on 127.0.0.1 that
 * takes the client's requests (POST body: int id, payload; session id in MsgHandler.SID_HEADER)
 * and answers in the client's wire format (int id, int length, payload; the answer first, then
 * the pushes queued for that player), from a small in-memory state. The ids are MsgHandler's.
 * Start: GameServer.start() picks a free port and sets the client's setting -Dgame.server to
 * its address; GameServer.stop() ends it. The animation files it serves are in stubs/data/ani.
 */
package com.hz.stub;

import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class GameServer implements HttpHandler {

	private static HttpServer server;
	/** account -> password */
	private static Hashtable accounts = new Hashtable();
	/** session id -> account */
	private static Hashtable sessions = new Hashtable();
	/** session id -> Vector of pushes */
	private static Hashtable pushes = new Hashtable();
	private static int lastSid;

	/** starts on a free port (once), points game.server at it and returns the address */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new GameServer());
			server.start();
		}
		// 竞技场、团队副本、佣兵: their NPCs
		ArenaServer.addNpcs();
		SocialServer.addNpcs();
		EscortServer.addNpc();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("game.server", url);
		return url;
	}

	public static void stop() {
		// outside the lock: stopping waits for the dispatcher, which may be waiting for the lock in handle
		if (server != null) {
			server.stop(0);
			server = null;
		}
		synchronized (GameServer.class) {
			accounts.clear();
			sessions.clear();
			WorldServer.roles.clear();
			WorldServer.inWorld.clear();
			RewardServer.states.clear();
			BillingServer.paid = false;
			LoginServer.roles.clear();
			pushes.clear();
		}
	}

	/** the account of a session, null when it is not logged in */
	public static String getAccount(String sid) {
		return sid == null ? null : (String) sessions.get(sid);
	}

	/** queues a push for the player of session sid; it goes out behind the next answer */
	public static synchronized void push(String sid, Message m) {
		Vector v = (Vector) pushes.get(sid);
		if (v == null) {
			pushes.put(sid, v = new Vector());
		}
		v.addElement(m);
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String sid = ex.getRequestHeaders().getFirst(MsgHandler.SID_HEADER);
		int id = ((body[0] & 0xff) << 24) | ((body[1] & 0xff) << 16) | ((body[2] & 0xff) << 8) | (body[3] & 0xff);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		synchronized (GameServer.class) {
			Message ans = answer(new Message(id, Arrays.copyOfRange(body, 4, body.length)), sid);
			// no answer: an empty body; pushes wait for the next answer
			if (ans != null) {
				Message.write(out, ans);
				Vector v = sid == null ? null : (Vector) pushes.remove(sid);
				for (int i = 0; v != null && i < v.size(); i++) {
					Message.write(out, (Message) v.elementAt(i));
				}
			}
		}
		ex.sendResponseHeaders(200, bos.size() == 0 ? -1 : bos.size());
		bos.writeTo(ex.getResponseBody());
		ex.close();
	}

	private static Message answer(Message req, String sid) throws IOException {
		if (req.getId() / 1000 == 30) {
			return BattleServer.answer(req, sid); // 战斗
		}
		// 竞技场、团队副本、佣兵
		int id = req.getId();
		if (id >= 32000 && id < 32010 || id >= 14536 && id <= 14539 || id >= 12520 && id <= 12530) {
			return ArenaServer.answer(req, sid);
		} else if (id >= 32010 && id < 32020) {
			return TeamBossServer.answer(req, sid);
		} else if (id >= 32020 && id < 32030) {
			return MercenaryServer.answer(req, sid);
		} else if (SocialServer.answers(id)) {
			return SocialServer.answer(req, sid); // 广告、搭讪、城市、婚礼、名片、挑战任务
		}
		// 攻略
		if (id >= 16009 && id <= 16016 || id == MsgHandler.MSG_PET_RAIDERS_DETAIL) {
			return RaidersServer.answer(req, sid);
		} else if (IdentityPayServer.answers(id)) {
			return IdentityPayServer.answer(req, sid);
		} else if (EscortServer.answers(id)) {
			return EscortServer.answer(req, sid); // 护送
		}
		Message a = new Message(req.getId());
		switch (req.getId()) {
		case MsgHandler.MSG_LOGIN: {
			String name = req.getString();
			String pwd = req.getString();
			if (name.length() == 0) {
				a.putByte((byte) -1);
				a.putString("请输入账号");
				break;
			}
			if (accounts.get(name) == null) {
				accounts.put(name, pwd);
			}
			if (!pwd.equals(accounts.get(name))) {
				a.putByte((byte) -1);
				a.putString("密码错误");
				break;
			}
			login(a, name);
			break;
		}
		case MsgHandler.MSG_ANI_RES_LIST: {
			int[] ids = aniIds();
			boolean old = req.getInt() < aniVersion();
			a.putByte((byte) (old ? ids.length : 0));
			for (int i = 0; old && i < ids.length; i++) {
				a.putInt(ids[i]);
			}
			break;
		}
		case MsgHandler.MSG_ANI_RES_GET: {
			req.getInt();
			int resId = req.getInt();
			int[] ids = aniIds();
			Vector files = new Vector();
			File[] all = aniDir().listFiles();
			for (int i = 0; i < all.length; i++) {
				String n = all[i].getName();
				// version.txt goes with the last set, so it is stored only when all sets are
				if (n.startsWith(resId + ".") || n.equals("version.txt") && resId == ids[ids.length - 1]) {
					files.addElement(all[i]);
				}
			}
			a.putBoolean(!files.isEmpty());
			if (!files.isEmpty()) {
				a.putShort((short) files.size());
				for (int i = 0; i < files.size(); i++) {
					File f = (File) files.elementAt(i);
					a.putString(f.getName());
					a.putBytes(Files.readAllBytes(f.toPath()));
				}
			}
			break;
		}
		case MsgHandler.MSG_SPRITE_GET:
			return SpriteServer.answer(req, sid);
		default:
			// rewards
			if (RewardServer.handles(req.getId())) {
				return RewardServer.answer(req, sid);
			}
			if (req.getId() == MsgHandler.MSG_WORLD_ENTER) {
				RewardServer.enterWorld(sid);
			}
			// 登录与角色
			if (req.getId() / 1000 == 29) {
				return LoginServer.answer(req, sid);
			}
			// world
			if (req.getId() >= 28000 && req.getId() < 28100) {
				return WorldServer.answer(req, sid);
			}
			// 背包与物品使用
			if (BagServer.answers(req.getId())) {
				return BagServer.answer(req, sid);
			}
			// pets and the furnace
			if (req.getId() >= 11509 && req.getId() <= 11518 || req.getId() == 15515 || req.getId() == MsgHandler.MSG_PET_DATA) {
				return PetServer.answer(req, sid);
			}
			return null;
		}
		return a;
	}

	/** a new session for account: the login answer (rs 0, session id, line) */
	static void login(Message a, String account) {
		String s = "s" + (++lastSid);
		sessions.put(s, account);
		a.putByte((byte) 0);
		a.putString(s);
		a.putShort((short) 1);
		a.putInt(SocialServer.LOGIN_SETTING);
	}

	private static File aniDir() {
		return new File(System.getProperty("basedir", "."), "stubs/data/ani");
	}

	/** the animation set ids: the numbers the file names start with */
	private static int[] aniIds() {
		String[] names = aniDir().list();
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++) {
			int dot = names[i].indexOf('.');
			try {
				Integer id = Integer.valueOf(names[i].substring(0, dot));
				if (!v.contains(id)) {
					v.addElement(id);
				}
			} catch (NumberFormatException e) {
			}
		}
		int[] ids = new int[v.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Integer) v.elementAt(i)).intValue();
		}
		Arrays.sort(ids);
		return ids;
	}

	private static int aniVersion() throws IOException {
		String s = new String(Files.readAllBytes(new File(aniDir(), "version.txt").toPath()), "UTF-8");
		return Integer.parseInt(s.substring(0, s.indexOf(',')));
	}
}
