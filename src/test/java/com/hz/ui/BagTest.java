/*
 * Drives the bag screen in the game world as a user would: setUp builds the game, logs in and
 * enters the world, and each test opens the bag from the HUD, taps item cells and use-menu
 * entries, then checks the player's bag, money, state and alert text. The helpers chain: use opens
 * the bag through openBag when none is shown, finds the item's cell with cell and checks the
 * selection against bagItem. tearDown closes every UI and leaves the world so the next test starts
 * clean.
 */
package com.hz.ui;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.belteria.common.AccountInfo;
import com.hz.core.Item;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameForm;
import com.hz.main.GameWorld;
import com.hz.main.InWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.stub.GameServer;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The bag and its item uses in the world, through the stand-in: each use as the bag screen calls it. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagTest {

	@Before
	public void setUp() throws Exception {
		makeGame();
		GameForm.currentForm = null;
		Display.getDisplay(null).setCurrent(GameCanvas.instance);
		login("bag");
		assertTrue(GameWorld.doEnterWorld());
	}

	@After
	public void tearDown() {
		UIHandler.closeAllUI();
		leave();
	}

	private static void tap(UIHandler ui, GWidget w) {
		// Two pixels in from the top-left corner lands inside the widget rather than on its edge.
		ui.handlePointer(w.getAbsX() + 2, w.getAbsY() + 2);
	}

	/** the HUD's bag button, as the world stage hands the tap to the HUD */
	private static UIHandler openBag() {
		GWidget b = WorldPanel.gameworldPanelUI.getGWidgetByEventType(62012);
		// The release goes to the canvas and only takes effect in the frame that follows; without
		// gameFrame the bag would not be open yet and the lookup would give null.
		GameCanvas.instance.pointerReleased(b.getAbsX() + 4, b.getAbsY() + 4);
		GameCanvas.instance.gameFrame();
		return UIHandler.getUIByType(UIHandler.UI_BAG);
	}

	private static GWidget cell(UIHandler bag, int itemId) {
		// Cell event types run upward from 68010; the loop stops at the first missing one, and
		// every cell's object must be an Item or the cast fails.
		for (int i = 68010; bag.getGWidgetByEventType(i) != null; i++) {
			if (((Item) bag.getGWidgetByEventType(i).getObj()).id == itemId) {
				return bag.getGWidgetByEventType(i);
			}
		}
		return null;
	}

	/** in the bag: the item's cell tapped twice (its text, then its uses), then the use menu's entry */
	public static void use(int itemId, int entry) {
		UIHandler bag = UIHandler.getUIByType(UIHandler.UI_BAG);
		if (bag == null) {
			bag = openBag();
		}
		// The first tap only selects the cell and shows its text in widget 68003; the second opens
		// the use menu, found by its type and the bag as parent type.
		tap(bag, cell(bag, itemId));
		assertTrue(text(bag, 68003).contains(bagItem(itemId).name));
		tap(bag, cell(bag, itemId));
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU, UIHandler.UI_BAG);
		// Menu entries have event types from 1610, so entry 0 is 1610 and entry 1 is 1611.
		tap(menu, menu.getGWidgetByEventType(1610 + entry));
	}

	public static Item bagItem(int id) {
		// Linear scan of the player's bag; null when the id is absent, which the tests read as the
		// item used up or sold.
		for (int i = 0; i < GameWorld.myPlayer.bag.items.size(); i++) {
			Item item = (Item) GameWorld.myPlayer.bag.items.elementAt(i);
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void colourBoxShowsItsDaysAndRewards() {
		use(3001, 0);
		UIHandler box = UIHandler.getUIByType(UIHandler.UI_COLOR_BOX);
		String s = text(box, 68102);
		assertTrue(s, s.startsWith("已开启1天/共7天"));
		assertTrue(s, s.contains("第1天/c00ff00(可领取)") && s.contains("金创药/pX5"));
		assertFalse(s, s.contains("第3天/c"));
		assertNotNull("the box stays", bagItem(3001));
	}

	@Test
	public void guidesUseTheItemUpAndShowTheGain() {
		use(3002, 0);
		UIHandler ui = UIHandler.getUIByType(UIHandler.UI_MOUNT_GUIDE);
		tap(ui, ui.getGWidgetByEventType(68211));
		assertNull(bagItem(3002));
		assertEquals("黑豹", bagItem(5102).name);
		assertTrue(alertText().contains("黑豹/pX1"));
		UIHandler.closeAllUI();
		use(3003, 0);
		ui = UIHandler.getUIByType(UIHandler.UI_PET_GUIDE);
		tap(ui, ui.getGWidgetByEventType(68311));
		assertNull(bagItem(3003));
		assertTrue(alertText().contains("宠物口粮/pX5"));
		// 11232: the pet's data anew
		assertEquals("灵狐", GameWorld.myPlayer.getPet().getName());
	}

	@Test
	public void transformCardAndItsPushSetTheStateCancellingClearsIt() {
		openBag();
		GameCanvas.instance.keyPressed(-5); // the confirm's OK
		use(3004, 0);
		assertEquals("狼人", GameWorld.myPlayer.playerTurnMonster.name);
		assertEquals(1, bagItem(3004).quantity);
		assertEquals(1232, GameWorld.myPlayer.iconpet1);
		GWidget icon = WorldPanel.gameworldPanelUI.getGWidgetByEventType(62013);
		assertTrue(icon.isShow());
		UIHandler.closeAllUI();
		// the HUD's icon: the info window, then its cancel entry; the push clears the state
		GameCanvas.instance.pointerReleased(icon.getAbsX() + 4, icon.getAbsY() + 4);
		GameCanvas.instance.gameFrame();
		UIHandler info = UIHandler.getUIByType(UIHandler.TYPE_AREA, 71);
		assertTrue(text(info, 1501).contains("剩余时间:59分"));
		tap(info, info.getGWidgetByEventType(1511));
		// Clearing arrives as a push that frames handle, so frames run until the state is gone, at
		// most 20 so a missing push fails on the asserts instead of hanging.
		for (int i = 0; i < 20 && GameWorld.myPlayer.playerTurnMonster != null; i++) {
			GameCanvas.instance.gameFrame();
		}
		assertNull(GameWorld.myPlayer.playerTurnMonster);
		assertEquals(0, GameWorld.myPlayer.iconpet1);
		assertFalse(icon.isShow());
		// a push that gives a transform (as when the server starts one) sets it again
		Message p = new Message(MsgHandler.MSG_TURN_MONSTER_PUSH);
		p.putByte((byte) 0);
		p.putBoolean(true);
		p.putShort((short) 2);
		p.putString("虎王");
		for (int i = 0; i < 6; i++) {
			p.putShort((short) (i % 2 == 0 ? 36 : 30));
		}
		p.putShort((short) 4002);
		p.putLong(60000);
		p.putByte((byte) 0);
		p.putByte((byte) 0);
		GameServer.push(AccountInfo.instance().getSid(), p);
		assertTrue(MsgHandler.waitForRequest(new Message(MsgHandler.MSG_AUTO_SELL_LIST)));
		GameCanvas.instance.gameFrame();
		assertEquals("虎王", GameWorld.myPlayer.playerTurnMonster.name);
		assertEquals(90, GameWorld.myPlayer.playerTurnMonster.getPowerValue(36));
		assertTrue(icon.isShow());
	}

	@Test
	public void oneKeyUseRefuses0And100AndTakes5() throws Exception {
		String[] typed = { "0", "100", "5" };
		// Quantities after each entry: 0 and 100 lie outside 1-99 and leave the 10 potions, while
		// 5 takes 10 down to 5.
		int[] left = { 10, 10, 5 };
		for (int i = 0; i < typed.length; i++) {
			answerForm(typed[i]);
			assertEquals(left[i], bagItem(1003).quantity);
			assertTrue(alertText(), alertText().contains(i < 2 ? "只能输入1-99的数字" : "使用了金创药X5"));
			UIHandler.closeAllUI();
		}
	}

	@Test
	public void autoSellRemovesTheJunkAndSetsTheMoney() {
		UIHandler bag = openBag();
		tap(bag, bag.getGWidgetByEventType(68006));
		UIHandler sell = UIHandler.getUIByType(UIHandler.UI_AUTO_SELL);
		assertTrue(text(sell, 68402).contains("兽骨"));
		tap(sell, sell.getGWidgetByEventType(68404));
		assertNull(bagItem(4001));
		assertNull(bagItem(4002));
		// Starting copper 1000 plus the sale, 3 × 10 + 2 × 15 = 60, the same 60 the alert reports.
		assertEquals(1000 + 3 * 10 + 2 * 15, GameWorld.myPlayer.money3);
		assertTrue(alertText().contains("获得：60铜币"));
		assertNull("the bag shows what is left", cell(UIHandler.getUIByType(UIHandler.UI_BAG), 4001));
	}

	/** one-key use of the potions on a loop thread; on the UI thread the count typed into its form */
	private static void answerForm(String text) throws Exception {
		// Entry 1 of the use menu is the one-key use, which asks for a count in a form; the form
		// is answered with the given text while this runs.
		InWorld.answerForm(() -> {
			use(1003, 1);
			return null;
		}, text);
	}
}
