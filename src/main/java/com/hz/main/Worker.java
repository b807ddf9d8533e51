/*
 * Runs background jobs on one daemon thread that starts the first time work is added. addWork
 * appends a code and argument to a shared Vector and wakes the thread, which takes jobs first in,
 * first out and dispatches them by exact code. The sprite jobs attach newly cached server sprite
 * data to world NPCs, map sprite slots, battle monsters or waiting sprites, and the other jobs
 * send advertisement data.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.map.PlayerLayer;
import com.hz.sprite.GameSprite;

import java.util.Vector;

/**
 * 后台任务: a queue of work codes with an argument, done in turn on a thread of its own.
 */
public class Worker implements Runnable {

	private static Vector works = new Vector();
	private static Thread thread;

	public static void addWork(int code, Object arg) {
		synchronized (works) {
			// The code is boxed into an Object pair so one Vector entry carries both values.
			works.addElement(new Object[] { new Integer(code), arg });
			works.notify();
			// The thread is created under the same lock as the queue, so two callers cannot start
			// two threads.
			if (thread == null) {
				thread = new Thread(new Worker());
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	public void run() {
		while (true) {
			Object[] w;
			synchronized (works) {
				while (works.isEmpty()) {
					try {
						works.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the loop and with it the thread.
						return;
					}
				}
				w = (Object[]) works.elementAt(0);
				works.removeElementAt(0);
			}
			// The job runs outside the lock, so callers of addWork are never held up by a slow
			// job.
			doWork(((Integer) w[0]).intValue(), w[1]);
		}
	}

	/** the work codes get their cases with their callers */
	private static void doWork(int code, Object arg) {
		// Codes are matched exactly, and an unknown code is ignored.
		switch (code) {
		// sprites: the server's sprite data has come (FragmentData)
		case 4:
			doWorldSprites();
			break;
		case 8:
			doBattleSprites();
			break;
		case 16:
			GameSprite.loadWaitingSprites();
			break;
		// 广告: the login ads, the game ad
		case 128:
			com.hz.core.Advertisement.doAdvertisementSendData(com.hz.core.Advertisement.AD_LOGIN);
			break;
		case 256:
			com.hz.core.Advertisement.doAdvertisementSendData(com.hz.core.Advertisement.AD_GAME);
			break;
		default:
			break;
		}
	}

	// sprites
	/** NPCs without a sprite and the map's empty sprite slots get theirs once the data is cached */
	private static void doWorldSprites() {
		NPC[] npcs = GameWorld.getNPCList();
		for (int i = 0; npcs != null && i < npcs.length; i++) {
			NPC npc = npcs[i];
			if (npc != null && npc.getPlayerSprite() == null && FragmentData.getSprByID(npc.getIcon1()) != null) {
				npc.setPlayerSprite(npc.createSprite(false));
			}
		}
		PlayerLayer layer = GameWorld.gameMap == null ? null : GameWorld.gameMap.getPlayerLayer();
		short[] ids = layer == null ? null : layer.mapSpriteIDList;
		// Only empty slots whose id is a server sprite with cached data are filled, and the loop
		// stops at the shorter of the id and sprite arrays.
		for (int i = 0; ids != null && layer.mapSprites != null && i < Math.min(ids.length, layer.mapSprites.length); i++) {
			if (layer.mapSprites[i] == null && FragmentData.isServerSpr(ids[i]) && FragmentData.getSprByID(ids[i]) != null) {
				layer.mapSprites[i] = GameSprite.createWorkerSprite(ids[i], false);
				ids[i] = -1;
			}
		}
	}

	/** the battle's monsters without a battle sprite get theirs once the data is cached */
	private static void doBattleSprites() {
		Battle battle = GameCanvas.battle;
		Player[] list = battle == null ? null : battle.playerList;
		for (int i = 0; list != null && i < list.length; i++) {
			Player p = list[i];
			if (p != null && p.getType() == Model.TYPE_MONSTER && p.battleSprite == null && FragmentData.getSprByID(p.getIcon1()) != null) {
				p.battleSprite = p.createSprite(true);
			}
		}
	}
}
