/*
 * Drives battles from the game world through the canvas. Each test enters with its own role name,
 * opens a monster's dialog with fight, and then either taps the command UI frame by frame
 * (playUntilTheEnd) or calls Battle.doRound directly and reads the Control records it returns.
 * fight asserts the fixed layout the other methods rely on: the local player at position 0 and a
 * monster with a sprite at position 20. GameCanvas.battle and battleAni are static, so tearDown
 * clears them before leave. Results are checked on both the client player and the WorldServer role
 * for the same sid.
 */
package com.hz.battle;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.Monster;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.core.Buffer;
import com.hz.core.Item;
import com.hz.core.PlayerTurnMonster;
import com.hz.gui.GWidget;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.stub.WorldServer;
import com.hz.ui.BagTest;
import com.hz.ui.UIHandler;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** A battle from the world: the wolf's dialog, the server's battle data, the rounds, the end. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {
	/**
	 * Session id from enter; WorldServer.getRole(sid) gives the server-side role that rewards,
	 * money and HP are compared against.
	 */
	String sid;

	@Before
	public void setUp() throws Exception {
		sid = enter("battle");
	}

	@After
	public void tearDown() {
		// Both are static, so without this a finished or aborted battle would carry into the next
		// test.
		GameCanvas.battle = null;
		GameCanvas.battleAni = null;
		leave();
	}

	/** the wolf's dialog, its 战斗 button (the first entry): the battle data come, stage 31 */
	private Battle fight() {
		return fight(9, 14);
	}

	private Battle fight(int gx, int gy) {
		// Opens the dialog of the NPC at grid cell (gx, gy); the key confirms its first entry and
		// one frame handles the battle data, which must leave the canvas in stage 31.
		NPC.doNpc(GameWorld.getNPC(gx, gy));
		GameCanvas.instance.keyPressed(-5);
		GameCanvas.instance.gameFrame();
		assertEquals(31, GameCanvas.gStage);
		Battle battle = GameCanvas.battle;
		// Targets 20 and hit(list, 0) in the tests below depend on this layout.
		assertSame(GameWorld.myPlayer, battle.getPlayerByPos(0));
		assertTrue(battle.getPlayerByPos(20) instanceof Monster);
		assertNotNull(battle.getPlayerByPos(20).battleSprite);
		return battle;
	}

	private static void tap(UIHandler ui, int event) {
		// Releases the pointer 4 pixels inside the widget's top-left corner so it lands on the
		// widget, then runs a frame so the event is handled before the caller checks state.
		GWidget w = ui.getGWidgetByEventType(event);
		GameCanvas.instance.pointerReleased(w.getAbsX() + 4, w.getAbsY() + 4);
		GameCanvas.instance.gameFrame();
	}

	/** frames of stage 31; each time the command UI is open, a tap on the command's button */
	private static void playUntilTheEnd(int event) {
		// Capped at 2000 frames so a battle that never ends fails the asserts instead of hanging;
		// the loop stops as soon as the stage leaves 31.
		for (int i = 0; i < 2000 && GameCanvas.gStage == 31; i++) {
			UIHandler ui = UIHandler.getUIByType(BattleAniEngine.UI_COMMAND);
			// The command UI is only open while the game waits for the player's choice; on other
			// frames the animation just advances.
			if (ui != null) {
				GWidget w = ui.getGWidgetByEventType(event);
				GameCanvas.instance.pointerReleased(w.getAbsX() + 4, w.getAbsY() + 4);
			}
			GameCanvas.instance.gameFrame();
		}
		// One more frame after the stage change lets the end-of-battle alert and the return be
		// processed before the asserts.
		GameCanvas.instance.gameFrame();
	}

	// won with attacks: the rewards (the role's money too), the HP kept, back in the world
	@Test
	public void battleWonWithAttacksGivesRewardsAndReturnsToTheWorld() throws Exception {
		Player me = GameWorld.myPlayer;
		int money = me.money3;
		Battle battle = fight();
		// Attack forced to 500 so every hit kills and the outcome does not depend on rolls.
		me.atkMin = me.atkMax = 500;
		// Counts living enemies before any dies; the expected text scales with it, e.g. n = 3
		// gives 获得经验30, 铜币X15 and the extra 回春丹X1.
		int n = battle.getActivePlayerNum(Battle.RIGHT_START, Battle.MAX_POS, false);
		// first a skill: the skill menu's first entry (重击, 10 MP) on the tapped enemy
		UIHandler ui = UIHandler.getUIByType(BattleAniEngine.UI_COMMAND);
		// Selects the enemy first, so battleAni.targetPos is 20 when the skill is chosen.
		tap(ui, 66020);
		assertEquals(20, GameCanvas.battleAni.targetPos);
		tap(ui, 66002);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU), 1610);
		// The command UI closing shows the skill ended the player's input for the round, and a
		// drop of exactly 10 MP shows it was paid once.
		assertNull(UIHandler.getUIByType(BattleAniEngine.UI_COMMAND));
		assertEquals(me.mpMax - 10, me.mp);
		assertTrue(battle.getPlayerByPos(20).isDead());
		playUntilTheEnd(66001);
		assertEquals(Battle.RESULT_WIN, battle.result);
		assertNull(GameCanvas.battle);
		assertEquals(20, GameCanvas.gStage);
		// the rewards: 铜币 (and a 回春丹 from three monsters) into the player and the role
		assertTrue(alertText(), alertText().startsWith("战斗胜利！\n获得经验" + n * 10 + "\n获得：铜币X" + n * 5));
		assertEquals(n == 3, alertText().endsWith("回春丹X1"));
		// Client and server must both hold the reward, so a change that updates only one side
		// fails here.
		assertEquals(money + n * 5, GameWorld.myPlayer.money3);
		assertEquals(money + n * 5, WorldServer.getRole(sid).money3);
		assertEquals(WorldServer.getRole(sid).hp, GameWorld.myPlayer.hp);
		assertTrue(battle.round >= 1);
	}

	// a dropped 回春丹 (from three monsters) used from the bag heals 100 up to the maximum, kept for the next battle
	@Test
	public void droppedPotionHealsUpToTheMaximum() throws Exception {
		// Up to 12 battles, because the 回春丹 only comes with three monsters; each battle starts at
		// 60 HP with attack 500, so it is won and the player ends wounded.
		for (int i = 0; i < 12 && BagTest.bagItem(1001) == null; i++) {
			fight();
			GameWorld.myPlayer.atkMin = GameWorld.myPlayer.atkMax = 500;
			GameWorld.myPlayer.hp = 60;
			playUntilTheEnd(66001);
		}
		Player me = GameWorld.myPlayer;
		// wounded (60 of 120 or a few less): 100 more is capped
		assertTrue(me.hp > 20 && me.hp <= 60);
		// Closes the battle's alert first so the bag use is not blocked by it.
		UIHandler.closeAllUI();
		BagTest.use(1001, 0);
		assertTrue(alertText(), alertText().contains("恢复100点生命X1"));
		assertNull(BagTest.bagItem(1001));
		assertEquals(me.hpMax, me.hp);
		assertEquals(me.hpMax, WorldServer.getRole(sid).hp);
		UIHandler.closeAllUI();
		// A new battle starting at full HP shows the heal was stored on the role and not only in
		// the client.
		assertEquals(me.hpMax, fight().getPlayerByPos(0).hp);
	}

	// 逃跑 until it works: the battle ends without rewards
	@Test
	public void escapeEndsTheBattle() throws Exception {
		// HP so high that the player survives every failed escape, since the number of rounds
		// before one works varies.
		GameWorld.myPlayer.hpMax = GameWorld.myPlayer.hp = 100000;
		Battle battle = fight();
		playUntilTheEnd(66003);
		assertEquals(Battle.RESULT_ESCAPE, battle.result);
		// A successful escape marks the player with STATUS_LEAVE; the equal money shows nothing
		// was paid.
		assertTrue(GameWorld.myPlayer.isBattleStatus(Battle.STATUS_LEAVE));
		assertEquals(20, GameCanvas.gStage);
		assertEquals("逃跑成功。", alertText());
		assertEquals(GameWorld.myPlayer.money3, WorldServer.getRole(sid).money3);
	}

	/** the HP change that the record of the player at pos gives the target */
	private static int hit(Vector list, int pos) {
		// Returns the first skill record whose actor is pos, reading its first sub-control's int0
		// (negative for damage), or 0 when there is none.
		for (int i = 0; i < list.size(); i++) {
			Control c = (Control) list.elementAt(i);
			if (c.type == Control.TYPE_BATTLE_SKILL && c.byte0 == pos) {
				return c.subControls[0].int0;
			}
		}
		return 0;
	}

	// the transform card (劈砍攻击力+20 出手速度+5 生命上限+100) counts in battle while in force, not once run out or cancelled
	@Test
	public void transformCardCountsInBattleUntilCancelled() throws Exception {
		Player me = GameWorld.myPlayer;
		Item card = null;
		for (int i = 0; i < me.bag.items.size(); i++) {
			// Picks the bag item with id 3004; the loop has no break, so the last match wins.
			if (((Item) me.bag.items.elementAt(i)).id == 3004) {
				card = (Item) me.bag.items.elementAt(i);
			}
		}
		GameCanvas.instance.keyPressed(-5); // the confirm's OK
		PlayerTurnMonster.doUseTurnMonsterCard(card);
		me.hpMax = me.hp = 1000;
		Battle battle = fight();
		Player wolf = battle.getPlayerByPos(20);
		// Huge HP and zero dodge make every attack land without killing the wolf, so the damage is
		// fixed.
		wolf.hpMax = wolf.hp = 10000;
		wolf.dodge = 0;
		me.atkMin = me.atkMax = 30;
		// E.g. atk_str 10 and def_str 8 give 30 + 10 - 4 = 36, so the record must read -56 while
		// the card adds its 20.
		int damage = 30 + me.atk_str - wolf.def_str / 2;
		assertEquals(-damage - 20, hit(battle.doRound(Battle.CMD_ATTACK, null, 20), 0));
		assertEquals(me.speed + 5, me.get(31));
		me.addValue(2, 1000);
		assertEquals(me.hpMax + 100, me.get(2));
		long time = me.playerTurnMonster.time;
		// An end time just in the past makes the card count as run out without cancelling it; the
		// saved time is put back so the cancel can be tested on its own.
		me.playerTurnMonster.time = System.currentTimeMillis() - 1;
		assertEquals(me.speed, me.get(31));
		me.playerTurnMonster.time = time;
		PlayerTurnMonster.doCancelTurnMonsterCard();
		// The cancel completes over frames, so up to 20 frames run until playerTurnMonster is
		// cleared.
		for (int i = 0; i < 20 && me.playerTurnMonster != null; i++) {
			GameCanvas.instance.gameFrame();
		}
		assertNull(me.playerTurnMonster);
		assertEquals(-damage, hit(battle.doRound(Battle.CMD_ATTACK, null, 20), 0));
		assertEquals(me.speed, me.get(31));
		assertEquals(me.hpMax, me.get(29));
	}

	// the 树妖 on map 2: its 治愈 (type 2) in the first round, a Buffer that heals it in the next three rounds and ends
	@Test
	public void treeHealsItselfOverThreeRounds() throws Exception {
		Player me = GameWorld.myPlayer;
		me.setPosition(18, 12);
		for (int i = 0; i < 20 && GameWorld.gameMap.mapID == 1; i++) {
			GameCanvas.instance.keyPressed('6');
			GameCanvas.instance.gameFrame();
		}
		Battle battle = fight(9, 9);
		Player tree = battle.getPlayerByPos(20);
		assertEquals("树妖", tree.getName());
		me.hpMax = me.hp = 100000;
		tree.hpMax = 10000;
		// Half HP leaves room for the heal, so each tick can show a positive gain.
		tree.hp = 5000;
		battle.doRound(Battle.CMD_ATTACK, null, 20);
		// Element 0 only exists if the tree cast its heal in the first round.
		Buffer heal = (Buffer) battle.getBufferList(20).elementAt(0);
		for (int round = 2; round <= 4; round++) {
			// Each later round's first record is the heal on position 20 for the buffer's amount,
			// while getLastTime counts 2, 1, 0 over rounds 2 to 4.
			Control c = (Control) battle.doRound(Battle.CMD_ATTACK, null, 20).elementAt(0);
			assertEquals(Control.TYPE_BATTLE_TARGET_EFFECT, c.type);
			assertEquals(20, c.byte0);
			assertEquals(heal.getAddValue(), c.int0);
			assertTrue(c.int0 > 0);
			assertEquals(4 - round, heal.getLastTime());
		}
		// Once the count reaches 0, the buffer is gone from the list.
		assertEquals(0, battle.getBufferList(20).size());
	}
}
