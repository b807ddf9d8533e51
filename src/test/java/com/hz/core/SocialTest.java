/*
 * Drives ads, greetings, name cards, the city, wedding cards and blessings, and the challenge
 * mission from a world entered as social, checking the client's objects and, through fresh
 * lookups, what the server kept. Actions that open a confirm or a text form block, so answering
 * runs them on another thread while this one idles the main looper, presses OK on each new confirm
 * and fills any Form with the given text. Two tests call Advertisement and RandomMission directly
 * to check the ad rotation and the cooldown text without the server. tearDown clears the static ad
 * and glint state the tests set.
 */
package com.hz.core;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belteria.android.MidpRunner;
import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.Login;
import com.hz.stub.SocialServer;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Ads, greetings, name cards, the city, weddings and the challenge mission through the stand-in, from the world. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

	@Before
	public void setUp() throws Exception {
		enter("social");
	}

	@After
	public void tearDown() {
		GameCanvas.advertisementgame = null;
		GameCanvas.isshowgamead = false;
		ChatUp.isShowGlint = false;
		leave();
	}

	/** a tap run on a loop thread; confirms are answered OK and forms get text typed, on this thread */
	private static void answering(UIHandler ui, int event, String text) throws Exception {
		answering(() -> {
			tap(ui, event);
			return null;
		}, text);
	}

	private static void answering(Callable c, String text) throws Exception {
		// The task runs off this thread because the action waits for the confirm or form that this
		// loop answers.
		FutureTask t = new FutureTask(c);
		new Thread(t).start();
		UIHandler sure = null;
		while (!t.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			UIHandler s = UIHandler.getUIByType(UIHandler.TYPE_SURE);
			// Each confirm gets one OK; the same dialog seen on a later pass is not pressed again.
			if (s != null && s != sure) {
				sure = s;
				GameCanvas.instance.keyPressed(-5);
			}
			if (Display.getDisplay(null).getCurrent() instanceof Form) {
				fillForm(text, "确定");
			}
			Thread.sleep(5);
		}
		// Rethrows any failure from the action, and the last idle runs work it posted on its way
		// out.
		t.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void adsStoredAndShown() throws Exception {
		// The stored ads are cleared so the count below comes only from this load.
		com.belteria.common.Tool.delDataTable();
		// Reset so doLoadAd asks for ads again.
		Advertisement.ishasreqad = false;
		GameWorld.loginSetting = SocialServer.LOGIN_SETTING;
		Advertisement.doLoadAd();
		// Runs frames until the game ad and both stored ads are in, for at most 5 seconds.
		long end = System.currentTimeMillis() + 5000;
		while ((GameCanvas.advertisementgame == null || com.belteria.common.Tool.doGetDataFromTable().size() < 2)
				&& System.currentTimeMillis() < end) {
			frames(1);
		}
		assertEquals(2, com.belteria.common.Tool.doGetDataFromTable().size());
		// the game ad's world icon opens the ad screen; its close goes back to the world
		assertTrue(WorldPanelUI().getGWidgetByEventType(62020).isShow());
		tap(WorldPanelUI(), 62020);
		// Stage 63 is the ad screen, showing the game ad.
		assertEquals(63, GameCanvas.gStage);
		assertSame(GameCanvas.advertisementgame, GameCanvas.advertisement);
		frames(2);
		// Its close returns to the world stage (20) and drops the shown ad.
		tap(GameCanvas.advertisement.advertisementUI, 12204);
		assertEquals(20, GameCanvas.gStage);
		assertNull(GameCanvas.advertisement);
		// the login screen shows a stored login ad
		Login.openLoginUI();
		assertNotNull(UIHandler.getUIByType(Login.UI_LOGIN).getFrameContainer().topDrawVector);
	}

	private static UIHandler WorldPanelUI() {
		return com.hz.main.WorldPanel.gameworldPanelUI;
	}

	@Test
	public void greetingAPlayerAndSeeingTheGreetings() throws Exception {
		Model xiaohong = GameWorld.getModel(9001);
		assertNotNull(xiaohong);
		// The tap is offset from the model's position so it lands on her, and opens the player
		// menu.
		assertTrue(UIAction.doPointPlayer(xiaohong.getPx() + 4, xiaohong.getPy() + 10));
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU, UIAction.MENU_PLAYER);
		tap(menu, 1610);
		assertEquals("你向小红搭讪了", alertText());
		// Gives her greeting push time to arrive.
		frames(2);
		// she greets back: the push sets the HUD's glint
		assertTrue(ChatUp.isShowGlint);
		assertTrue(WorldPanelUI().getGWidgetByEventType(62021).isShow());
		tap(WorldPanelUI(), 62021);
		// Opening the greetings clears the glint; her greeting is the first row and marked new.
		assertFalse(ChatUp.isShowGlint);
		GWindow list = UIHandler.getUIByType(161).getGWindowByEventType(16101);
		ChatUp up = (ChatUp) list.getJavaChild(0).getObj();
		assertEquals("小红", up.player.getName());
		assertTrue(up.isNew);
	}

	@Test
	public void nameCardEdits() throws Exception {
		UIAction.doMenuButton(UIAction.BUTTON_PLAYER_CARD);
		UIHandler ui = UIHandler.getUIByType(UIHandler.UI_PLAYER_CARD);
		PlayerCard card = (PlayerCard) ui.getUIObject().object;
		assertEquals(GameWorld.myPlayer.getId(), card.actorid);
		// Style, background and title are picked from menus 24, 22 and the title menu; the
		// signature is typed into a form.
		tap(ui, 76104);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU, 24), 1612);
		tap(ui, 76105);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU, 22), 1611);
		tap(ui, 76106);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU, Achieve.MENU_TITLE), 1611);
		answering(ui, 76107, "以武会友");
		assertEquals(2, card.style);
		assertEquals(1, card.background);
		assertEquals("初出茅庐", card.title);
		assertEquals("以武会友", card.signature);
		// 重新生成名片: the server keeps the edits and gives new lines
		tap(ui, 76108);
		tap(UIHandler.getUIByType(UIHandler.TYPE_AREA, 43), 1511);
		// Read back from the server, the card keeps the edits; the shown card now has three lines.
		PlayerCard seen = PlayerCard.doGetPlayerCard(GameWorld.myPlayer);
		assertEquals(2, seen.style);
		assertEquals(1, seen.titleID);
		assertEquals("以武会友", seen.signature);
		assertEquals(3, card.descList.length);
	}

	@Test
	public void cityRenameRefusedOnAnEmptyName() throws Exception {
		// The city NPC opens the city UI holding a City object.
		assertTrue(NPC.doNpc(GameWorld.getNpcByID((short) SocialServer.CITY_ID)));
		UIHandler ui = UIHandler.getUIByType(UIHandler.UI_CITY);
		City city = (City) ui.getUIObject().object;
		String name = city.cityName;
		// A name of one space is refused: the name stays as it was.
		answering(ui, 11140, " ");
		assertEquals(name, city.cityName);
		answering(ui, 11140, "龙城");
		// The server's view has the new name, and the city UI's text starts with it.
		assertEquals("龙城", City.doViewCityInfo(SocialServer.CITY_ID).cityName);
		assertTrue(text(ui, 76002).startsWith("龙城"));
		// entering the city: the world is entered again where it lies
		tap(ui, 11143);
		frames(3);
		// The city lies on map 2; after the frames the world stage is back.
		assertEquals(2, GameWorld.gameMap.mapID);
		assertEquals(20, GameCanvas.gStage);
	}

	@Test
	public void invitationCardRefusedWhenShortOfMoney() throws Exception {
		// No 金叶, so the 金叶 card is refused; null because only confirms appear.
		GameWorld.myPlayer.money2 = 0;
		answering(() -> {
			UIAction.doMenuButton(UIAction.BUTTON_MARRY_CARD_2);
			return null;
		}, null);
		assertEquals("金叶不足", alertText());
		UIHandler.closeAllUI();
		int copper = GameWorld.myPlayer.money3;
		answering(() -> {
			UIAction.doMenuButton(UIAction.BUTTON_MARRY_CARD_1);
			return null;
		}, null);
		assertEquals("购买成功，获得普通婚宴请柬", alertText());
		// The copper card costs 100 copper.
		assertEquals(copper - 100, GameWorld.myPlayer.money3);
	}

	@Test
	public void blessingSentFromItsPages() throws Exception {
		UIAction.doMenuButton(UIAction.BUTTON_MARRY_WISH);
		UIHandler ui = UIHandler.getUIByType(223);
		GWindow list = ui.getGWindowByEventType(22301);
		// The first page starts with wish 1; event 22306 turns to the page starting with wish 5.
		assertEquals(1, ((MarryWish) ((com.hz.gui.GContainer) list.getJavaChild(0)).getObj()).id);
		tap(ui, 22306);
		com.hz.gui.GContainer row = (com.hz.gui.GContainer) list.getJavaChild(0);
		assertEquals(5, ((MarryWish) row.getObj()).id);
		// Row 2 of that page has its send button hidden.
		assertFalse(((com.hz.gui.GContainer) list.getJavaChild(2)).getJavaChildByEvent(22304).isShow());
		GWidget send = row.getJavaChildByEvent(22304);
		// The row's send button is made the action widget and the layer action is fired, as a
		// press on it would.
		ui.setActionGWidget(send);
		ui.notifyLayerAction(0);
		assertNull(UIHandler.getUIByType(223));
		assertEquals("你送出了祝福：花好月圆，喜结良缘", alertText());
	}

	@Test
	public void challengeMissionAcceptedAndSubmitted() throws Exception {
		UIAction.doMenuButton(UIAction.BUTTON_RANDOM_MISSION);
		UIHandler ui = UIHandler.getUIByType(UIHandler.UI_RANDOM_MISSION);
		RandomMission m = (RandomMission) ui.getUIObject().object;
		// Before acceptance the mission is in its first status; event 76203 accepts it.
		assertEquals(RandomMission.STATUS_START_1, m.rmissionStatus);
		assertEquals("搜集破布", m.name);
		tap(ui, 76203);
		m = (RandomMission) ui.getUIObject().object;
		assertEquals(RandomMission.STATUS_START_2, m.rmissionStatus);
		assertTrue(ui.getGWidgetByEventType(76206).isShow());
		int leaves = GameWorld.myPlayer.money2;
		// The hand-in pays 20 金叶 and moves to the next mission, counting 1 of 5.
		tap(ui, 76206);
		assertEquals(leaves + 20, GameWorld.myPlayer.money2);
		m = (RandomMission) ui.getUIObject().object;
		assertEquals("(1/5)", m.getRandomMissionCount());
		assertEquals("搜集兽骨", m.name);
		// handed in: the bag's 3 破布 less 2; then all 兽骨
		assertEquals(1, bagCount(4001));
		tap(ui, 76203);
		tap(ui, 76206);
		assertEquals(0, bagCount(4002));
		// the next, 金创药, refreshed to 破布: 1 of 2, the hand-in refused
		answering(ui, 76204, null);
		m = (RandomMission) ui.getUIObject().object;
		assertEquals("搜集破布", m.name);
		leaves = GameWorld.myPlayer.money2;
		// With only one of two 破布 the hand-in is refused: no 金叶, the 破布 stays and the count stays
		// at 2 of 5.
		tap(ui, 76206);
		assertEquals(leaves, GameWorld.myPlayer.money2);
		assertEquals(1, bagCount(4001));
		assertEquals("(2/5)", ((RandomMission) ui.getUIObject().object).getRandomMissionCount());
	}

	private static int bagCount(int id) {
		int n = 0;
		for (int i = 0; i < GameWorld.myPlayer.bag.items.size(); i++) {
			Item item = (Item) GameWorld.myPlayer.bag.items.elementAt(i);
			n += item.id == id ? item.quantity : 0;
		}
		return n;
	}

	@Test
	public void adScreenTurnsItsImageEvery51Frames() {
		// An ad screen built by hand with three ads, to drive its rotation through logic alone.
		Advertisement ad = new Advertisement();
		ad.vadList = new Vector();
		for (int i = 0; i < 3; i++) {
			Advertisement one = new Advertisement();
			one.adDesc = "ad" + i;
			ad.vadList.addElement(one);
		}
		ad.initUI();
		assertEquals(63, GameCanvas.gStage);
		int calls = 0;
		// Counts calls until the first turn, which must come within 51.
		while (Advertisement.adcurrentindex == 0) {
			ad.logic(0);
			calls++;
		}
		assertTrue(calls <= 51);
		// From index 1, 51 calls turn to 2 and 51 more back to 0.
		for (int i = 0; i < 51 * 2; i++) {
			ad.logic(0);
		}
		// three ads: two more turns come back to the first
		assertEquals(0, Advertisement.adcurrentindex);
		assertEquals("ad0", ad.adcurrentad.adDesc);
	}

	@Test
	public void missionCooldownTextRoundsUpToMinutes() {
		RandomMission m = new RandomMission((short) 0);
		m.moneyType = 12;
		m.money = 10;
		// 61000 ms is just over a minute, shown rounded up as 2 minutes.
		m.rmissionTime = 61000;
		assertTrue(m.getRandomMissionTime().startsWith("还剩下2分钟"));
		// 75 minutes is shown as 1 hour 15 minutes.
		m.rmissionTime = 60000 * 75;
		assertTrue(m.getRandomMissionTime().startsWith("还剩下1小时15分钟"));
		m.rmissionTime = 0;
		assertTrue(m.getRandomMissionTime().startsWith("还剩下0分钟"));
		// The text also holds the money name for type 12 followed by the amount 10.
		assertTrue(m.getRandomMissionTime().contains(com.hz.actor.Player.getMoneyText(12) + 10));
	}
}
