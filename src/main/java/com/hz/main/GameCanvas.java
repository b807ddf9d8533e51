/*
 * Input crosses threads through the input vector: the callbacks append, and takeInput removes one
 * entry at the start of each frame, so a burst of taps is spread over several frames rather than
 * lost. gameFrame then handles network messages and UI input, runs the stage chosen by gStage,
 * draws UI, world top layer and loading indicator over it, and flushes. Stage code reads keyCode
 * and the pointer getters, which report only the current frame's event. The loop ends once
 * instance names another canvas.
 */
package com.hz.main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.core.Advertisement;
import com.hz.core.AniResourceSave;
import com.hz.core.Arena;
import com.hz.core.TeamBoss;
import com.hz.core.QQPayInfo;
import com.hz.ui.UIHandler;

/**
 * The game screen and its frame loop (run() on its own thread). The Canvas callbacks, on the UI
 * thread, only queue input; each frame takes it, runs the stage, paints into g (the zoom buffer)
 * and shows it.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static GameCanvas instance;
	public static int SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT;
	public static Graphics g;
	/**
	 * Chooses the branch of gameFrame's switch; any value not listed there shows the loading
	 * screen.
	 */
	public static int gStage;
	// 登录与角色: the login stage (after the animation update) and the role stage
	public static final int STAGE_LOGIN = 1, STAGE_ROLE = 2;
	/** 0 when a pointer release is taken this frame, -1 none */
	public static int pointReleasedFlag = -1;
	/** the key taken this frame (MIDP code), 0 none */
	public static int keyCode;
	// world (stage 20; 13 re-enters it)
	/** the arenas (their feature gives them their type) */
	public static Object skyarena;
	// 广告: the ad screen's ad (stage 63), the game ad behind the world icon and whether it shows
	public static Advertisement advertisement, advertisementgame;
	public static boolean isshowgamead;
	/** 护送: taps go to the map's escort points */
	public static boolean escortStatus;
	private static String worldShowTitle, worldShowMsg;
	// 战斗 (stage 31)
	public static Battle battle;
	public static BattleAniEngine battleAni;
	// 竞技场、团队副本: the current one, or null
	public static Arena arena;
	public static TeamBoss teamBoss;
	// QQ支付: the pay orders (stage 38)
	public static QQPayInfo qqPayInfo;

	/**
	 * Type tags held in the first slot of each queued entry.
	 */
	private static final int RELEASE = 1, KEY = 2;
	/**
	 * The frame budget: at most about 20 frames a second, and a slower frame does not sleep.
	 */
	private static final int FRAME_MS = 50;
	// {RELEASE, x, y} in game coordinates, or {KEY, code, 0}; queued by the UI thread
	private static final Vector input = new Vector();
	// the pointer release taken this frame
	private static int releaseX, releaseY;
	/**
	 * Drives isMotion and the loading bar's animation.
	 */
	private static int frameCount;
	// actors: 0 or 1, switching every 4 frames; bobs arrows and signs (MessageFrame)
	public static int isMotion;

	public GameCanvas() {
		SCREEN_WIDTH = getWidth();
		SCREEN_HEIGHT = getHeight();
		ZoomHandler.init();
		SCREEN_HALF_WIDTH = SCREEN_WIDTH / 2;
		SCREEN_HALF_HEIGHT = SCREEN_HEIGHT / 2;
		g = ZoomHandler.getGraphics();
		Advertisement.setUIWH(SCREEN_WIDTH, SCREEN_HEIGHT);
		// input queued for an earlier canvas is not this one's
		input.removeAllElements();
	}

	/**
	 * Only copies the zoom buffer to the screen; all drawing happens in gameFrame into g.
	 */
	protected void paint(Graphics screen) {
		ZoomHandler.paint(screen);
	}

	// input callbacks (UI thread; public so tests can feed them): device coordinates, MIDP key codes
	public void pointerReleased(int x, int y) {
		// Converted to game coordinates when queued, so later frames need no zoom handling.
		queue(RELEASE, ZoomHandler.getZoomPointX(x), ZoomHandler.getZoomPointY(y));
	}

	public void keyPressed(int code) {
		queue(KEY, code, 0);
	}

	private static void queue(int type, int a, int b) {
		input.addElement(new int[] { type, a, b });
	}

	/** Takes the next queued pointer release or key, one a frame. */
	private static void takeInput() {
		// Reset every frame so an event is seen for exactly one frame.
		pointReleasedFlag = -1;
		keyCode = 0;
		synchronized (input) {
			if (input.size() > 0) {
				int[] e = (int[]) input.elementAt(0);
				input.removeElementAt(0);
				// One entry per frame, so a key and a release are never taken in the same frame.
				if (e[0] == KEY) {
					keyCode = e[1];
				} else {
					pointReleasedFlag = 0;
					releaseX = e[1];
					releaseY = e[2];
				}
			}
		}
	}

	public static int getXFromPointer(int flag) {
		// The flag argument must be 0; any other value, or no release this frame, gives -1.
		return flag != 0 || pointReleasedFlag != 0 ? -1 : releaseX;
	}

	public static int getYFromPointer(int flag) {
		return flag != 0 || pointReleasedFlag != 0 ? -1 : releaseY;
	}

	/**
	 * Start-up: fetches new animation files (the loading screen shows meanwhile), opens the login
	 * stage, then the frame loop; it ends when this canvas is no longer the instance (MIDletActivity.onDestroy).
	 */
	public void run() {
		// The download runs before the instance check, so a canvas replaced meanwhile never opens
		// login.
		AniResourceSave.doGetNewAniResource();
		if (instance == this) {
			Login.openLoginUI();
		}
		while (instance == this)
			gameFrame();
	}

	public void gameFrame() {
		// Frame start, used to sleep out the rest of the budget.
		long start = System.currentTimeMillis();
		takeInput();
		MsgHandler.processReceive();
		UIHandler.handleInput();
		// stage logic and painting into g
		switch (gStage) {
		case STAGE_LOGIN:
		case STAGE_ROLE:
			Login.paint(g);
			break;
		// world
		case 13:
			// the loading screen while the world data come (the wait runs frames)
			gStage = 0;
			// Because gStage is already 0, a frame run from inside doEnterWorld takes the default
			// branch instead of entering stage 13 again.
			GameWorld.doEnterWorld();
			break;
		case 20:
			GameWorld.doWorldFrame(g);
			// The message is shown once, on the next world frame, then cleared.
			if (worldShowMsg != null) {
				UIHandler.alertMessage(worldShowTitle, worldShowMsg);
				worldShowMsg = null;
			}
			break;
		// 战斗
		case 31:
			if (battleAni != null) {
				battleAni.logic();
			}
			// battleAni is read again after logic, so paint is skipped if it became null
			// meanwhile.
			if (battleAni != null) {
				battleAni.paint(g);
			}
			break;
		// 竞技场、团队副本
		case 54:
			// held: an exit in its logic clears GameCanvas.arena
			Arena a = arena;
			if (a != null) {
				a.logic(keyCode);
				a.paint(g);
			}
			break;
		case 52:
			// Held in a local for the same reason as the arena above.
			TeamBoss t = teamBoss;
			if (t != null) {
				t.logic(keyCode);
				t.paint(g);
			}
			break;
		// QQ支付
		case 38:
			if (qqPayInfo != null) {
				qqPayInfo.logic(keyCode);
				qqPayInfo.paint(g);
			}
			break;
		// 广告
		case 63:
			// The ad screen clears to black before the ad draws.
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			if (advertisement != null) {
				advertisement.logic(keyCode);
			}
			// Read again after logic so paint is skipped if the ad became null.
			if (advertisement != null) {
				advertisement.paint(g);
			}
			break;
		default:
			paintLoading();
		}
		// Drawn after the stage so UI windows cover it, then the world's top layer, then the
		// loading indicator over all.
		UIHandler.drawAll(g);
		GameWorld.paintTop(g);
		MsgHandler.drawLoading(g);
		// flush to the screen
		repaint();
		// serviceRepaints waits until paint has run, so the next frame does not draw into g while
		// it is being shown.
		serviceRepaints();
		frameCount++;
		// Frames 0-3 give 0, 4-7 give 1, and so on.
		isMotion = frameCount / 4 % 2;
		// A frame that took 30 ms sleeps 20; one over 50 ms does not sleep.
		long rest = FRAME_MS - (System.currentTimeMillis() - start);
		if (rest > 0) {
			try {
				Thread.sleep(rest);
			} catch (InterruptedException e) {
			}
		}
	}

	// world
	public static boolean isEscortStatus() {
		return escortStatus;
	}

	/** a message shown in the world once the player is back there (after an arena, an instance) */
	public static void setWorldShowMsg(String title, String info) {
		// Read only in stage 20, so the message waits until the world is running.
		worldShowTitle = title;
		worldShowMsg = info;
	}

	private static void paintLoading() {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
		g.drawString("加载中...", SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, Graphics.HCENTER | Graphics.BOTTOM);
		// Half the screen wide and centred under the text: a 240-wide screen gives w 120, x 60.
		int w = SCREEN_WIDTH / 2, x = SCREEN_HALF_WIDTH - w / 2, y = SCREEN_HALF_HEIGHT + 8;
		g.setColor(0x3399FF);
		g.drawRect(x, y, w, 8);
		// The fill grows 4 px a frame and wraps: with w 120 it runs from 1 to 117 px, inside the
		// outline.
		g.fillRect(x + 2, y + 2, (frameCount * 4) % (w - 3) + 1, 5);
	}
}
