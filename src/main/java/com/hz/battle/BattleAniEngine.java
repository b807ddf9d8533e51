/*
 * Turns a round's Control records into animation on the battle screen and asks for the next
 * command. logic runs every frame: it advances the sprites, the PlayerAnimation and NumEffect
 * lists and AnimationControl. Only when nothing blocks does it pop the next record into play. When
 * the queue and all effects are empty, it sends the result once, runs an automatic attack, or
 * opens the command UI. doCommand closes that UI, calls Battle.doRound and appends the records, so
 * the battle only advances from here.
 */
package com.hz.battle;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.core.Skill;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.MsgHandler;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗画面 (stage 31): plays a round's Control records one after another (PlayerAnimation steps on
 * the battle sprites, NumEffect numbers, effect sprites through AnimationControl), and between
 * rounds waits for the player's command in the command UI (660). At the end it hands over to
 * MsgHandler.doBattleResult.
 */
public class BattleAniEngine {
	/** 战斗指令界面 */
	public static final int UI_COMMAND = 660;
	/** 动画: 侧面站立(朝左, 我方翻转), 攻击(10 + getAttakAnimePos), 受击 */
	static final int ANI_STAND = Model.ANI_STAND_SIDE, ANI_ATTACK = 10, ANI_HIT = 12;
	/** 击中特效精灵 */
	static final short EFF_HIT_ID = 1240, EFF_MAGIC_ID = 1241;
	static final int TAG_SPRITE_WORK = 256;

	public GameSprite effHitSprite, effMagicFieldSprite;
	public Battle battle;
	int tag;
	/** the round's records still to play */
	Vector controls = new Vector();
	/**
	 * Each entry blocks the queue until its action() returns true.
	 */
	Vector anis = new Vector();
	/**
	 * Numbers do not stop the next record from playing, but they hold back the result and the next
	 * command until they finish.
	 */
	Vector nums = new Vector();
	/**
	 * The pause, in frames, after a record. It only counts down while anis is empty, because of
	 * the short-circuit in logic.
	 */
	int wait;
	/** the command UI is open */
	UIHandler commandUI;
	/** the enemy picked by a tap, -1 none */
	public int targetPos = -1;
	/** the result went to the server */
	boolean isEnd;
	/** the record playing is a skill's */
	boolean isSkill;

	public BattleAniEngine(Battle b) {
		battle = b;
		effHitSprite = GameSprite.createSprite(EFF_HIT_ID);
		effMagicFieldSprite = GameSprite.createSprite(EFF_MAGIC_ID);
		// AnimationControl is static, so effects left from an earlier battle are cleared before
		// this one starts.
		AnimationControl.clear();
		for (int pos = 0; pos < Battle.MAX_POS; pos++) {
			Player p = b.playerList[pos];
			if (p != null) {
				p.battleSprite = p.createSprite(true);
				if (p.battleSprite != null) {
					// The left side is flipped so both sides face each other, as the ANI_STAND
					// comment describes.
					p.battleSprite.setRotate(Battle.isLeftSide(pos));
					p.battleSprite.setCurAnimation(ANI_STAND);
					p.battleSprite.setSpritePosition(getPosX(pos), getPosY(pos));
				}
			}
		}
	}

	public boolean isTag(int bit) {
		return (tag & bit) != 0;
	}

	public void setTag(int bit, boolean on) {
		tag = on ? tag | bit : tag & ~bit;
	}

	/** a position's place on the screen: the left side on the left, three to a column */
	public static int getPosX(int pos) {
		// Three positions share a column. For example, pos 4 is column 1 at x = W/4 - 48, and pos
		// 23 (index 3) is column 1 at x = 3W/4 + 48, so columns spread outward from the middle.
		int col = (Battle.isLeftSide(pos) ? pos : pos - Battle.RIGHT_START) / 3;
		return Battle.isLeftSide(pos) ? GameCanvas.SCREEN_WIDTH / 4 - col * 48 : GameCanvas.SCREEN_WIDTH * 3 / 4 + col * 48;
	}

	public static int getPosY(int pos) {
		int row = (Battle.isLeftSide(pos) ? pos : pos - Battle.RIGHT_START) % 3;
		// For example, pos 4 is row 1, giving y = H/3 + 104. This y is the point the bars and
		// names hang below.
		return GameCanvas.SCREEN_HEIGHT / 3 + row * 64 + 40;
	}

	/** a frame of stage 31 */
	public void logic() {
		// a tap stops the auto battle (not a watched one)
		if (battle.isAuto && !battle.isWatch && GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag) >= 0) {
			// Any pointer release ends the auto battle. A watched battle stays automatic.
			battle.isAuto = false;
		}
		for (int pos = 0; pos < Battle.MAX_POS; pos++) {
			Player p = battle.playerList[pos];
			if (p != null && p.battleSprite != null) {
				p.battleSprite.action();
			}
			if (p != null && p.dialogAIFrame != null && p.dialogAIFrame.logic()) {
				p.dialogAIFrame = null;
			}
		}
		// Iterating backwards lets finished entries be removed without skipping the next one.
		for (int i = anis.size() - 1; i >= 0; i--) {
			if (((PlayerAnimation) anis.elementAt(i)).action()) {
				anis.removeElementAt(i);
			}
		}
		for (int i = nums.size() - 1; i >= 0; i--) {
			if (((NumEffect) nums.elementAt(i)).action()) {
				nums.removeElementAt(i);
			}
		}
		AnimationControl.logic();
		// wait-- is only evaluated when anis is empty. For example, wait = 4 holds 4 frames, then
		// reaches -1 and lets the next step run.
		if (!anis.isEmpty() || wait-- > 0) {
			return;
		}
		// At most one record starts per unblocked frame.
		if (!controls.isEmpty()) {
			Control c = (Control) controls.elementAt(0);
			controls.removeElementAt(0);
			play(c);
		} else if (!nums.isEmpty() || !AnimationControl.isEmpty()) {
			return;
		} else if (battle.result != Battle.RESULT_NONE) {
			// logic keeps reaching this branch every frame after the battle ends, so isEnd makes
			// doBattleResult run only once.
			if (!isEnd) {
				isEnd = true;
				MsgHandler.doBattleResult(battle);
			}
		} else if (battle.isAuto) {
			// With isAuto, Battle.doRound ignores the command for position 0 anyway, so CMD_ATTACK
			// only fills the argument.
			doCommand(Battle.CMD_ATTACK, null);
		} else if (commandUI == null) {
			openCommandUI();
		}
	}

	/** one record: the actor's step, its children after it */
	void play(Control c) {
		Player p = battle.getPlayerByPos(c.byte0);
		switch (c.type) {
		case Control.TYPE_BATTLE_SKILL:
			// The attacker steps 24 toward the other side: a left-side player moves +24, a
			// right-side one -24.
			int dir = Battle.isLeftSide(c.byte0) ? 1 : -1;
			anis.addElement(new PlayerAnimation(this, p, ANI_ATTACK + p.getAttakAnimePos(), ANI_STAND, 1, dir * 24, false));
			// datas: cursor, setting, animePos, animeStartType (1 a skill: its hits show the magic field)
			isSkill = c.datas != null && c.datas.length > 3 && c.datas[3] == 1;
			// The children are inserted at indices 0, 1, 2…, so they keep their order and play
			// before any later record.
			for (int i = 0; c.subControls != null && i < c.subControls.length; i++) {
				controls.insertElementAt(c.subControls[i], i);
			}
			break;
		case Control.TYPE_BATTLE_ESCAPE:
			// byte1 is the success flag that Battle wrote.
			addNum(p, c.byte1 != 0 ? "逃跑成功" : "逃跑失败");
			if (c.byte1 != 0 && p.battleSprite != null) {
				// A successful escape moves the sprite off-screen; paint also skips players with
				// the leave status.
				p.battleSprite.setSpritePosition(-100, p.battleSprite.spriteY);
			}
			wait = 10;
			break;
		case Control.TYPE_BATTLE_TARGET_EFFECT:
		case Control.TYPE_BATTLE_SELF_EFFECT:
			// Miss and death are checked before the amount, so a death record (amount 0) shows
			// only its text.
			if (Battle.isEffectStatus(c.counter, Battle.EFFECT_MISS)) {
				addNum(p, "闪避");
			} else if (Battle.isEffectStatus(c.counter, Battle.EFFECT_DIE)) {
				addNum(p, "死亡");
			} else if (c.int0 != 0) {
				// The second argument differs for a loss and a gain. A gain gets a plus sign, as
				// in +21, and a loss keeps its minus, as in -45.
				NumEffect n = new NumEffect(p, c.int0 < 0 ? 2001 : 2002, 0, (c.int0 > 0 ? "+" : "") + c.int0, 0, -6);
				nums.addElement(n);
				// Only an HP loss plays the hit animation; an MP cost shows just the number. The
				// magic field follows the parent record's isSkill.
				if (c.int0 < 0 && Battle.isEffectStatus(c.counter, Battle.EFFECT_HP)) {
					PlayerAnimation hit = new PlayerAnimation(this, p, ANI_HIT, ANI_STAND, 1, 0, false);
					hit.isMagicField = isSkill;
					anis.addElement(hit);
				}
			}
			wait = 4;
			break;
		}
	}

	private void addNum(Player p, String text) {
		nums.addElement(new NumEffect(p, -1, 0, text, 0, -4));
	}

	/** the command UI: a full-screen layer, the command bar at the bottom, a tap box on each enemy */
	void openCommandUI() {
		// The bar's event type is 66010, and each enemy box gets 66000 + pos, that is
		// 66020..66033, so the two never collide.
		UIHandler ui = UIHandler.createUIFromXML(UI_COMMAND);
		GContainer root = ui.getFrameContainer();
		root.setBounds(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		root.layout();
		GWidget bar = ui.getGWidgetByEventType(UI_COMMAND * 100 + 10);
		bar.setPos((GameCanvas.SCREEN_WIDTH - bar.getW()) / 2, GameCanvas.SCREEN_HEIGHT - bar.getH() - 4);
		for (int pos = Battle.RIGHT_START; pos < Battle.MAX_POS; pos++) {
			Player p = battle.playerList[pos];
			if (battle.isValidBattlePlayer(p)) {
				GContainer box = new GContainer(new int[40]);
				box.setEventType(UI_COMMAND * 100 + pos);
				// The box matches the yellow target frame that paint draws around targetPos.
				box.setBounds(getPosX(pos) - 24, getPosY(pos) - 56, 48, 64);
				root.add(box);
			}
		}
		root.setAbs();
		ui.setDefaultListener();
		ui.setStatusFlag(false, UIObject.STATUS_BACK_CLOSE);
		UIHandler.addUI(ui);
		commandUI = ui;
	}

	/** 攻击 / 技能 / 逃跑: the round is computed and played; the command UI closes meanwhile */
	public void doCommand(byte cmd, Skill skill) {
		if (commandUI != null) {
			commandUI.close();
			commandUI = null;
		}
		// targetPos may be -1 or an invalid enemy; Battle replaces such targets with a random
		// enemy.
		Vector list = battle.doRound(cmd, skill, targetPos);
		for (int i = 0; i < list.size(); i++) {
			controls.addElement(list.elementAt(i));
		}
	}

	/** the battle screen: ground, both sides with names and HP/MP bars, effects, numbers, bubbles */
	public void paint(Graphics g) {
		int w = GameCanvas.SCREEN_WIDTH, h = GameCanvas.SCREEN_HEIGHT;
		g.setClip(0, 0, w, h);
		g.setColor(0x28402a);
		g.fillRect(0, 0, w, h);
		g.setColor(0x4a6a3a);
		// The ground band runs from h/3 to 5h/6. AnimationControl layer 0 draws under the players
		// and layer 1 over them.
		g.fillRect(0, h / 3, w, h / 2);
		AnimationControl.draw(g, 0);
		for (int pos = 0; pos < Battle.MAX_POS; pos++) {
			Player p = battle.playerList[pos];
			if (p == null || p.isBattleStatus(Battle.STATUS_LEAVE)) {
				continue;
			}
			int x = getPosX(pos), y = getPosY(pos);
			GameSprite s = p.battleSprite;
			// A dead player is drawn as the flat grey block even when it has a sprite.
			if (s != null && s.isSpriteVisible() && !p.isDead()) {
				s.draw(g, s.spriteX, s.spriteY);
			} else {
				// no sprite: a block of the side's colour; the dead lie flat and grey
				g.setColor(p.isDead() ? 0x606060 : Battle.isLeftSide(pos) ? 0x3070e0 : 0xd04030);
				g.fillRect(x - 14, p.isDead() ? y - 10 : y - 40, 28, p.isDead() ? 10 : 40);
			}
			if (pos == targetPos) {
				g.setColor(0xffff00);
				g.drawRect(x - 24, y - 56, 47, 63);
			}
			// The red bar uses get(2), the value Battle's death check treats as HP, against
			// get(29). The blue bar uses get(3), which skill costs spend, against get(30).
			paintBar(g, x - 20, y + 4, p.get(2), p.get(29), 0xe03030);
			paintBar(g, x - 20, y + 9, p.get(3), p.get(30), 0x3060e0);
			g.setColor(0xffffff);
			g.drawString(p.name == null ? "" : p.name, x, y + 14, Graphics.HCENTER | Graphics.TOP);
		}
		AnimationControl.draw(g, 1);
		for (int i = 0; i < nums.size(); i++) {
			((NumEffect) nums.elementAt(i)).draw(g, 0, 0);
		}
		for (int pos = 0; pos < Battle.MAX_POS; pos++) {
			Player p = battle.playerList[pos];
			if (p != null && p.dialogAIFrame != null) {
				p.dialogAIFrame.doDraw(g, getPosX(pos), getPosY(pos) - 56, getPosX(pos), getPosX(pos));
			}
		}
		g.setColor(0xffffff);
		g.drawString("第" + battle.round + "回合" + (battle.isWatch ? " 观战" : battle.isAuto ? " 自动" : ""), w / 2, 4, Graphics.HCENTER | Graphics.TOP);
	}

	private static void paintBar(Graphics g, int x, int y, int v, int max, int color) {
		g.setColor(0x202020);
		g.fillRect(x, y, 40, 4);
		g.setColor(color);
		// The width is proportional with the value clamped. For example, 30 of 120 fills 10 of 40
		// pixels, and max 0 draws an empty bar.
		g.fillRect(x, y, max <= 0 ? 0 : 40 * Math.max(0, Math.min(v, max)) / max, 4);
	}
}
