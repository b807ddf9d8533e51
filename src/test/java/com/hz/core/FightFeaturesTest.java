/*
 * Exercises the arena, ranking, score rewards, team instance and mercenaries from the world menus
 * through UIAction.doMenuButton, with ArenaServer and WorldServer answering. Tests advance the
 * game with frames, tap widgets by event id, and compare client state such as GameCanvas.gStage
 * and money with the server role for the same sid. GameCanvas.arena and teamBoss are static, so
 * tearDown clears them before leave.
 */
package com.hz.core;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.Mercenary;
import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.stub.ArenaServer;
import com.hz.stub.WorldServer;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Arena, ranking, rewards, team instance and mercenaries through the stand-in, from the world. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightFeaturesTest {
	String sid;

	@Before
	public void setUp() throws Exception {
		sid = enter("fight");
	}

	@After
	public void tearDown() {
		GameCanvas.arena = null;
		GameCanvas.teamBoss = null;
		leave();
	}

	/**
	 * True while any alert UI is open.
	 */
	private static boolean alertShown() {
		return UIHandler.getUIByType(UIHandler.TYPE_ALERT) != null;
	}

	@Test
	public void arenaEntryListRefreshAndExit() {
		UIAction.doMenuButton(UIAction.BTN_ARENA_SINGLE);
		Arena arena = GameCanvas.arena;
		assertNotNull(arena);
		// The arena runs in stage 54; leaving it returns to stage 13, as the asserts below show.
		assertEquals(54, GameCanvas.gStage);
		frames(3);
		// the first frame loads the list and sends the refresh, whose answer sets the time left
		assertTrue(arena.playerList.size() > 0);
		assertNotNull(arena.arenaUI.getGWindowByEventType(20501).getJavaChild(0).getObj());
		assertFalse(arena.isTimeOut());
		assertTrue(alertShown());
		UIHandler.closeAllUI();
		GameCanvas.instance.keyPressed(-5);
		tap(arena.arenaUI, 20505);
		assertNull(GameCanvas.arena);
		assertEquals(13, GameCanvas.gStage);
	}

	@Test
	public void arenaChallengeStartsABattleAndItsEndComesBack() {
		UIAction.doMenuButton(UIAction.BTN_ARENA_SINGLE);
		Arena arena = GameCanvas.arena;
		frames(2);
		UIHandler.closeAllUI();
		// a free opponent chosen; the battle comes as a push
		GWindow list = arena.arenaUI.getGWindowByEventType(20501);
		int i = 0;
		// Finds the first entry with STATUS_PK, a player who can be challenged.
		while (((Player) list.getJavaChild(i).getObj()).arenaStutas != Arena.STATUS_PK) {
			i++;
		}
		list.setFocus(i);
		tap(arena.arenaUI, 20502);
		frames(2);
		assertEquals(31, GameCanvas.gStage);
		assertNotNull(GameCanvas.battle);
		// The arena object survives the battle so that its end can return to it.
		assertSame(arena, GameCanvas.arena);
	}

	@Test
	public void arenaWatchRefusedWhenNoMatchRuns() {
		// Ending any running match and pushing the next start to Long.MAX_VALUE leaves nothing to
		// watch.
		if (ArenaServer.match != null) {
			ArenaServer.match.end = 0;
		}
		ArenaServer.nextMatch = Long.MAX_VALUE;
		UIAction.doMenuButton(UIAction.BTN_ARENA_SINGLE);
		frames(2);
		UIHandler.closeAllUI();
		tap(GameCanvas.arena.arenaUI, 20503);
		assertEquals("现在没有可以观看的比赛", alertText());
		frames(1);
		// The refusal keeps the player in the arena stage.
		assertEquals(54, GameCanvas.gStage);
	}

	@Test
	public void arenaWatchedMatchRunsToItsEndWithoutRewards() {
		// A next-match time of 1 makes a match run by the time the list is read.
		ArenaServer.nextMatch = 1;
		UIAction.doMenuButton(UIAction.BTN_ARENA_SINGLE);
		Arena arena = GameCanvas.arena;
		frames(2);
		UIHandler.closeAllUI();
		// the pair fighting shows 可观战
		Object[] page = Arena.doArenaNearActorList(arena.arenaUI, arena, Arena.STATUS_OB, 8, 0);
		assertEquals(2, ((Integer) page[1]).intValue());
		Player me = GameWorld.myPlayer;
		int money = me.money3;
		tap(arena.arenaUI, 20503);
		frames(1);
		Battle battle = GameCanvas.battle;
		assertTrue(battle.isWatch);
		assertTrue(battle.getPlayerByPos(0) instanceof Monster);
		assertTrue(battle.getPlayerByPos(20) instanceof Monster);
		// a tap does not stop it; no command bar
		GameCanvas.instance.pointerReleased(160, 240);
		// Up to 3000 frames; on each one no command UI may open, because the watched battle plays
		// itself.
		for (int i = 0; i < 3000 && GameCanvas.gStage == 31; i++) {
			assertNull(UIHandler.getUIByType(BattleAniEngine.UI_COMMAND));
			frames(1);
		}
		assertTrue(battle.isAuto);
		assertTrue(battle.result == Battle.RESULT_WIN || battle.result == Battle.RESULT_LOSE);
		assertEquals(54, GameCanvas.gStage);
		assertSame(arena, GameCanvas.arena);
		assertNull(GameCanvas.battle);
		assertFalse(alertShown());
		// No alert and unchanged money show that watching pays nothing.
		assertEquals(money, me.money3);
	}

	@Test
	public void rankingByType() {
		UIAction.doMenuButton(UIAction.BTN_ARENA_RANK);
		UIHandler ui = UIHandler.getUIByType(700);
		UIObject o = ui.getUIObject();
		// intValue1 holds the ranking type: 1 when the UI opens, 2 after menu entry 1611.
		assertEquals(1, o.intValue1);
		NewArenaRank first = (NewArenaRank) o.pageRows.elementAt(0);
		assertEquals(1, first.rank);
		tap(ui, 70002);
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU, 57);
		tap(menu, 1611);
		assertEquals(2, o.intValue1);
		NewArenaRank holder = (NewArenaRank) o.object;
		assertEquals("胜场", holder.valueName);
		int prev = Integer.MAX_VALUE;
		for (int i = 0; i < o.pageRows.size(); i++) {
			NewArenaRank r = (NewArenaRank) o.pageRows.elementAt(i);
			// Rows must come in non-increasing order of actorValue.
			assertTrue(r.actorValue <= prev);
			prev = r.actorValue;
		}
		// the pager: pages of 8 rows, kept within them
		assertEquals((o.pageRowTotal + 7) / 8, o.getPageCount());
		// turnPage clamps: too far forward stops at the last page, too far back at page 0.
		o.turnPage(5);
		assertEquals(o.getPageCount() - 1, o.pageIndex);
		o.turnPage(-9);
		assertEquals(0, o.pageIndex);
	}

	@Test
	public void rewardIsClaimedOnce() {
		// 60 points make the first reward claimable.
		ArenaServer.me(sid).points = 60;
		int copper = GameWorld.myPlayer.money3;
		UIAction.doMenuButton(UIAction.BTN_ARENA_REWARD);
		UIHandler ui = UIHandler.getUIByType(176);
		GWidget row = ui.getGWindowByEventType(17601).getJavaChild(0);
		NewArenaReward reward = (NewArenaReward) row.getObj();
		assertEquals(NewArenaReward.STATUS_CAN_GET, reward.rwState);
		tap(ui, 17605);
		assertEquals(copper + 500, GameWorld.myPlayer.money3);
		assertTrue(text(WorldPanel.gameworldPanelUI, 62003).endsWith("铜币" + (copper + 500)));
		// Once claimed, the row hides its claim button 17605 and shows 17612.
		assertTrue(((GContainer) row).getJavaChildByEvent(17612).isShow());
		assertFalse(((GContainer) row).getJavaChildByEvent(17605).isShow());
		UIHandler.closeAllUI();
		// A second claim made straight on the reward object gives an alert and no money.
		reward.doGetScoreReward(ui, row);
		assertTrue(alertShown());
		assertEquals(copper + 500, GameWorld.myPlayer.money3);
	}

	@Test
	public void teamInstanceEntryFightAndQuit() {
		UIAction.doMenuButton(UIAction.BTN_TEAMBOSS);
		frames(2);
		TeamBoss t = GameCanvas.teamBoss;
		assertNotNull(t);
		assertEquals(52, GameCanvas.gStage);
		// uiPos equals the boss index, and getBossByPos returns the same object.
		assertEquals(0, t.getBossByIndex(0).uiPos);
		assertEquals(3, t.getBossByIndex(3).uiPos);
		assertSame(t.getBossByIndex(2), t.getBossByPos(2));
		UIHandler.closeAllUI();
		tap(t.teamBossUI, 20011);
		UIHandler win = UIHandler.getUIByType(UIHandler.TYPE_AREA, 30);
		// Button 1510 of area UI 30 starts the battle, leaving the canvas in stage 31.
		tap(win, 1510);
		frames(1);
		assertEquals(31, GameCanvas.gStage);
		// back from the battle, won: the continue prompt, then no more fighting, then leave
		GameWorld.changeStage(52);
		t.setStatus(true, TeamBoss.STATUS_FIGHT_EXIT);
		frames(1);
		UIHandler ask = UIHandler.getUIByType(UIHandler.TYPE_AREA, 31);
		assertNotNull(ask);
		tap(ask, 1511);
		UIHandler.closeAllUI();
		GameCanvas.instance.keyPressed(-5);
		tap(t.teamBossUI, 20006);
		assertNull(GameCanvas.teamBoss);
		assertEquals(13, GameCanvas.gStage);
	}

	@Test
	public void mercenaryHireRefusedThenHiredToBattleRestDismissed() {
		// All money set to zero so the hire is refused.
		GameWorld.myPlayer.money1 = GameWorld.myPlayer.money2 = GameWorld.myPlayer.money3 = 0;
		UIAction.doMenuButton(UIAction.BTN_MERCENARY_SHOP);
		UIHandler shop = UIHandler.getUIByType(701);
		int price = ((Mercenary) shop.getUIObject().pageRows.elementAt(0)).money3;
		GameCanvas.instance.keyPressed(-5);
		tap(shop, 70103);
		assertNull(GameWorld.myPlayer.getMerList());
		// with the money: hired straight to battle, the money taken
		WorldServer.getRole(sid).money3 = GameWorld.myPlayer.money3 = 5000;
		UIHandler.closeAllUI();
		// The shop UI was closed, so the same handler is put back.
		UIHandler.addUI(shop);
		GameCanvas.instance.keyPressed(-5);
		tap(shop, 70103);
		assertEquals(5000 - price, GameWorld.myPlayer.money3);
		assertEquals(1, GameWorld.myPlayer.getMerList().length);
		UIAction.doMenuButton(UIAction.BTN_MERCENARY_MY);
		UIHandler my = UIHandler.getUIByType(702);
		assertEquals(1, my.getUIObject().pageRows.size());
		// 70204 takes the mercenary out of battle but keeps it listed, 70203 puts it back, and
		// 70205 dismisses it, emptying both.
		tap(my, 70204);
		assertNull(GameWorld.myPlayer.getMerList());
		assertEquals(1, my.getUIObject().pageRows.size());
		tap(my, 70203);
		assertEquals(1, GameWorld.myPlayer.getMerList().length);
		tap(my, 70205);
		assertNull(GameWorld.myPlayer.getMerList());
		assertEquals(0, my.getUIObject().pageRows.size());
	}

	@Test
	public void arenaRefreshResults() {
		UIAction.doMenuButton(UIAction.BTN_ARENA_SINGLE);
		Arena arena = GameCanvas.arena;
		// Builds a refresh answer field by field; the short 30 shows up as 30分 in the fail text.
		Message m = new Message(0);
		m.putByte((byte) 0);
		m.putInt(60000);
		m.putShort((short) 30);
		m.putByte((byte) 2);
		Arena.doArenaRefresh(m);
		assertFalse(arena.isTimeOut());
		assertTrue(arena.getBattleFailStr().indexOf("30分") >= 0);
		// watching: every fourth answer in a row reloads the world data
		for (int i = 0; i < 4; i++) {
			m = new Message(0);
			m.putByte((byte) 3);
			Arena.doArenaRefresh(m);
			assertEquals((i + 1) % 4, arena.battleStatusCount);
		}
		// Status 2 closes the arena and returns to stage 13.
		m = new Message(0);
		m.putByte((byte) 2);
		Arena.doArenaRefresh(m);
		assertNull(GameCanvas.arena);
		assertEquals(13, GameCanvas.gStage);
	}
}
