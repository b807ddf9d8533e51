/*
 * Stand-in for the game server's escort (护送; the real one is not rebuilt): the escort NPC in the
 * village, one route of points with a branch, the escort's moves along its ways and the end with
 * its reward. GameServer.answer hands it MsgHandler.MSG_ESCORT_*.
 */
package com.hz.stub;

import com.hz.core.Item;
import com.hz.core.NewEscortPoint;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;

import java.util.Hashtable;
import java.util.Vector;

public class EscortServer {
	/** the route on the 320x480 route screen: x, y, then the ids it leads to; the start 0, the end 4 */
	static final int[][] ROUTE = { { 160, 400, 1, 2 }, { 80, 300, 3 }, { 240, 300, 3 }, { 160, 200, 4 }, { 160, 100 } };
	static final int REWARD_COPPER = 200;
	/** a player's escort: the points passed, the escort's point */
	static class Escort {
		boolean[] passed = new boolean[ROUTE.length];
		int at;
	}

	/** sid -> Escort */
	static Hashtable escorts = new Hashtable();

	static boolean answers(int id) {
		return id == MsgHandler.MSG_ESCORT_START || id == MsgHandler.MSG_ESCORT_MOVE;
	}

	/** the escort NPC (once) */
	static synchronized void addNpc() {
		if (WorldServer.getNpc(1301) == null) {
			WorldServer.npc(1301, 1, "护送商人", 2001, 2, 14, "请护送商队前往目的地。", 0).button("护送", UIAction.BUTTON_ESCORT);
		}
	}

	static Message answer(Message req, String sid) {
		Message a = new Message(req.getId());
		Escort e = (Escort) escorts.get(sid);
		if (req.getId() == MsgHandler.MSG_ESCORT_START) {
			// a new escort from the start
			escorts.put(sid, e = new Escort());
			e.passed[0] = true;
			a.putByte((byte) 0);
			a.putByte((byte) ROUTE.length);
			for (int i = 0; i < ROUTE.length; i++) {
				point(a, i, e);
			}
			a.putInt(e.at);
			return a;
		}
		int to = req.getInt();
		if (e == null || !leads(e.at, to)) {
			a.putByte((byte) -1);
			a.putString(e == null ? "你没有在护送" : "不能前往");
			return a;
		}
		int from = e.at;
		e.at = to;
		e.passed[to] = true;
		a.putByte((byte) 0);
		a.putByte((byte) 2);
		point(a, from, e);
		point(a, to, e);
		boolean end = ROUTE[to].length == 2;
		a.putBoolean(end);
		if (end) {
			escorts.remove(sid);
			// processAddItemMsg's block: the 铜币 and a 回春丹
			WorldServer.Role r = WorldServer.getRole(sid);
			Item drop = (Item) ((Vector) WorldServer.shops.get(new Integer(1))).elementAt(0);
			r.money3 += REWARD_COPPER;
			WorldServer.addItem(r, drop, 1);
			a.putByte((byte) 2);
			a.putByte(MsgHandler.ADD_MONEY3);
			a.putInt(REWARD_COPPER);
			a.putByte(MsgHandler.ADD_ITEM);
			a.putShort((short) 1);
			WorldServer.writeBagItem(a, BattleServer.findItem(r, drop.id));
		}
		return a;
	}

	static boolean leads(int from, int to) {
		for (int k = 2; k < ROUTE[from].length; k++) {
			if (ROUTE[from][k] == to) {
				return true;
			}
		}
		return false;
	}

	/** NewEscortPoint.fromNewEscortPoint's layout; a passed point's icon: passed, or the escort's point */
	static void point(Message a, int i, Escort e) {
		a.putInt(i);
		a.putByte(i == e.at ? NewEscortPoint.STATUS_NEXT_PASS : NewEscortPoint.STATUS_PASS);
		a.putShort((short) ROUTE[i][0]);
		a.putShort((short) ROUTE[i][1]);
		a.putBoolean(e.passed[i]);
		a.putByte((byte) (ROUTE[i].length - 2));
		for (int k = 2; k < ROUTE[i].length; k++) {
			a.putByte((byte) ROUTE[i][k]);
		}
	}
}
