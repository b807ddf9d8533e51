/*
 * Holds the world's shared state in statics (my player, the current map, its NPCs, the other
 * players and their chat bubbles) and drives it frame by frame. On the world stage each frame runs
 * doWorldFrame: logic moves the models and reports my cell, then paint draws the map, the weather,
 * the bubbles and the HUD. Entering and jumping replace the whole map state at once through
 * fromWorldData. Pushes dispatched by MsgHandler add, move or remove other players and add chat
 * lines. Requests made here block in MsgHandler.waitForRequest, which keeps running frames, so the
 * busy flag holds the world's own logic still during those waits.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.core.ChargeActivity;
import com.hz.core.CostReward;
import com.hz.core.Furnace;
import com.hz.core.GuideManager;
import com.hz.core.Item;
import com.hz.core.MessageFrame;
import com.hz.core.NewEscortPoint;
import com.hz.core.OnLineReWard;
import com.hz.core.PetComposite;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.Skill;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏世界: my player, the map, its NPCs and other players; entering the world and busy maps
 * (one request each, answered with the map's data), the world stage's frame, and the shop.
 */
public class GameWorld {
	/**
	 * Null until doEnterWorld has run; doWorldFrame does nothing while this or gameMap is null.
	 */
	public static Player myPlayer;
	/**
	 * Replaced whole by fromWorldData; the escort route carries over to the new map only while an
	 * escort is running.
	 */
	public static GameMap gameMap;
	/** the other players on the map (Model) */
	public static Vector otherModels = new Vector();
	/**
	 * May be null before the first map arrives, so every loop over it checks for null first.
	 */
	static NPC[] npcList;
	/** the shop of the NPC talked to last (its features send it with their requests) */
	public static short shopID;
	/** 渠道编号 (sent with the ad requests) */
	public static int CP_ID;
	/** the login's setting bits (isLoginSetting) */
	public static int loginSetting;
	/** speech bubbles over the speakers: model -> MessageFrame */
	static Hashtable chatFrames = new Hashtable();
	/** the cell last reported to the server */
	private static int reportGx = -1, reportGy = -1;
	/**
	 * Raised around the blocking jump, NPC and escort requests. waitForRequest keeps running
	 * frames, so while this is true logic skips input, movement and the cell check.
	 */
	private static boolean busy;

	// ---------------------------------------------------------------- stages

	/** 13 reloads the world data, then 20; the others are the features' stages */
	public static void changeStage(int stage) {
		GameCanvas.gStage = stage;
		// Entering stage 20 starts the guide every time, including after a world reload through
		// stage 13.
		if (stage == 20) {
			GuideManager.doRunGuideManager();
		}
	}

	/** The world stage's frame: logic, then the map, the models, the HUD and the ticker. */
	public static void doWorldFrame(Graphics g) {
		if (myPlayer == null || gameMap == null) {
			return;
		}
		// Logic runs before paint, so the map offset is taken from the positions moved in this
		// frame.
		logic();
		paint(g);
	}

	private static void logic() {
		// a jump or an NPC's dialog on its way: frames run, the world waits
		if (!busy) {
			WorldPanel.handleKey(GameCanvas.keyCode, GameCanvas.keyCode);
			myPlayer.logic();
			// Each pet moves right after its owner, so it chases the owner's position from this
			// frame.
			followPet(myPlayer);
			for (int i = 0; i < otherModels.size(); i++) {
				Model m = (Model) otherModels.elementAt(i);
				m.logic();
				followPet(m);
			}
			for (int i = 0; npcList != null && i < npcList.length; i++) {
				npcList[i].logic();
			}
			// This runs after every model has moved, so the report uses my final cell of the
			// frame.
			checkMyCell();
		}
		WorldMessage.logic();
		Weather.logic();
		PlayerTurnMonster.doUpdateUITime();
		com.hz.core.Advertisement.doClearGameAd();
		// rewards: the online reward's countdown
		if (OnLineReWard.isShowIcon && OnLineReWard.onLineReWardInit != null) {
			OnLineReWard.onLineReWardInit.doUpdateTime();
		}
	}

	/** the pet walks behind its owner */
	private static void followPet(Model m) {
		Model pet = m.getPet();
		if (pet != null) {
			// The target is 16 pixels left of the owner, and each axis is clamped to plus or minus
			// the speed. With a speed of 4, the owner at px 100 and the pet at 60, dx = 100 - 16 -
			// 60 = 24 is clamped to 4, so the pet closes the gap over several frames.
			int dx = m.getPx() - 16 - pet.getPx(), dy = m.getPy() - pet.getPy();
			int speed = Control.DEFAULT_MOVE_SPEED;
			pet.move(Math.max(-speed, Math.min(speed, dx)), Math.max(-speed, Math.min(speed, dy)));
		}
	}

	/** A new cell is reported to the server; a jump point's cell jumps (Control.createJumpMap). */
	private static void checkMyCell() {
		int gx = myPlayer.getGx(), gy = myPlayer.getGy();
		// While controls are still queued for my player, the cell stays unreported until they are
		// done. The same cell is never reported twice in a row.
		if (gx == reportGx && gy == reportGy || !myPlayer.isControlListEmpty()) {
			return;
		}
		reportGx = gx;
		reportGy = gy;
		short[] jump = gameMap.getJump(gx, gy);
		if (jump != null) {
			// Drops the pending tap-walk so it does not carry on once the jump is queued.
			WorldPanel.clearMyMove();
			myPlayer.addControl(Control.createJumpMap(jump[0], jump[1], jump[2]));
		} else {
			// Sent without waiting. Its empty answer is dispatched by id and falls to dispatch's
			// default case.
			Message msg = new Message(MsgHandler.MSG_WORLD_MOVE);
			msg.putByte((byte) gx);
			msg.putByte((byte) gy);
			MsgHandler.sendRequest(msg);
		}
	}

	/**
	 * The draw order sets the layering: map, weather and bubbles first, then the HUD panel and the
	 * bottom ticker on top.
	 */
	private static void paint(Graphics g) {
		gameMap.updateOffset(myPlayer);
		gameMap.draw(g);
		Weather.draw(g);
		for (Enumeration e = chatFrames.keys(); e.hasMoreElements();) {
			Model m = (Model) e.nextElement();
			MessageFrame f = (MessageFrame) chatFrames.get(m);
			// A frame whose logic returns true has run its time and is removed. The frame of a
			// speaker who left the map stays undrawn until then.
			if (f.logic()) {
				chatFrames.remove(m);
			} else if (m == myPlayer || otherModels.contains(m)) {
				// The bubble is anchored at the top centre of the sprite standing in its 24-pixel
				// cell. A 60-pixel sprite at py 100 gives y = 100 + 24 - 60 = 64, plus the map
				// offset, and x = px + 12. Without a sprite, h is 24, which puts the anchor at the
				// top of the cell.
				int h = m.getPlayerSprite() == null ? 24 : m.getPlayerSprite().getHeight();
				f.doUpdate(m.getPx() + GameMap.offsetLeftX + 12, m.getPy() + GameMap.offsetTopY + 24 - h, 2);
			}
		}
		if (WorldPanel.gameworldPanelUI != null) {
			WorldPanel.gameworldPanelUI.draw(g);
		}
		WorldMessage.paintBottomUIMsg(g);
	}

	/** over the open layers */
	public static void paintTop(Graphics g) {
		// Only on the world stage; the other stages leave the upper ticker undrawn.
		if (GameCanvas.gStage == 20) {
			WorldMessage.paintUpUIMsg(g);
		}
	}

	// ---------------------------------------------------------------- entering, busy

	/**
	 * 进入世界 (stage 13 too): one request; the answer is my player (Player.fromBytes) and the map's
	 * data (fromWorldData). Then the map sprites, the HUD, and stage 20. False when it failed.
	 */
	public static boolean doEnterWorld() {
		Message msg = new Message(MsgHandler.MSG_WORLD_ENTER);
		if (!MsgHandler.waitForRequest(msg)) {
			return false;
		}
		Message rs = MsgHandler.getReceiveMsg();
		// The reads below follow MSG_WORLD_ENTER's order exactly: result byte, player, lock flag,
		// map data. Reading them in any other order would misparse everything after.
		if (rs.getByte() < 0) {
			UIHandler.errorMessage(rs.getString());
			return false;
		}
		// The current myPlayer (null on first entry) is passed in, and the returned player
		// replaces it.
		myPlayer = Player.fromBytes(myPlayer, rs);
		myPlayer.refreshWorldSprite();
		SafeLock.isLocked = rs.getBoolean();
		// Any earlier verification is dropped, so the safe lock asks again after each entry.
		SafeLock.isVerified = false;
		// A map that fails to load returns before the HUD and the stage change, so the caller's
		// screen stays as it was.
		if (!fromWorldData(rs)) {
			return false;
		}
		WorldMessage.getInstance();
		WorldPanel.gameworldPanelUI = UIHandler.createWorldPanelUI();
		changeStage(20);
		return true;
	}

	/** 跳地图: asks the server to move my player to the map's cell; the answer is that map's data. */
	public static void doJumpMap(int mapID, byte gx, byte gy) {
		Message msg = new Message(MsgHandler.MSG_WORLD_JUMP);
		msg.putInt(mapID);
		msg.putByte(gx);
		msg.putByte(gy);
		// Raised for the wait only; the finally clears it even if reading the answer throws.
		busy = true;
		try {
			if (MsgHandler.waitForRequest(msg)) {
				Message rs = MsgHandler.getReceiveMsg();
				if (rs.getByte() < 0) {
					// A refusal becomes a ticker prompt, and the player stays on the current map.
					WorldMessage.addPromptMsg(rs.getString());
				} else {
					fromWorldData(rs);
				}
			}
		} finally {
			busy = false;
		}
	}

	/**
	 * The map's data: short map id; byte gx, gy (my cell); byte n, n x NPC (int id; string name;
	 * byte npcType; int icon1; byte gx, gy); byte n, n x other player (int id; string name; byte
	 * sex, job, level; int icon1, icon2, icon3; byte gx, gy). Loads the map and its sprites.
	 */
	static boolean fromWorldData(Message rs) {
		// The map is loaded first. A null map returns before anything else is read or changed,
		// leaving the old world intact.
		GameMap map = GameMap.loadMap(rs.getShort());
		if (map == null) {
			return false;
		}
		// Java evaluates arguments left to right, so the first byte is gx and the second is gy.
		myPlayer.setPosition(rs.getByte(), rs.getByte());
		// Moves pending from the old map are dropped together with the tap target.
		myPlayer.clearAutoMoveList();
		WorldPanel.clearMyMove();
		// The pet is placed on my cell, so it does not walk over from where it stood on the old
		// map.
		if (myPlayer.getPet() != null) {
			myPlayer.getPet().setPosition(myPlayer.getGx(), myPlayer.getGy());
		}
		// Everything is read into locals first and swapped in afterwards, so logic and paint never
		// see a half-built map.
		NPC[] npcs = new NPC[rs.getByte()];
		for (int i = 0; i < npcs.length; i++) {
			NPC npc = new NPC();
			npc.setId(rs.getInt());
			npc.setName(rs.getString());
			npc.npcType = rs.getByte();
			npc.setIcon1(rs.getInt());
			npc.setPosition(rs.getByte(), rs.getByte());
			npcs[i] = npc;
		}
		Vector others = new Vector();
		for (int i = rs.getByte(); i > 0; i--) {
			others.addElement(readOtherPlayer(rs));
		}
		// The route carries over only while an escort runs; otherwise the new map starts without
		// one.
		if (gameMap != null && GameCanvas.escortStatus) {
			// 护送中: the route stays over the reloaded world
			map.escortPoints = gameMap.escortPoints;
			map.escortPoint = gameMap.escortPoint;
		}
		gameMap = map;
		npcList = npcs;
		otherModels = others;
		chatFrames.clear();
		// Marks the arrival cell as already reported. Arriving on a jump cell then does not jump
		// again at once, and the server is not told the cell it placed me on.
		reportGx = myPlayer.getGx();
		reportGy = myPlayer.getGy();
		FragmentData.doMapSpriteRequest(true, true);
		for (int i = 0; i < npcs.length; i++) {
			npcs[i].setPlayerSprite(npcs[i].createSprite(false));
		}
		return true;
	}

	/**
	 * The read order must match both the player entries of the map data and the MSG_PLAYER_MOVE
	 * push, which share this layout.
	 */
	static Player readOtherPlayer(Message rs) {
		Player p = new Player();
		p.setId(rs.getInt());
		p.setName(rs.getString());
		p.setSex(rs.getByte());
		p.setJob(rs.getByte());
		p.setLevel(rs.getByte());
		p.setIcon1(rs.getInt());
		p.setIcon2(rs.getInt());
		p.setIcon3(rs.getInt());
		p.setPosition(rs.getByte(), rs.getByte());
		p.refreshWorldSprite();
		return p;
	}

	/** push: another player came (or moved): the other player's layout; a new cell walks there */
	public static void doPlayerMoveMsg(Message m) {
		// The whole layout is read even for a known player, so the message is consumed in order;
		// only the cell is used in that case.
		Player p = readOtherPlayer(m);
		Model old = getModel(p.getId());
		if (old == null) {
			otherModels.addElement(p);
		} else if (old != myPlayer) {
			old.addControl(Control.createMoveTo(old.getId(), p.getGx(), p.getGy()));
		}
	}

	/** push: int id of a player who left the map */
	public static void doPlayerLeaveMsg(Message m) {
		Model old = getModel(m.getInt());
		// A leave push never removes my own player.
		if (old != myPlayer) {
			otherModels.removeElement(old);
		}
	}

	public static final byte NPC_DIALOG = 1;

	/**
	 * NPC.doNpc's request; the answer: short shop id; string text; byte n, n x (string label, int
	 * button id), shown in an area window (sub-type NPC_DIALOG) whose buttons go to doMenuButton.
	 */
	public static boolean doNpcDialog(NPC npc, Message msg) {
		// busy covers only the wait; the dialog window is built after it has been cleared.
		busy = true;
		try {
			if (!MsgHandler.waitForRequest(msg)) {
				return false;
			}
		} finally {
			busy = false;
		}
		Message rs = MsgHandler.getReceiveMsg();
		// The NPC's shop id is kept even when the NPC has no shop buttons; later shop, buy and
		// sell requests send it.
		shopID = rs.getShort();
		String text = rs.getString();
		String[] labels = new String[rs.getByte()];
		Vector buttons = new Vector();
		for (int i = 0; i < labels.length; i++) {
			labels[i] = rs.getString();
			// Button ids are boxed because a Vector holds objects. Label i pairs with element i of
			// buttons.
			buttons.addElement(new Integer(rs.getInt()));
		}
		UIHandler.createAreaMessageWin(npc.getName() + "：" + text, labels, buttons, UIAction.getUIActionInstance(),
				NPC_DIALOG, null);
		return true;
	}

	// ---------------------------------------------------------------- 护送

	/** the image set of the route's points: not passed, passed, where the escort stands */
	public static final int ESCORT_ICONS = 960;

	/** 护送 (the escort NPC's button): the route's points on the map, the escort at its point; taps go to them */
	public static void doEscortStart() {
		if (!MsgHandler.waitForRequest(new Message(MsgHandler.MSG_ESCORT_START))) {
			return;
		}
		Message rs = MsgHandler.getReceiveMsg();
		if (rs.getByte() < 0) {
			UIHandler.alertMessage(rs.getString());
			return;
		}
		NewEscortPoint[] points = new NewEscortPoint[rs.getByte()];
		for (int i = 0; i < points.length; i++) {
			points[i] = readEscortPoint(rs);
		}
		// The points are installed before the escort's current point is looked up by id among
		// them.
		gameMap.escortPoints = points;
		gameMap.escortPoint = gameMap.getEscortPoint(rs.getInt());
		// This flag is what makes fromWorldData keep the route across map reloads.
		GameCanvas.escortStatus = true;
	}

	/** the escort to point p (GameMap.handleEscortMouse): the points' new state; at the end the reward and walking again */
	public static void doEscortMove(NewEscortPoint p) {
		Message msg = new Message(MsgHandler.MSG_ESCORT_MOVE);
		msg.putInt(p.id);
		busy = true;
		try {
			if (!MsgHandler.waitForRequest(msg)) {
				return;
			}
		} finally {
			busy = false;
		}
		Message rs = MsgHandler.getReceiveMsg();
		if (rs.getByte() < 0) {
			UIHandler.alertMessage(rs.getString());
			return;
		}
		GameMap map = gameMap;
		// Each changed point replaces the entry with its id; an id that is not on the route is
		// dropped.
		for (int n = rs.getByte(); n > 0; n--) {
			NewEscortPoint q = readEscortPoint(rs);
			for (int i = 0; i < map.escortPoints.length; i++) {
				if (map.escortPoints[i].id == q.id) {
					map.escortPoints[i] = q;
				}
			}
		}
		// The escort now stands at p. It is looked up again because p's entry may just have been
		// replaced.
		map.escortPoint = map.getEscortPoint(p.id);
		// The end flag comes before the add-item block, which is present only when the flag is
		// true.
		if (rs.getBoolean()) {
			String gain = MsgHandler.processAddItemMsg(rs, 2);
			map.escortPoints = null;
			map.escortPoint = null;
			GameCanvas.escortStatus = false;
			UIHandler.updateWorldPlayerInfoUI();
			UIHandler.alertMessage("护送完成！" + (gain.length() > 0 ? "\n获得：" + gain : ""));
		}
	}

	private static NewEscortPoint readEscortPoint(Message rs) {
		// Each point is built with the screen size, and all points share one image set.
		NewEscortPoint p = NewEscortPoint.fromNewEscortPoint(rs, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		p.imgSet = GameView.getImageSet(ESCORT_ICONS);
		return p;
	}

	// ---------------------------------------------------------------- lookups

	/** my player or another player on the map */
	public static Model getModel(int id) {
		// My own id is checked first, so pushes about me never reach otherModels.
		if (myPlayer != null && myPlayer.getId() == id) {
			return myPlayer;
		}
		for (int i = 0; i < otherModels.size(); i++) {
			Model m = (Model) otherModels.elementAt(i);
			if (m.getId() == id) {
				return m;
			}
		}
		return null;
	}

	public static NPC[] getNPCList() {
		return npcList;
	}

	/** the NPC standing on the cell */
	public static NPC getNPC(int gx, int gy) {
		for (int i = 0; npcList != null && i < npcList.length; i++) {
			if (npcList[i].getGx() == gx && npcList[i].getGy() == gy) {
				return npcList[i];
			}
		}
		return null;
	}

	/** the NPC under the map pixel: its cell, or its sprite above the cell */
	public static NPC getPointCheckNPC(int px, int py) {
		for (int i = 0; npcList != null && i < npcList.length; i++) {
			NPC npc = npcList[i];
			// The hit box is the 24-pixel cell, extended upward to the sprite's height but never
			// shorter than the cell. A 60-pixel sprite at (48, 96) accepts x from 48 to 71 and y
			// from 96 + 24 - 60 = 60 to 119.
			int h = npc.getPlayerSprite() == null ? 24 : Math.max(24, npc.getPlayerSprite().getHeight());
			if (px >= npc.getPx() && px < npc.getPx() + 24 && py >= npc.getPy() + 24 - h && py < npc.getPy() + 24) {
				return npc;
			}
		}
		return null;
	}

	public static NPC getNpcByID(short id) {
		// The cast holds because the other overload only returns entries of npcList.
		return (NPC) getNpcByID(id, false);
	}

	/** isVisible: only a visible NPC */
	public static Model getNpcByID(int id, boolean isVisible) {
		for (int i = 0; npcList != null && i < npcList.length; i++) {
			// With isVisible false, an invisible NPC is returned as well.
			if (npcList[i].getId() == id && (!isVisible || npcList[i].isVisible())) {
				return npcList[i];
			}
		}
		return null;
	}

	/** the cells' directions (Byte) from one cell to another; isNear: as far as a tap walks */
	public static Vector searchPath(int gx, int gy, int tgx, int tgy, boolean isNear) {
		if (gameMap == null) {
			return new Vector();
		}
		// The last argument caps the search: 24 for a tap, otherwise the map's cell count, for
		// example 30 columns by 20 rows gives 600.
		return gameMap.findPath(gx, gy, tgx, tgy, isNear ? 24 : gameMap.mapColumns * gameMap.mapRows);
	}

	/** pixels a frame */
	public static int getSpeed(Player p) {
		return Control.DEFAULT_MOVE_SPEED;
	}

	public static boolean isLoginSetting(int bit) {
		// Tests one flag of the login settings. With settings 24 and bit 8, 24 & 8 = 8, so the
		// result is true; bit 2 gives 0, so false.
		return (loginSetting & bit) != 0;
	}

	public static boolean isVip(Player p) {
		// A null player counts as not VIP.
		return p != null && p.getVipLevel() > 0;
	}

	public static int getPlayerID() {
		// Returns -1 before the world is entered; doChatMsg compares sender ids against this
		// value.
		return myPlayer == null ? -1 : myPlayer.getId();
	}

	public static Skill getSkillById(Vector skills, int id, int level) {
		for (int i = 0; skills != null && i < skills.size(); i++) {
			Skill s = (Skill) skills.elementAt(i);
			// Both the id and the level must match, and the first match in list order wins.
			if (s.id == id && s.level == level) {
				return s;
			}
		}
		return null;
	}

	/** 普通属性: my player's attributes, a line each */
	public static String doViewMyPlayerBuffInfo() {
		Player p = myPlayer;
		if (p == null) {
			return "";
		}
		return "生命：" + p.hp + "/" + p.hpMax + "\n法力：" + p.mp + "/" + p.mpMax + "\n攻击：" + p.atkMin + "-"
				+ p.atkMax + "\n速度：" + p.speed + "\n";
	}

	/**
	 * 套装: asks the server which suit each item belongs to (int item id each) and adds the suit's
	 * text to the item's description.
	 */
	public static void doGetItemSuit(Vector items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		Message msg = new Message(MsgHandler.MSG_ITEM_SUIT);
		// The count goes out as a byte. The answer holds one string per item in the same order, so
		// the loop below pairs them by index.
		msg.putByte((byte) items.size());
		for (int i = 0; i < items.size(); i++) {
			msg.putInt(((Item) items.elementAt(i)).id);
		}
		if (MsgHandler.waitForRequest(msg)) {
			Message rs = MsgHandler.getReceiveMsg();
			for (int i = 0; i < items.size(); i++) {
				String suit = rs.getString();
				Item item = (Item) items.elementAt(i);
				// A suit text already in the description is not appended again, so repeated calls
				// leave a single copy. An empty description takes the suit text alone.
				if (!Tool.isNullText(suit) && (item.desc == null || item.desc.indexOf(suit) < 0)) {
					item.desc = Tool.isNullText(item.desc) ? suit : item.desc + "\n" + suit;
				}
			}
		}
	}

	// ---------------------------------------------------------------- chat

	/** 聊天: a line typed into a form goes to the server, which sends it back to everyone as MSG_CHAT */
	public static void doSendChat() {
		// The unread marker is cleared and the HUD icon refreshed before the form opens.
		ChatMsg.hasNewMsg = false;
		UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
		GameForm f = GameForm.createInputForm(MsgHandler.MSG_CHAT_SEND, "聊天", "说点什么", "", 40,
				javax.microedition.lcdui.TextField.ANY);
		Message line = GameForm.waitForGameForm(f);
		// A null form result or a blank line sends nothing.
		if (line == null) {
			return;
		}
		String text = line.getString();
		if (Tool.isNullText(text)) {
			return;
		}
		Message msg = new Message(MsgHandler.MSG_CHAT_SEND);
		// Channel 0. The line does not appear locally until the server echoes it back as MSG_CHAT.
		msg.putByte((byte) 0);
		msg.putString(text);
		MsgHandler.sendRequest(msg);
	}

	/** push: byte channel; int sender id; string sender name; string text; into the ticker and over the speaker */
	public static void doChatMsg(Message m) {
		byte channel = m.getByte();
		int id = m.getInt();
		String name = m.getString();
		String text = m.getString();
		// Sender id -1 marks a system line, which goes only to the ticker and gets no bubble.
		if (id == -1) {
			WorldMessage.addSystemChat(channel, text);
			return;
		}
		ChatMsg cm = new ChatMsg(channel, id, name, text, (byte) 0);
		// The second argument is false for my own echoed line and true for lines from others.
		ChatMsg.addChatMsg(cm, id != getPlayerID());
		UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
		WorldMessage.addMsg(cm);
		// Only a player on the map gets a bubble. Because the table is keyed by model, a new line
		// replaces the speaker's current bubble.
		Model speaker = getModel(id);
		if (speaker != null) {
			MessageFrame f = new MessageFrame(text, GameCanvas.SCREEN_WIDTH / 3, MessageFrame.TOP_MIDDLE_ALIGN,
					MessageFrame.CSS_ARC_RECT, false);
			// The bubble's lifetime follows the length of the text, through getTimeByStr.
			f.setDrawCount(MessageFrame.getTimeByStr(text));
			chatFrames.put(speaker, f);
		}
	}

	// ---------------------------------------------------------------- shop

	/**
	 * 商店: the shop's goods (request: short shop id; answer: byte kind (0 goods; else a feature's
	 * shop), string name, byte n, n x item attributes (Item.fromBytesAtts2)) in the shop screen
	 * (UI 42, sub-type 0). A feature's shop (the furnace, the pet synthesis) goes to its entry.
	 */
	public static void doBrowseShop(short shopId, UIHandler parent) {
		// Set before the request, so buy and sell from this screen go to the shop being browsed.
		shopID = shopId;
		Message msg = new Message(MsgHandler.MSG_SHOP_BROWSE);
		msg.putShort(shopId);
		if (!MsgHandler.waitForRequest(msg)) {
			return;
		}
		Message rs = MsgHandler.getReceiveMsg();
		byte kind = rs.getByte();
		// The name is read even for a feature shop to keep the message in order; the feature then
		// fetches its own data.
		String name = rs.getString();
		if (kind != SHOP_GOODS) {
			doFeatureShop(kind, shopId);
			return;
		}
		Vector goods = new Vector();
		for (int i = rs.getByte(); i > 0; i--) {
			Item item = new Item();
			Item.fromBytesAtts2(item, rs);
			goods.addElement(item);
		}
		UIHandler.createShopUI(name, goods, parent);
	}

	public static final byte SHOP_GOODS = 0;
	/** 宠物合成, 熔炉 */
	public static final byte SHOP_PET_COMPOSITE = 13, SHOP_FURNACE = 113;

	/** the shops of other kinds: their features add them here */
	static void doFeatureShop(byte kind, short shopId) {
		// Any unknown kind opens nothing.
		switch (kind) {
		// 宠物合成, 熔炉
		case SHOP_PET_COMPOSITE:
			// A null list opens no screen.
			Vector list = PetComposite.doGetPetCompositeShopData();
			if (list != null) {
				UIHandler.createPetCompositeUI(list);
			}
			break;
		case SHOP_FURNACE:
			Furnace.doOpenFurnaceShop(shopId);
			break;
		default:
			break;
		}
	}

	/** a tapped item of the shop screen: bought, or sold in the sell mode, once confirmed */
	public static void doShopItem(UIHandler ui, Item item) {
		// intValue1 of 1 marks sell mode. The sell price shown is half the price, rounded down by
		// integer division: a price of 101 shows 50.
		boolean sell = ui.getUIObject().intValue1 == 1;
		String text = (sell ? "出售" : "购买") + item.name + "，" + (sell ? item.price / 2 : item.price) + Model.getMoneyText(13) + "？";
		// Only a return value of 10 counts as confirmed; any other value drops the action.
		if (UIHandler.waitForTwiceSureUI(GameText.getText(15), text, 3) == 10) {
			if (sell) {
				doSellItem(item);
			} else {
				doBuyItem(item);
			}
		}
	}

	/** 购买: money checked here, then the server; the answer is my money and the item added to the bag */
	public static void doBuyItem(Item item) {
		// The safe lock must be passed first. The local money check then stops a purchase the
		// player cannot pay for before any request goes out.
		if (!SafeLock.doSafeLockVerify() || !Model.checkEnoughMoney(0, 0, item.price)) {
			return;
		}
		Message msg = new Message(MsgHandler.MSG_SHOP_BUY);
		msg.putShort(shopID);
		msg.putInt(item.id);
		doShopAnswer(msg, "购买成功：" + item.name);
	}

	/** 出售: the bag item at its slot goes to the shop for its price */
	public static void doSellItem(Item item) {
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		Message msg = new Message(MsgHandler.MSG_SHOP_SELL);
		msg.putShort(shopID);
		// Selling sends the bag slot, not the item id.
		msg.putShort(item.slotPos);
		doShopAnswer(msg, "出售成功：" + item.name);
	}

	/** answer: byte rs (<0: string error); int money1, money2, money3; short n, n x bag item (Item.fromBytes) */
	private static void doShopAnswer(Message msg, String ok) {
		if (!MsgHandler.waitForRequest(msg)) {
			return;
		}
		Message rs = MsgHandler.getReceiveMsg();
		// A refusal leaves the money and the bag as they were.
		if (rs.getByte() < 0) {
			UIHandler.alertMessage(rs.getString());
			return;
		}
		myPlayer.money1 = rs.getInt();
		myPlayer.money2 = rs.getInt();
		myPlayer.money3 = rs.getInt();
		Vector items = new Vector();
		for (int i = rs.getShort(); i > 0; i--) {
			Item item = new Item();
			Item.fromBytes(item, rs);
			items.addElement(item);
		}
		// The bag is rebuilt from the full list that comes back, not changed item by item.
		myPlayer.bag.initBagItem(items);
		WorldMessage.addPromptMsg(ok);
		// An open shop screen is refreshed to show the new bag and money.
		UIHandler ui = UIHandler.getUIByType(42, 0);
		if (ui != null) {
			UIHandler.updateDataToShopItemUI(ui);
		}
		UIHandler.updateWorldPlayerInfoUI();
	}

	// ---------------------------------------------------------------- HUD menu

	/** 功能菜单: the features a player opens himself (button ids for UIAction.doMenuButton) */
	public static void doOpenFunctionMenu() {
		// menu and events grow in step, so each label's index maps to its button id.
		Vector menu = new Vector(), events = new Vector();
		Tool.addChoiceMenu(menu, "聊天", events, UIAction.BUTTON_CHAT);
		Tool.addChoiceMenu(menu, "安全锁", events, UIAction.BUTTON_SAFE_LOCK);
		// features add their entries here
		Tool.addChoiceMenu(menu, "攻略", events, UIAction.BUTTON_RAIDERS);
		Tool.addChoiceMenu(menu, "身份验证", events, UIAction.BUTTON_IDENTIFY);
		Tool.addChoiceMenu(menu, "充值", events, UIAction.BUTTON_QQ_RECHARGE);
		// rewards (充值活动 and 消费返利 while the server has them open)
		Tool.addChoiceMenu(menu, "活动", events, UIAction.BUTTON_ACTIVITY);
		Tool.addChoiceMenu(menu, "提升实力", events, UIAction.BUTTON_GAME_UPGRADE);
		Tool.addChoiceMenu(menu, "登录奖励", events, UIAction.BUTTON_LOGIN_REWARD);
		// These two entries follow the open flags set by the MSG_REWARD_OPEN push.
		if (ChargeActivity.isChargeActivityOpen) {
			Tool.addChoiceMenu(menu, "充值活动", events, UIAction.BUTTON_CHARGE_ACTIVITY);
		}
		if (CostReward.isCostRewardOPen) {
			Tool.addChoiceMenu(menu, "消费返利", events, UIAction.BUTTON_COST_REWARD);
		}
		Tool.addChoiceMenu(menu, "充值说明", events, UIAction.BUTTON_PAY_DESCRIBE);
		Tool.addChoiceMenu(menu, "宠物", events, UIAction.BUTTON_PET);
		// The last entry carries event -1 and opens no feature.
		Tool.addChoiceMenu(menu, GameText.getText(4), events, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menu), events, -1, UIAction.getUIActionInstance(),
				(short) 1, null);
	}
}
