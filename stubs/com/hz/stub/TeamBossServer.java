/*
 * Stand-in for the game server's team instance (团队副本; the real one is not rebuilt): entry with
 * its boss groups, fights against a group, the 5-second refresh, the end push with the honour
 * points, leaving. GameServer.answer hands it the ids MsgHandler.MSG_TEAMBOSS_*.
 */
package com.hz.stub;

import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.util.Hashtable;

public class TeamBossServer {
	/** one player's instance */
	static class Instance {
		long end;
		int score;
		byte fighting = -1;
		/** per boss: level, groups left */
		byte[] levels = { 28, 38, 48, 58 };
		short[] nums = { 3, 2, 2, 1 };
	}

	static final int STAY_MS = 15 * 60 * 1000;
	/** sid -> Instance */
	static Hashtable instances = new Hashtable();

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Instance t = (Instance) instances.get(sid);
		switch (req.getId()) {
		case MsgHandler.MSG_TEAMBOSS_START: {
			Message p = new Message(MsgHandler.MSG_TEAMBOSS_INFO);
			if (t != null) {
				p.putByte((byte) -1);
				p.putString("你已经在团队副本中");
			} else {
				instances.put(sid, t = new Instance());
				t.end = System.currentTimeMillis() + STAY_MS;
				p.putByte((byte) 0);
				p.putInt((int) (t.end - System.currentTimeMillis()));
				p.putInt(t.score);
				p.putByte(t.fighting);
				p.putByte((byte) t.levels.length);
				for (int i = 0; i < t.levels.length; i++) {
					p.putByte((byte) (i + 1));
					p.putByte(t.levels[i]);
					p.putShort(t.nums[i]);
				}
			}
			GameServer.push(sid, p);
			break;
		}
		case MsgHandler.MSG_TEAMBOSS_REFRESH:
			if (t == null) {
				a.putByte((byte) 1);
			} else if (System.currentTimeMillis() > t.end || left(t) == 0) {
				instances.remove(sid);
				Message p = new Message(MsgHandler.MSG_TEAMBOSS_OVER);
				p.putBoolean(left(t) == 0);
				p.putInt(left(t) == 0 ? 2 * t.score : t.score);
				GameServer.push(sid, p);
				a.putByte((byte) (left(t) == 0 ? 1 : 2));
			} else {
				a.putByte((byte) 0);
				a.putInt((int) (t.end - System.currentTimeMillis()));
				a.putInt(t.score);
				a.putByte((byte) (t.fighting + 1));
				a.putByte((byte) t.levels.length);
				for (int i = 0; i < t.levels.length; i++) {
					a.putByte((byte) (i + 1));
					a.putShort(t.nums[i]);
				}
			}
			break;
		case MsgHandler.MSG_TEAMBOSS_FIGHT: {
			int i = req.getByte() - 1;
			if (t == null || i < 0 || i >= t.nums.length || t.nums[i] <= 0) {
				return a;
			}
			t.fighting = (byte) i;
			// one group: monsters matched to the role's level
			return ArenaServer.battleAnswer(a, sid, 2, "怪物军团", WorldServer.getRole(sid).level, 1232);
		}
		case MsgHandler.MSG_TEAMBOSS_NOT_FIGHT:
			if (t != null) {
				t.fighting = -1;
			}
			break;
		case MsgHandler.MSG_TEAMBOSS_QUIT:
			instances.remove(sid);
			break;
		default:
			return null;
		}
		return a;
	}

	/** the battle against the group fought ended: a win kills one group and scores its level */
	static void battleOver(String sid, boolean win) {
		Instance t = (Instance) instances.get(sid);
		if (t != null && t.fighting >= 0) {
			if (win && t.nums[t.fighting] > 0) {
				t.nums[t.fighting]--;
				t.score += t.levels[t.fighting];
			} else if (!win) {
				instances.remove(sid);
			}
		}
	}

	static int left(Instance t) {
		int n = 0;
		for (int i = 0; i < t.nums.length; i++) {
			n += t.nums[i];
		}
		return n;
	}
}
