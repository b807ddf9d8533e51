/*
 * Keeps one shared static list of battle effect sprites, each stored with its layer and its
 * player. When a sprite is added, a negative loop count is replaced by 1 so the effect ends. logic
 * steps every sprite each frame and drops those whose loop count has reached 0. draw is called
 * once per layer, so effects can sit above or below the combatants.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.sprite.GameSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗特效: effect sprites drawn over the battle (layer 1 over the players, 0 under them), each
 * played once and dropped when done.
 */
public class AnimationControl {
	/** {GameSprite, Integer layer, Player} */
	static Vector sprites = new Vector();

	public static void addBattleSprite(GameSprite sprite, int layer, Player player) {
		if (sprite.getCurAnimationLoopTime() < 0) {
			sprite.setCurAnimationLoopTime(1);
		}
		sprites.addElement(new Object[] { sprite, new Integer(layer), player });
	}

	/** a frame: each sprite steps; those whose loops ended go */
	public static void logic() {
		// Walks backwards so that removeElementAt does not skip the entry after a removed one.
		for (int i = sprites.size() - 1; i >= 0; i--) {
			GameSprite s = (GameSprite) ((Object[]) sprites.elementAt(i))[0];
			if (s.getCurAnimationLoopTime() == 0) {
				sprites.removeElementAt(i);
			} else {
				s.action();
			}
		}
	}

	public static void draw(Graphics g, int layer) {
		for (int i = 0; i < sprites.size(); i++) {
			Object[] o = (Object[]) sprites.elementAt(i);
			if (((Integer) o[1]).intValue() == layer) {
				GameSprite s = (GameSprite) o[0];
				s.draw(g, s.spriteX, s.spriteY);
			}
		}
	}

	public static boolean isEmpty() {
		return sprites.isEmpty();
	}

	public static void clear() {
		sprites.removeAllElements();
	}
}
