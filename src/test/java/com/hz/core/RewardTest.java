/*
 * Exercises the activity list, get-stronger jumps, login, online, top-up, rebate and recharge
 * rewards from the function menu and the HUD, checking both the client's state and the server's
 * role and reward state. setUp keeps the session id and the WorldServer role so tests can change
 * server totals, such as login days or top-up money, between openings of a screen. A confirm
 * opened by an action blocks, so answer starts a daemon thread before the action that presses the
 * given keys on each new confirm in turn. tearDown stops and joins that thread, then resets the
 * static icon and billing flags, so nothing carries into the next test.
 */
package com.hz.core;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.ListPlayer;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.stub.BillingServer;
import com.hz.stub.GameServer;
import com.hz.stub.RewardServer;
import com.hz.stub.WorldServer;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The activities and rewards from the world's function menu and HUD, through the stand-in. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardTest {
	String sid;
	WorldServer.Role role;

	@Before
	public void setUp() throws Exception {
		makeGame();
		// Set before login so it is in place for the session's online reward;
		// onlineRewardIconPushAndClaim waits for that reward's prompt frame by frame.
		RewardServer.onlineDelay = 600;
		sid = login("reward");
		assertTrue(GameWorld.doEnterWorld());
		role = WorldServer.getRole(sid);
		// Lets the pushes sent after entry be handled; the online test expects the reward icon
		// already shown.
		frames(2);
	}

	@After
	public void tearDown() throws Exception {
		// the answering thread ends with the test: no key of it reaches the next one
		Thread t = answerer;
		answerer = null;
		if (t != null)
			t.join();
		leave();
		OnLineReWard.isShowIcon = false;
		BillingServer.paid = false;
	}

	/**
	 * Volatile because the answering thread reads it on every pass to know whether it has been
	 * replaced.
	 */
	private static volatile Thread answerer;

	/** answers the next confirm dialogs in turn, as they open: -5 OK, -7 cancel */
	private static void answer(final int... keys) {
		Thread t = answerer = new Thread() {
			public void run() {
				// Each dialog takes one key: the same dialog seen again is skipped, so only a
				// newly opened confirm uses the next key.
				Object last = null;
				// The thread gives up after 20 seconds even if keys are left, so an unopened
				// dialog cannot keep it alive.
				long end = System.currentTimeMillis() + 20000;
				for (int i = 0; i < keys.length && System.currentTimeMillis() < end && answerer == this;) {
					try {
						UIHandler d = UIHandler.getUIByType(UIHandler.TYPE_SURE);
						if (d != null && d != last) {
							last = d;
							GameCanvas.instance.keyPressed(keys[i++]);
						}
						Thread.sleep(5);
					} catch (Exception e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** the function menu's entry of this button */
	private static void menu(int button) {
		// The function menu's entries are events 1610, 1611, … each holding its button id as an
		// Integer; the first missing event ends the search.
		GameWorld.doOpenFunctionMenu();
		UIHandler m = UIHandler.getUIByType(UIHandler.TYPE_MENU, 1);
		for (int i = 0; m.getGWidgetByEventType(1610 + i) != null; i++) {
			if (((Integer) m.getGWidgetByEventType(1610 + i).getObj()).intValue() == button) {
				act(m, 1610 + i);
				return;
			}
		}
		fail("no entry " + button);
	}

	/**
	 * Adds the quantity of every stack with this id, since an item can take more than one bag
	 * slot.
	 */
	private static int quantity(int itemId) {
		int n = 0;
		for (int i = 0; i < GameWorld.myPlayer.bag.items.size(); i++) {
			Item item = (Item) GameWorld.myPlayer.bag.items.elementAt(i);
			n += item.id == itemId ? item.quantity : 0;
		}
		return n;
	}

	// the list, a poll answered once (a second answer is refused), a shop and a map reached from it
	@Test
	public void activitiesPollShopAndMap() {
		// the shop and the map are for VIP: the test pays for it
		BillingServer.paid = true;
		// The OK answers the confirm that doOpenVIP opens with the bag's card.
		answer(-5);
		ListPlayer.doOpenVIP(GameWorld.myPlayer.bag.getItem(17), null);
		menu(UIAction.BUTTON_ACTIVITY);
		UIHandler list = UIHandler.getUIByType(740);
		act(list, 74012);
		act(list, 74005);
		UIHandler polls = UIHandler.getUIByType(UIHandler.TYPE_AREA, 41);
		// Answer 1510 closes the poll and is stored on the server as 很好玩.
		act(polls, 1510);
		assertNull(UIHandler.getUIByType(UIHandler.TYPE_AREA, 41));
		assertEquals("很好玩", RewardServer.getState(role).claimed.get("poll3"));
		ActivityData.doPollList(UIHandler.getActivity(list), list);
		// Reopened and answered with 1511, the stored answer stays 很好玩: the second answer is
		// refused.
		act(UIHandler.getUIByType(UIHandler.TYPE_AREA, 41), 1511);
		assertEquals("很好玩", RewardServer.getState(role).claimed.get("poll3"));
		act(list, 74011);
		act(list, 74004);
		// The shop row opens UI 42 with index 0.
		assertNotNull(UIHandler.getUIByType(42, 0));
		act(list, 74010);
		act(list, 74004);
		// The map row moves both the client and the server role to map 2.
		assertEquals(2, GameWorld.gameMap.mapID);
		assertEquals(2, role.mapId);
	}

	// 副本 entry: the stones' confirm, then the map; the stone leaves the bag on both sides
	@Test
	public void getStrongerJumpTakesAStone() {
		menu(UIAction.BUTTON_GAME_UPGRADE);
		UIHandler ui = UIHandler.getUIByType(741);
		GameUpGrade g = (GameUpGrade) ui.getGWidgetByEventType(74110).getObj();
		assertEquals("郊外副本", g.title);
		// answer is started before act, because the stones' confirm blocks inside act.
		answer(-5);
		act(ui, 74110);
		assertEquals(2, GameWorld.gameMap.mapID);
		// The stone count is checked on both sides: the client's item 3101 and the server's bag
		// slot 60 both hold 2.
		assertEquals(2, quantity(3101));
		assertEquals(2, WorldServer.getBagItem(role, (short) 60).quantity);
		// the other type; the icon is capped at 11
		menu(UIAction.BUTTON_GAME_UPGRADE);
		ui = UIHandler.getUIByType(741);
		assertEquals(11, ((GameUpGrade) ui.getGWidgetByEventType(74111).getObj()).doGetIconIndex());
		// Event 74105 switches to the other type, whose first entry is 装备镀金.
		act(ui, 74105);
		assertEquals("装备镀金", ((GameUpGrade) ui.getGWidgetByEventType(74110).getObj()).title);
	}

	// a new role has 1 login day: day 3 refused, day 1's money in the HUD; with 3 (the test's own call) day 3 through its row, area
	// window 47 and 11313; a second claim is refused
	@Test
	public void loginRewardClaimedOnce() {
		menu(UIAction.BUTTON_LOGIN_REWARD);
		UIHandler ui = UIHandler.getUIByType(742);
		ActorLoginReward data = (ActorLoginReward) ui.getUIObject().object;
		assertEquals(1, data.sumDay);
		// Element 1 is the day-3 reward; with one login day it is refused.
		ActorLoginReward.doActorLoginRewardGet(ui, (ActorLoginReward) data.actorLoginRewardList.elementAt(1));
		assertEquals("连续登录天数不足", alertText());
		UIHandler.closeAllUI();
		// Copper before the claim; e.g. 500 before makes the HUD end with 铜币600 after day 1's 100.
		int copper = GameWorld.myPlayer.get(13);
		ActorLoginReward.doActorLoginRewardGet(ui, (ActorLoginReward) data.actorLoginRewardList.elementAt(0));
		assertTrue("the HUD shows day 1's money", text(WorldPanel.gameworldPanelUI, 62003).endsWith("铜币" + (copper + 100)));
		UIHandler.closeAllUI();
		// Set on the server, so the reopened screen reads three login days.
		RewardServer.getState(role).loginDays = 3;
		menu(UIAction.BUTTON_LOGIN_REWARD);
		ui = UIHandler.getUIByType(742);
		act(ui, 74211);
		act(UIHandler.getUIByType(UIHandler.TYPE_AREA, 47), 1511);
		// Day 3 through its row and area window 47 gives 2 of item 1001.
		assertEquals(2, quantity(1001));
		data = (ActorLoginReward) ui.getUIObject().object;
		ActorLoginReward day3 = (ActorLoginReward) data.actorLoginRewardList.elementAt(1);
		// After the claim the day is reached but not claimable, so the direct call below leaves
		// the count at 2.
		assertTrue(day3.isAcquire);
		assertFalse(day3.isGet);
		ActorLoginReward.doActorLoginRewardGet(ui, day3);
		assertEquals(2, quantity(1001));
	}

	// the push shows the icon, its point comes when due, a claim, a second one too early; the change push hides it
	@Test
	public void onlineRewardIconPushAndClaim() {
		UIHandler hud = WorldPanel.gameworldPanelUI;
		assertTrue(OnLineReWard.isShowIcon);
		assertTrue(hud.getGWidgetByEventType(62040).isShow());
		// The reward is not due yet right after entry.
		assertFalse(OnLineReWard.onLineReWardInit.doShowPrompt());
		long end = System.currentTimeMillis() + 30000;
		// Runs frames until the prompt is due, for at most 30 seconds.
		while (!OnLineReWard.onLineReWardInit.doShowPrompt() && System.currentTimeMillis() < end) {
			frames(1);
		}
		assertTrue(OnLineReWard.onLineReWardInit.doShowPrompt());
		act(hud, 62040);
		UIHandler ui = UIHandler.getUIByType(162);
		// The claim gives one item 1001 and clears the prompt; the second claim right after is too
		// early and gives nothing.
		act(ui, 16203);
		assertEquals(1, quantity(1001));
		assertFalse(OnLineReWard.onLineReWardInit.doShowPrompt());
		act(ui, 16203);
		assertEquals(1, quantity(1001));
		// a push with no item leaves no item of the last one
		Message none = new Message(MsgHandler.MSG_ONLINE_REWARD_INFO);
		// Shown, a 60000 time and no item, so the last item is cleared.
		none.putBoolean(true);
		none.putLong(60000);
		none.putBoolean(false);
		OnLineReWard.doPushOnLineReWardInfo(none);
		assertNull(OnLineReWard.onLineReWardInit.item);
		// A change push with false turns the reward off; the next frame hides the HUD icon and
		// closes UI 162.
		Message off = new Message(MsgHandler.MSG_ONLINE_REWARD_CHANGE);
		off.putBoolean(false);
		GameServer.push(sid, off);
		UIAction.doMenuButton(UIAction.BUTTON_LOGIN_REWARD);
		frames(1);
		assertFalse(hud.getGWidgetByEventType(62040).isShow());
		assertNull(UIHandler.getUIByType(162));
	}

	// a new role has reached nothing; a luxury card's 金叶 count as spent; with the totals the test sets,
	// top-up: the reached entry once; rebate: two entries of one type, the confirm, the second refused
	@Test
	public void topUpAndRebateClaimedOnce() {
		assertTrue(ChargeActivity.isChargeActivityOpen);
		menu(UIAction.BUTTON_CHARGE_ACTIVITY);
		// A new role has reached no top-up entry, so the claim gives nothing.
		act(UIHandler.getUIByType(743), 74310);
		assertEquals(0, quantity(1001));
		// Set on both sides so the card purchase can pay its 50 金叶.
		role.money2 = GameWorld.myPlayer.money2 = 50;
		answer(-5);
		UIAction.doMenuButton(UIAction.BUTTON_MARRY_CARD_2);
		UIHandler.closeAllUI();
		menu(UIAction.BUTTON_COST_REWARD);
		// The 50 金叶 spent on the card count toward the rebate total.
		assertEquals(50, ((CostReward) UIHandler.getUIByType(184).getUIObject().object).totalmoney2);
		UIHandler.closeAllUI();
		// Server totals set so one top-up entry and the rebate entries are reached.
		RewardServer.getState(role).chargeTotal = 150;
		RewardServer.getState(role).spent2 = 300;
		menu(UIAction.BUTTON_CHARGE_ACTIVITY);
		UIHandler ui = UIHandler.getUIByType(743);
		// Entry 74311 is not reached with 150, so no item 1002.
		act(ui, 74311);
		assertEquals(0, quantity(1002));
		// Entry 74310 is reached: 5 of item 1001; the direct second claim leaves it at 5.
		act(ui, 74310);
		assertEquals(5, quantity(1001));
		ChargeActivity data = (ChargeActivity) ui.getUIObject().object;
		data.doGetChargeActivityItem(ui, 1001, (byte) 0);
		assertEquals(5, quantity(1001));

		menu(UIAction.BUTTON_COST_REWARD);
		ui = UIHandler.getUIByType(184);
		// cancel: nothing is asked of the server
		answer(-7);
		act(ui, 18410);
		assertEquals(5, quantity(1001));
		// OK this time: 5 more of item 1001, 10 in all.
		answer(-5);
		act(ui, 18410);
		assertEquals(10, quantity(1001));
		int money3 = GameWorld.myPlayer.money3;
		// A second rebate entry of the same type is confirmed but refused: money3 is unchanged on
		// client and server.
		answer(-5);
		act(UIHandler.getUIByType(184), 18411);
		assertEquals(money3, GameWorld.myPlayer.money3);
		assertEquals(money3, role.money3);
	}

	// the recharge page: its rows from the top-up state, none reached by a new role
	@Test
	public void rechargePage() {
		menu(UIAction.BUTTON_PAY_DESCRIBE);
		PayDescribe p = (PayDescribe) UIHandler.getUIByType(744).getUIObject().object;
		// A new role has no top-up, so the first row is not reached.
		assertEquals(0, p.chargeMoney);
		assertTrue(((PayDescribe) p.paydescribeList.elementAt(0)).isNotReach());
		UIHandler.closeAllUI();
		RewardServer.getState(role).chargeTotal = 150;
		menu(UIAction.BUTTON_PAY_DESCRIBE);
		p = (PayDescribe) UIHandler.getUIByType(744).getUIObject().object;
		// With 150 the first row can be claimed and the second is still out of reach.
		assertEquals(150, p.chargeMoney);
		assertTrue(((PayDescribe) p.paydescribeList.elementAt(0)).isCanGet());
		assertTrue(((PayDescribe) p.paydescribeList.elementAt(1)).isNotReach());
	}

	// a new role's VIP card has run out: the go asks to buy; the billing answers unpaid until the test pays;
	// the server refuses the map to a role without VIP, whatever the client's card says
	@Test
	public void activityVipBranches() {
		Item card = GameWorld.myPlayer.bag.getItem(17);
		// A new role's card has already expired.
		assertTrue(card.expireTime < System.currentTimeMillis());
		// An activity built by hand: id 1 leading to map 2.
		ActivityData a = new ActivityData();
		a.id = 1;
		a.mapID = 2;
		// cancel
		answer(-7);
		a.doJumpMap();
		// Cancel keeps the player on map 1.
		assertEquals(1, GameWorld.gameMap.mapID);
		// OK, the VIP page, OK: unpaid
		answer(-5, -5);
		a.doJumpMap();
		// The purchase was answered unpaid, so no VIP and the card is still expired.
		assertEquals(0, GameWorld.myPlayer.vipLevel);
		assertTrue(card.expireTime < System.currentTimeMillis());
		// Renewing the card on the client alone: the server still refuses the map and the role
		// stays on map 1.
		card.expireTime = System.currentTimeMillis() + 60000;
		a.doJumpMap();
		assertEquals("您不是VIP，无法进入活动地图", alertText());
		assertEquals(1, role.mapId);
		// Expired again so the next go asks to buy once more, this time paid.
		card.expireTime = 0;
		BillingServer.paid = true;
		answer(-5, -5);
		a.doJumpMap();
		// Paid: VIP level 1 and the card's expiry moved past now, so the next go reaches map 2.
		assertEquals(1, GameWorld.myPlayer.vipLevel);
		assertTrue(card.expireTime > System.currentTimeMillis());
		a.doJumpMap();
		assertEquals(2, GameWorld.gameMap.mapID);
	}
}
