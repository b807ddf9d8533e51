/*
 * Runs one team dungeon session. processTeamBoss parses the server's start reply into a new
 * instance with fromBytes, runs init, and publishes it as GameCanvas.teamBoss before switching
 * stage. Each frame, logic animates the cloned leader sprite, runs one-shot status checks, routes
 * pointer and key input to the UI, and requests a refresh every SYSN_TIME milliseconds; doRefresh
 * applies the reply to the shared instance. A fight runs through doFight_1 (confirm menu), then
 * doFight_2 (server request that sets myPos and the start bit), then doAskContinue once the exit
 * bit is also set. clearTeamBoss drops the shared instance and resets the weather.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.Weather;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TeamBoss {
	private static final byte IMG_BOSS_LEVEL1 = 0;
	private static final byte IMG_BOSS_LEVEL2 = 1;
	private static final byte IMG_BOSS_LEVEL3 = 2;
	private static final byte IMG_BOSS_LEVEL4 = 3;
	private static final byte IMG_BOSS_NONE = 4;
	private static final byte IMG_BOSS_NUM = 5;

	/**
	 * Lower levels map to higher image indexes. For example, level 25 gives IMG_BOSS_LEVEL4 (3),
	 * level 45 gives IMG_BOSS_LEVEL2 (1), and level 60 gives IMG_BOSS_LEVEL1 (0). A null boss or
	 * one with num of 0 or less gets IMG_BOSS_NONE.
	 */
	public static byte getImgByBoss(Boss boss) {
		byte img = IMG_BOSS_NONE;
		if (boss != null && boss.num > 0) {
			if (boss.level <= 30) {
				img = IMG_BOSS_LEVEL4;
			} else if (boss.level <= 40) {
				img = IMG_BOSS_LEVEL3;
			} else if (boss.level <= 50) {
				img = IMG_BOSS_LEVEL2;
			} else {
				img = IMG_BOSS_LEVEL1;
			}
		}
		return img;
	}

	/**
	 * These are bit flags kept in status. doFight_2 sets FIGHT_START, and FIRST_ENTER records that
	 * the intro alert was shown. FIGHT_EXIT and FIGHT_FAIL are only set through the public
	 * setStatus.
	 */
	public static final int STATUS_FIGHT_START = 0x2;
	public static final int STATUS_FIGHT_EXIT = 0x4;
	public static final int STATUS_FIGHT_FAIL = 0x8;
	private static final int STATUS_FIRST_ENTER = 0x1;

	/**
	 * Minimum gap in milliseconds between refresh requests sent from logic.
	 */
	private static final int SYSN_TIME = 5000;

	private int status;
	/**
	 * Absolute local deadline: the remaining milliseconds sent by the server plus the local clock
	 * when the message was read.
	 */
	private long endTime;
	private Boss[] bossList = null;
	private long nextSysnTime;
	public UIHandler teamBossUI = null;
	public ImageSet imageSet = null;
	public ImageSet numSet = null;
	private Model spriteModel = null;
	/**
	 * paint reads each row as x, y, width, height and indexes it by myPos.
	 */
	public int[][] bossXY = null;
	/**
	 * Rows hold the positions of the timer, the total boss count and the score. The constructor
	 * only allocates them, so all three start at 0,0.
	 */
	public int[][] drawXY;
	/**
	 * uiPos of the boss the player last fought, or -1 for none. A negative value makes paint show
	 * the choose-a-target prompt instead of the sprite.
	 */
	private byte myPos;
	private int scoreSum;

	private boolean isStatus(int index) {
		return Tool.isBit(index, status);
	}

	public void setStatus(boolean set, int index) {
		status = Tool.setBit(set, index, status);
	}

	public Boss getBossByIndex(int index) {
		if (bossList != null && index >= 0 && index < bossList.length)
			return bossList[index];
		else
			return null;
	}

	public Boss getBossByID(int id) {
		if (bossList != null) {
			for (int i = 0; i < bossList.length; i++) {
				Boss boss = bossList[i];
				if (boss != null && boss.id == id)
					return boss;
			}
		}
		return null;
	}

	/**
	 * Returns the first boss whose uiPos matches, so myPos of -1 finds nothing unless some boss
	 * carries uiPos -1.
	 */
	public Boss getBossByPos(int pos) {
		if (bossList != null) {
			for (int i = 0; i < bossList.length; i++) {
				Boss boss = bossList[i];
				if (boss != null && boss.uiPos == pos)
					return boss;
			}
		}
		return null;
	}

	/**
	 * Sums the remaining group counts across all bosses; null entries are skipped.
	 */
	public int getAllBossNum() {
		int num = 0;
		if (bossList != null) {
			for (int i = 0; i < bossList.length; i++) {
				Boss boss = bossList[i];
				if (boss != null)
					num = num + boss.num;
			}
		}
		return num;
	}

	public boolean isTimeOut() {
		return (System.currentTimeMillis() > endTime);
	}

	public TeamBoss() {
		drawXY = new int[3][2];
	}

	public void init() {
		Weather.update((byte) Tool.rand(1, 5));
		initUI();
		initSprite();
	}

	private void initUI() {
		try {
			teamBossUI = UIHandler.createUIFromXML(200);
			UIObject.getUIObj(teamBossUI).setTeamBoss(this);
			teamBossUI.setDefaultListener();
			teamBossUI.show();
			imageSet = ImageSet.createImageSet("/common/", (short) 15);
			numSet = GameView.getImageSet(2001);
			UIHandler.updateWorldPlayerInfoUI();
			WorldMessage.initWorldShowLocation(teamBossUI, false);
			UIHandler.updateTeamBossUI(teamBossUI, true);
		} catch (Exception e) {

		}
	}

	private void initSprite() {
		try {
			Player myPlayer = GameWorld.myPlayer;
			if (myPlayer != null) {
				GameSprite leaderSprite = null;
				// Prefers the team leader's sprite and falls back to the player's own, so the
				// figure drawn shows the leader.
				Model leader = GameWorld.getModel(myPlayer.getLeaderID());
				if (leader != null) {
					leaderSprite = leader.getPlayerSprite();
				}
				if (leaderSprite == null) {
					leaderSprite = myPlayer.getPlayerSprite();
				}
				spriteModel = new Model(Model.TYPE_PLAYER);
				spriteModel.setDir(Model.DIR_LEFT);
				spriteModel.setPlayerSprite(GameSprite.cloneSprite(leaderSprite));
				spriteModel.setAnimationByDir(false);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads in this order: remaining milliseconds, score, one ignored byte, a signed byte count,
	 * then that many bosses. Any exception, including a negative count, returns false, and
	 * processTeamBoss then reports the failure.
	 */
	public boolean fromBytes(Message msg) {
		boolean result = false;
		try {
			endTime = msg.getInt() + System.currentTimeMillis();
			this.scoreSum = msg.getInt();
			myPos = -1;
			// current boss id, skipped here
			msg.getByte();
			byte len = msg.getByte();
			bossList = new Boss[len];
			for (int i = 0; i < len; i++) {
				bossList[i] = Boss.fromBytesByTeamBoss(msg);
			}
			return true;
		} catch (Exception e) {

		}
		return result;
	}

	public boolean handleMouse() {
		boolean runed = false;
		if (teamBossUI != null) {
			int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			// -1 from either coordinate means no release happened this frame.
			if (x != -1 && y != -1) {
				GameView.setPointer(x, y, 1);
				GContainer frame = teamBossUI.getFrameContainer();
				if (frame != null) {
					// A hit widget gets focus and receives ACTION_OK, the same action a confirm
					// key would send.
					GWidget touchGWidget = frame.searchPressGWidget(x, y);
					if (touchGWidget != null) {
						teamBossUI.setActionGWidget(touchGWidget);
						UIHandler.setWindowFoucsGWidget(touchGWidget);
						teamBossUI.notifyLayerAction(UIListener.ACTION_OK);
						runed = true;
					}
				}
			}
		}
		return runed;
	}

	public boolean handleKey(int key) {
		boolean runed = false;
		if (teamBossUI == null)
			return false;
		// Every key is forwarded, so the method reports true whenever the UI exists.
		teamBossUI.handleKey(key);
		runed = true;
		return runed;
	}

	public void logic(int key) {
		if (spriteModel != null) {
			spriteModel.logic();
		}
		logicOther();
		handleMouse();
		handleKey(key);
		// nextSysnTime starts at 0, so the first idle frame sends a refresh at once. While the
		// connection is busy, the request waits until it is idle, and the deadline is only pushed
		// forward after a send.
		if (MsgHandler.httpConn == null || !MsgHandler.httpConn.isBusy()) {
			if (System.currentTimeMillis() >= nextSysnTime) {
				MsgHandler.sendRequest(MsgHandler.createTeamBossRefresh());
				nextSysnTime = System.currentTimeMillis() + SYSN_TIME;
			}
		}
	}

	public void logicOther() {
		if (!isStatus(STATUS_FIRST_ENTER)) {
			UIHandler.alertMessage("进入副本", getFirstInfo());
			setStatus(true, STATUS_FIRST_ENTER);
		}
		// The dialog needs both a started fight and an exit. Clearing both bits keeps it from
		// showing again on later frames.
		if (isStatus(STATUS_FIGHT_START) && isStatus(STATUS_FIGHT_EXIT)) {
			doAskContinue();
			setStatus(false, STATUS_FIGHT_START);
			setStatus(false, STATUS_FIGHT_EXIT);
		}
	}

	public void paint(Graphics g) {
		if (teamBossUI != null) {
			teamBossUI.draw(g);
		}
		if (spriteModel != null && spriteModel.getPlayerSprite() != null && myPos >= 0 && bossXY != null
				&& myPos < bossXY.length) {
			// Puts the sprite at the horizontal center and bottom edge of the slot. For example,
			// slot {100, 40, 60, 80} gives (130, 120).
			int x = bossXY[myPos][0] + bossXY[myPos][2] / 2;
			int y = bossXY[myPos][1] + bossXY[myPos][3];
			spriteModel.getPlayerSprite().draw(g, x, y);
		}
		int x;
		int y;

		x = drawXY[0][0];
		y = drawXY[0][1];
		if (isTimeOut()) {
			GameView.drawBorderString(g, 0, 0xFFFFFF, "结束", x, y, Graphics.LEFT | Graphics.TOP);
		} else {
			Utilities.drawPlanTime(g, this.endTime, x, y, Graphics.LEFT | Graphics.TOP, true);
		}
		x = drawXY[1][0];
		y = drawXY[1][1];
		// The boss count and score are drawn as number images from numSet.
		GameView.drawImageNumber(g, numSet, 0, getAllBossNum() + "", x, y, 0, Graphics.LEFT | Graphics.TOP);
		x = drawXY[2][0];
		y = drawXY[2][1];
		GameView.drawImageNumber(g, numSet, 0, scoreSum + "", x, y, 0, Graphics.LEFT | Graphics.TOP);

		if (myPos < 0) {
			GameView.drawBorderString(g, 0, 0xFFFF00, "请选择攻打怪物军团", GameCanvas.SCREEN_HALF_WIDTH,
					GameCanvas.SCREEN_HALF_HEIGHT, Graphics.HCENTER | Graphics.TOP);
		}

	}

	public String getIntegralInfo() {
		int nowScore = 0;
		Player myPlayer = GameWorld.myPlayer;
		if (myPlayer != null) {
			// Player attribute 68 is added to the session score to give the displayed personal
			// total.
			nowScore = myPlayer.get(68);
		}
		String info = Utilities.manageString("本场团队副本荣誉积分：/c00FF00%U/p\n怪物军团剩余总数：/c00FF00%U/p\n个人总荣誉积分：/c00FF00%U/p\n荣誉积分将在副本结束后结算。\n副本时间结束前杀死所有怪物可获得2倍积分！",
				new String[] { scoreSum + "", getAllBossNum() + "", (scoreSum + nowScore) + "" });
		return info;
	}

	public String getFirstInfo() {
		return "请选择进攻怪物军团！\n击败副本内的怪物可获得荣誉积分，荣誉积分可兑换各种道具装备。\n在副本时间结束之前杀死所有怪物，即可获得2倍荣誉积分！";
	}

	/**
	 * Adds the gained integral to the local player, then shows the win or loss text according to
	 * the all-killed flag.
	 */
	public static void doOverNotice(Message msg) {
		if (msg != null) {
			boolean isAllKill = msg.getBoolean();
			int gainedIntegral = msg.getInt();

			Player myPlayer = GameWorld.myPlayer;
			if (myPlayer != null) {
				myPlayer.integral += gainedIntegral;
			}
			String info;
			if (!isAllKill) {
				info = Utilities.manageString("尽管你在这场战役中有着出彩的表现，但这并不足以影响战局，战斗失败了，怪物大军攻陷了我们的城池。\n本场战役获得/c00FF00荣誉积分%U/p",
						gainedIntegral + "");
			} else {
				info = Utilities.manageString(
						"由于你在这场战役中的出彩表现，你们的军队击退了怪物大军！战斗胜利了，所有参战的玩家均获得2倍积分！\n本场战役获得/c00FF00荣誉积分%U/p", gainedIntegral + "");
			}
			GameCanvas.setWorldShowMsg(GameText.getText(15), info);
		}
	}

	public void doAskContinue() {
		if (isStatus(STATUS_FIGHT_FAIL)) {
			UIHandler.alertMessage("战斗失败。你即将被清退出团队副本，请大虾重新再来！");
		} else {

			Boss boss = getBossByPos(myPos);
			if (boss != null) {
				// Lowers the local group count at once, never below zero. The next doRefresh
				// overwrites it with the server value.
				if (boss.num > 0) {
					boss.num--;
				}
				if (boss.isOver()) {
					UIHandler.alertMessage("该怪物军队已经全部消灭，请选择攻打其它怪物军团！");
				} else {
					String info = Utilities.manageString(
							"你与怪物军团战斗获得了胜利！战斗胜利获得的积分将在团队副本结束后进行结算！\n此处的怪物等级为%U级\n还剩下%U组怪物", new String[] {
									"" + boss.level, "" + boss.num });
					Vector menuList = new Vector();
					Vector eventList = new Vector();
					// Event ids 30202 and 30203 are dispatched through the UIAction instance
					// passed below.
					Tool.addChoiceMenu(menuList, "继续战斗", eventList, 30202);
					Tool.addChoiceMenu(menuList, GameText.getText(147), eventList, 30203);
					UIHandler ui = UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(menuList), eventList,
							UIAction.getUIActionInstance(), (byte) 31, teamBossUI);
					if (ui != null) {
						ui.setStatusFlag(false, 16);
					}
				}
			}
		}
	}

	public static void doQuitFight() {
		Message msg = MsgHandler.createTeamBossNotFight();
		MsgHandler.waitForRequest(msg);
	}

	public static void doFight_1(UIHandler parentUI, Boss boss) {
		if (boss != null) {
			if (boss.isOver()) {
				UIHandler.alertMessage("该怪物军队已经全部消灭，请选择攻打其它怪物军团！");
			} else {
				String info = Utilities.manageString("此处的怪物等级为%U级\n还剩下%U组怪物", new String[] { "" + boss.level,
						"" + boss.num });
				Vector menuList = new Vector();
				Vector eventList = new Vector();
				Tool.addChoiceMenu(menuList, "进入战斗", eventList, 30201);
				Tool.addChoiceMenu(menuList, GameText.getText(147), eventList, -1);
				UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(menuList), eventList,
						UIAction.getUIActionInstance(), (byte) 30, parentUI);
			}
		}
	}

	public static void doFight_2(TeamBoss teamBoss, Boss boss) {
		// A failed state blocks new fights. A null teamBoss skips both the alert and the request.
		if (teamBoss != null && teamBoss.isStatus(STATUS_FIGHT_FAIL)) {
			UIHandler.alertMessage("战斗失败。你即将被清退出团队副本，请大虾重新再来！");
		} else {
			if (teamBoss != null && boss != null) {
				Message msg = MsgHandler.createTeamBossFight(boss.id);
				if (MsgHandler.waitForRequest(msg)) {
					msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						MsgHandler.processRemoteBattleNotify(msg);
						// myPos and the start bit are set only after a non-null reply arrives, so
						// a failed request leaves the previous target unchanged.
						teamBoss.myPos = boss.uiPos;
						teamBoss.setStatus(true, STATUS_FIGHT_START);
					}
				}
			}
		}

	}

	public static void doRefresh(Message msg) {
		if (msg != null) {
			byte res = msg.getByte();
			// Results 1 and 2 both end the session; any value other than 0, 1 or 2 is ignored.
			if (res == 1) {
				TeamBoss.clearTeamBoss(false);
			} else if (res == 2) {
				TeamBoss.clearTeamBoss(false);
			} else if (res == 0) {
				TeamBoss teamBoss = GameCanvas.teamBoss;
				if (teamBoss != null) {
					teamBoss.endTime = msg.getInt() + System.currentTimeMillis();
					teamBoss.scoreSum = msg.getInt();
					// The current boss id decides myPos; an unknown id resets it to -1.
					byte bossID = msg.getByte();
					Boss b = teamBoss.getBossByID(bossID);
					teamBoss.myPos = b != null ? b.uiPos : (byte) -1;
					byte len = msg.getByte();
					// Reads id and count pairs. Ids with no matching boss are skipped, and the
					// length of bossList never changes here.
					for (int i = 0; i < len; i++) {
						int id = msg.getByte();
						short num = msg.getShort();
						Boss boss = teamBoss.getBossByID(id);
						if (boss != null) {
							boss.num = num;
						}
					}
					UIHandler.updateTeamBossUI(teamBoss.teamBossUI, false);
				}
			}
		}
	}

	public static void doTeamBossQuit() {
		int key = UIHandler.waitForTwiceSureUI("离开副本", "你确定要离开团队副本吗？", 3);
		// Any result other than 20 goes on to send the quit request. The session is cleared only
		// when that request succeeds.
		if (key != 20) {
			Message msg = MsgHandler.createTeamBossQuit();
			if (MsgHandler.waitForRequest(msg)) {
				clearTeamBoss(false);
			}
		}
	}

	public static void clearTeamBoss(boolean isCheckBattle) {
		GameCanvas.teamBoss = null;
		Weather.update((byte) 0);
		// During stage 31 with isCheckBattle set, the stage is kept and only a prompt is queued;
		// every other case changes to stage 13.
		if (isCheckBattle && GameCanvas.gStage == 31) {
			WorldMessage.addPromptMsg("团队副本已经结束！");
		} else {
			GameWorld.changeStage(13);
		}

	}

	public static void doEnterTeamBoss() {
		Message msg = MsgHandler.createTeamBossStart();
		MsgHandler.waitForRequest(msg);
	}

	public static void processTeamBoss(Message msg) {
		if (msg != null) {
			byte res = msg.getByte();
			// A negative result byte is followed by an error string to display.
			if (res < 0) {
				UIHandler.errorMessage(msg.getString());
			} else {
				TeamBoss teamBoss = new TeamBoss();
				// init runs before the instance is published, so logic and paint never see it with
				// its UI and sprite not yet set up.
				if (teamBoss.fromBytes(msg)) {
					teamBoss.init();
					GameCanvas.teamBoss = teamBoss;
					GameWorld.changeStage(52);
				} else {
					UIHandler.alertMessage("进入团队副本初始化失败！");
				}
			}
		}
	}
}
