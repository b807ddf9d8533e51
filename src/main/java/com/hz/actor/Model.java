/*
 * The base actor for everything placed in the world. It holds identity, look (three icon ids),
 * team, two flag words and a pixel position on a 24-pixel grid. Each frame, logic() runs the head
 * of controlList until that step reports finished, then drops it, and sets the standing pose when
 * the queue is empty. The direction chooses the animation and decides whether side frames are
 * mirrored. Static helpers check and set the main player's three currencies. Mercenaries live in
 * an array that is rebuilt on every add or remove.
 */
package com.hz.actor;

import java.util.Vector;

import com.hz.main.Control;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

/**
 * 所有角色的基类：NPC、怪物、玩家、宠物、佣兵。
 * 位置以像素计(px, py为所在格子的左上角)，一格24像素。
 */
public class Model {
	public static final byte TYPE_NPC = 1, TYPE_MONSTER = 2, TYPE_PLAYER = 3, TYPE_PET = 4, TYPE_MERCENARY = 5;
	public static final int CELL = 24;
	/** 方向(同WorldPanel.getDirByMovePixels)：右、左、下、上、左上、左下、右上、右下 */
	public static final byte DIR_RIGHT = 0, DIR_LEFT = 1, DIR_DOWN = 2, DIR_UP = 3;
	/** 世界中的动画：站立、行走各分朝下、朝上、朝侧面(朝左，朝右时翻转) */
	public static final int ANI_STAND_DOWN = 0, ANI_MOVE_DOWN = 1, ANI_STAND_UP = 2, ANI_MOVE_UP = 3, ANI_STAND_SIDE = 4,
			ANI_MOVE_SIDE = 5;
	/** 每种方向一步的x、y */
	private static final byte[][] DIR_STEP = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 }, { -1, -1 }, { -1, 1 }, { 1, -1 }, { 1, 1 } };

	public int id;
	public String name = "";
	public int icon1, icon2, icon3;
	public int level;
	public byte job, sex;
	public String title;
	/** 摆摊时的店名 */
	public String shopName;
	/** 1摆摊，50至52战斗中 */
	public int mode;
	/** 玩家设置位：如16777216不显示其他玩家，2097152不显示名字 */
	public int setting;
	/** 状态位：1移动过，16佣兵完整数据已取得，256不显示宠物，524288不显示 */
	public int tabStatus;
	/** 队长编号(队长自己的也是)，0为不在队伍中 */
	public int leaderID;
	public GameSprite playerSprite;
	public Model pet;
	public Model[] merList;
	/** 世界中要依次执行的步骤(Control)，头一个执行完即去掉 */
	public Vector controlList = new Vector();
	protected byte type;
	protected byte dir = DIR_DOWN;
	protected int px, py;

	public Model(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon1() {
		return icon1;
	}

	public void setIcon1(int icon) {
		icon1 = icon;
	}

	public void setIcon2(int icon) {
		icon2 = icon;
	}

	public void setIcon3(int icon) {
		icon3 = icon;
	}

	public byte getJob() {
		return job;
	}

	public void setJob(byte job) {
		this.job = job;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public int getMode() {
		return mode;
	}

	public boolean isShopMode() {
		return mode == 1;
	}

	public boolean isSettingBit(int bit) {
		return (setting & bit) != 0;
	}

	public boolean isTabStatus(int bit) {
		return (tabStatus & bit) != 0;
	}

	public void setTabStatus(boolean on, int bit) {
		tabStatus = on ? tabStatus | bit : tabStatus & ~bit;
	}

	/** 在队伍中且不是队长 */
	public boolean isMember() {
		// A leader's leaderID equals its own id, so a leader is in a team without counting as a
		// member.
		return leaderID != 0 && leaderID != id;
	}

	public int getLeaderID() {
		return leaderID;
	}

	public static boolean isSameTeam(Model a, Model b) {
		// Two actors outside any team (leaderID 0) never count as the same team.
		return a != null && b != null && a.leaderID != 0 && a.leaderID == b.leaderID;
	}

	// 位置

	public int getPx() {
		return px;
	}

	public int getPy() {
		return py;
	}

	public int getGx() {
		// Integer division: px 50 gives gx 2, since cells start at 0, 24 and 48.
		return px / CELL;
	}

	public int getGy() {
		return py / CELL;
	}

	/** 放到格子(gx, gy)上 */
	public void setPosition(int gx, int gy) {
		px = gx * CELL;
		py = gy * CELL;
	}

	/** 向dir方向走speed像素 */
	public void move(byte dir, byte speed) {
		if (dir >= 0 && dir < DIR_STEP.length) {
			// For example, dir 5 (left-down) with speed 3 gives px - 3 and py + 3. A dir outside 0
			// to 7 does nothing.
			px += DIR_STEP[dir][0] * speed;
			py += DIR_STEP[dir][1] * speed;
		}
	}

	/** 移动(dx, dy)像素 */
	public void move(int dx, int dy) {
		px += dx;
		py += dy;
	}

	public byte getDir() {
		return dir;
	}

	public void setDir(byte dir) {
		this.dir = dir;
	}

	/** 按方向换站立(isMove为false)或行走的动画，朝右时翻转朝左的图 */
	public void setAnimationByDir(boolean isMove) {
		setAnimationByDir(playerSprite, isMove);
	}

	private void setAnimationByDir(GameSprite sprite, boolean isMove) {
		if (sprite != null) {
			// Each move animation is its stand animation plus one, so isMove just adds 1. Left and
			// right share the side animation.
			int ani = dir == DIR_DOWN ? ANI_STAND_DOWN : (dir == DIR_UP ? ANI_STAND_UP : ANI_STAND_SIDE);
			sprite.setCurAnimation(isMove ? ani + 1 : ani);
			// 6 and 7 are right-up and right-down, so every rightward direction mirrors the
			// left-facing frames.
			sprite.setRotate(dir == DIR_RIGHT || dir == 6 || dir == 7);
		}
	}

	/** 每帧：执行控制列表的头一个(完成即去掉)，动画走一步 */
	public void logic() {
		if (!controlList.isEmpty()) {
			Control c = (Control) controlList.elementAt(0);
			// The head runs only while it is unfinished. The finish check is repeated after
			// execute, so a step that completes this frame is removed at once and the next step
			// starts on the following frame.
			if (!c.isStatus(Control.FLAG_FINISH)) {
				c.execute();
			}
			if (c.isStatus(Control.FLAG_FINISH)) {
				controlList.removeElement(c);
				if (controlList.isEmpty()) {
					// When the queue is emptied, the actor goes back to the standing pose for its
					// current direction.
					setAnimationByDir(false);
				}
			}
		}
		if (playerSprite != null) {
			playerSprite.action();
		}
	}

	public void addControl(Control c) {
		controlList.addElement(c);
	}

	public boolean isControlListEmpty() {
		return controlList.isEmpty();
	}

	// 精灵

	public GameSprite getPlayerSprite() {
		return playerSprite;
	}

	public void setPlayerSprite(GameSprite sprite) {
		playerSprite = sprite;
	}

	/** 按icon1至icon3做的精灵，按当前方向站立 */
	public GameSprite createSprite(boolean isBattle) {
		GameSprite sprite = GameSprite.createSpriteByIcon(icon1, icon2, icon3, isBattle);
		if (!isBattle) {
			// Battle sprites keep their own animation; only world sprites get the standing pose
			// here.
			setAnimationByDir(sprite, false);
		}
		return sprite;
	}

	// 钱

	/** 11黄金，12金叶，13铜币 */
	public static String getMoneyText(int type) {
		switch (type) {
		case 11:
			return "黄金";
		case 12:
			return "金叶";
		case 13:
			return "铜币";
		}
		return "";
	}

	/** 钱够不够(黄金、金叶、铜币)：不够时提示并返回false */
	public static boolean checkEnoughMoney(int money1, int money2, int money3) {
		Player p = GameWorld.myPlayer;
		if (p == null) {
			return false;
		}
		// Index i maps to currency 11 + i, so the alert names the first currency that is short.
		// For example, need {0, 50, 0} against have {10, 30, 99} alerts "金叶不足".
		int[] need = { money1, money2, money3 }, have = { p.money1, p.money2, p.money3 };
		for (int i = 0; i < 3; i++) {
			if (need[i] > have[i]) {
				UIHandler.alertMessage(getMoneyText(11 + i) + "不足");
				return false;
			}
		}
		return true;
	}

	/** 换成服务器给的钱数；player为null时是主角的，并刷新世界界面上的钱 */
	public static void setPlayerMoney(int money1, int money2, int money3, Player player) {
		Player p = player == null ? GameWorld.myPlayer : player;
		if (p != null) {
			p.money1 = money1;
			p.money2 = money2;
			p.money3 = money3;
			// The world UI is refreshed even when the money changed belongs to another player.
			UIHandler.updateWorldPlayerInfoUI();
		}
	}

	// 宠物与佣兵

	public Model getPet() {
		return pet;
	}

	public void setPet(Model pet) {
		this.pet = pet;
	}

	public Model getMercenaryById(int id) {
		for (int i = 0; merList != null && i < merList.length; i++) {
			if (merList[i].getId() == id) {
				return merList[i];
			}
		}
		return null;
	}

	public Model[] getMerList() {
		return merList;
	}

	public void addMercenary(Model mer) {
		if (mer == null) {
			return;
		}
		int n = merList == null ? 0 : merList.length;
		// Copies into an array one longer, so merList always has exactly one slot per mercenary;
		// it stays null until the first add.
		Model[] list = new Model[n + 1];
		for (int i = 0; i < n; i++) {
			list[i] = merList[i];
		}
		list[n] = mer;
		merList = list;
	}

	public void removeMercenary(Model mer) {
		for (int i = 0; merList != null && i < merList.length; i++) {
			if (merList[i] == mer) {
				// Matches by identity and removes only the first match. An emptied array becomes
				// null, which gives the same no-mercenaries state as before any add.
				Model[] list = new Model[merList.length - 1];
				for (int j = 0, k = 0; j < merList.length; j++) {
					if (j != i) {
						list[k++] = merList[j];
					}
				}
				merList = list.length > 0 ? list : null;
				return;
			}
		}
	}
}
