/*
 * Logs in with a role given 100 money1 and 5000 money3, then drives the pet panel, pet synthesis,
 * evolution and the furnace through UI events with act. A daemon thread polls for confirm dialogs,
 * records each one's text in sure and answers it by key, so tests can check which confirms
 * appeared and steer them with sureOk. tearDown stops and joins that thread before closing UIs and
 * leaving. Bag counts, money and furnace counters are compared between the client player and the
 * WorldServer role.
 */
package com.hz.core;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.MyPet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.PetServer;
import com.hz.stub.WorldServer;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Pets and the furnace through the stand-in, from the world as a player reaches them. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetTest {
	String sid;
	/**
	 * Server-side role, read after each action to check the server agrees with the client.
	 */
	WorldServer.Role role;
	/** the confirms the answering thread saw: their texts */
	java.util.Vector sure = new java.util.Vector();
	/**
	 * Volatile so the answering thread sees changes made by the test thread.
	 */
	volatile boolean sureOk = true, running = true;
	Thread answering;

	@Before
	public void setUp() throws Exception {
		makeGame();
		sid = login("pet");
		role = WorldServer.getRole(sid);
		role.money1 = 100;
		role.money3 = 5000;
		assertTrue(GameWorld.doEnterWorld());
		// answers each confirm dialog (OK, or back when sureOk is false) and keeps its text
		Thread t = answering = new Thread() {
			public void run() {
				UIHandler last = null;
				while (running) {
					try {
						UIHandler ui = UIHandler.getUIByType(UIHandler.TYPE_SURE);
						// Compared with the last handled UI so each dialog is answered once, even
						// while it stays open over several polls.
						if (ui != null && ui != last) {
							last = ui;
							sure.addElement(text(ui.getGWidgetByEventType(1202)));
							GameCanvas.instance.keyPressed(sureOk ? -5 : -7);
						}
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	@After
	public void tearDown() throws Exception {
		running = false;
		// no key of this test reaches the next one
		answering.join();
		UIHandler.closeAllUI();
		leave();
	}

	private int countBag(int itemId) {
		int n = 0;
		for (int i = 0; i < GameWorld.myPlayer.bag.items.size(); i++) {
			Item item = (Item) GameWorld.myPlayer.bag.items.elementAt(i);
			// Counts only items in slots 20 and up, summing quantities across stacks.
			n += item.id == itemId && item.slotPos >= 20 ? item.quantity : 0;
		}
		return n;
	}

	@Test
	public void petPanelShowsThePetAndItsInfo() {
		UIAction.doMenuButton(UIAction.BUTTON_PET);
		UIHandler ui = UIHandler.getUIByType(35);
		assertEquals("小狐狸", ((MyPet) GameWorld.myPlayer.getPet()).getName());
		assertTrue(text(ui.getGWidgetByEventType(3503)).indexOf("小狐狸") >= 0);
		act(ui, 3505);
		UIHandler info = UIHandler.getUIByType(201, 0);
		assertEquals("小狐狸", text(info.getGWidgetByEventType(20101)));
		assertFalse(info.getGWidgetByEventType(20105).isShow());
	}

	@Test
	public void synthesisTakesMaterialsAndMoneyAndGivesThePet() {
		// The role starts with three 5001; synthesis takes two, gives one 5002 and costs 300, so
		// money goes from 5000 to 4700.
		assertEquals(3, countBag(5001));
		GameWorld.doBrowseShop((short) PetServer.PET_SHOP, null);
		act(UIHandler.getUIByType(723), 72310);
		act(UIHandler.getUIByType(15, 55), 1511);
		UIHandler info = UIHandler.getUIByType(201, 4);
		assertEquals("火狐", text(info.getGWidgetByEventType(20101)));
		act(info, 20105);
		assertEquals(1, countBag(5001));
		assertEquals(1, countBag(5002));
		assertEquals(4700, GameWorld.myPlayer.money3);
		assertEquals(4700, role.money3);
	}

	@Test
	public void materialsChosenByThePlayerAreTheOnesTaken() {
		GameWorld.doBrowseShop((short) PetServer.PET_SHOP, null);
		act(UIHandler.getUIByType(723), 72310);
		act(UIHandler.getUIByType(15, 55), 1511);
		act(UIHandler.getUIByType(201, 4), 20106);
		UIHandler ui = UIHandler.getUIByType(UIHandler.UI_PET_MATERIAL);
		// Keeps the slot of the first listed material, which must still hold a 5001 afterwards on
		// both sides.
		short kept = ((PetComposite) ((PetComposite) ui.getUIObject().object).vcompositeList.elementAt(0)).petslotpos;
		// one of two chosen: refused before any confirm
		act(ui, 90011);
		act(ui, 90004);
		assertTrue(alertText().indexOf("请选择2只") >= 0);
		assertTrue(sure.isEmpty());
		// Choosing 90012 as well makes two; the confirm then names 小狐狸.
		act(ui, 90012);
		act(ui, 90004);
		assertTrue(((String) sure.lastElement()).indexOf("小狐狸") >= 0);
		assertEquals(1, countBag(5001));
		assertEquals(1, countBag(5002));
		assertEquals(5001, GameWorld.myPlayer.bag.getItem(kept).id);
		assertEquals(5001, WorldServer.getBagItem(role, kept).id);
		assertNull(UIHandler.getUIByType(UIHandler.UI_PET_MATERIAL));
	}

	@Test
	public void evolutionFromThePushToTheConfirm() {
		GameWorld.doBrowseShop((short) PetServer.PET_SHOP, null);
		act(UIHandler.getUIByType(723), 72310);
		act(UIHandler.getUIByType(15, 55), 1511);
		act(UIHandler.getUIByType(201, 4), 20105);
		// Three frames for the evolve push to arrive and open UI 720.
		frames(3);
		UIHandler ui = UIHandler.getUIByType(720);
		assertTrue(text(ui.getGWidgetByEventType(72002)).indexOf("烈焰狐") >= 0);
		act(ui, 72004);
		assertEquals(1, countBag(5003));
		// 4500 is 5000 minus 300 for the synthesis and 200 for the evolution.
		assertEquals(4500, GameWorld.myPlayer.money3);
		assertNull(UIHandler.getUIByType(720));
	}

	@Test
	public void refineTakesMoneyGivesLootAndAtTheLimitOffersAddCount() {
		GameWorld.doBrowseShop((short) PetServer.FURNACE_SHOP, null);
		UIHandler ui = UIHandler.getUIByType(721);
		// One refine costs 500 money3 (5000 to 4500) and gives one 6010.
		act(ui, 72107);
		assertEquals(4500, GameWorld.myPlayer.money3);
		assertEquals(1, countBag(6010));
		act(ui, 72107);
		act(ui, 72107);
		assertEquals(3, ui.getUIObject().getFurnace().todayRefineNum);
		// the limit: the add-count confirm, then one more refine
		act(ui, 72107);
		assertTrue(((String) sure.lastElement()).indexOf("增加") >= 0);
		assertEquals(5, ui.getUIObject().getFurnace().maxTodayRefineNum);
		assertEquals(90, role.money1);
		act(ui, 72107);
		assertEquals(4, ui.getUIObject().getFurnace().todayRefineNum);
		assertEquals(2, ui.getUIObject().getFurnace().furnaceLevel);
		act(ui, 72109);
		assertTrue(text(UIHandler.getUIByType(722).getGWidgetByEventType(72202)).indexOf("火晶石") > 0);
	}

	@Test
	public void openingAMaster() {
		GameWorld.doBrowseShop((short) PetServer.FURNACE_SHOP, null);
		UIHandler ui = UIHandler.getUIByType(721);
		assertTrue(text(ui.getGWidgetByEventType(72111)).indexOf("未开启") > 0);
		act(ui, 72111);
		// Opening costs 20 money1, 100 to 80.
		act(UIHandler.getUIByType(15, 59), 1511);
		assertEquals(80, GameWorld.myPlayer.money1);
		assertTrue(text(ui.getGWidgetByEventType(72111)).indexOf("未开启") < 0);
	}

	@Test
	public void refineRefusedWhenShortOfMoney() {
		GameWorld.doBrowseShop((short) PetServer.FURNACE_SHOP, null);
		UIHandler ui = UIHandler.getUIByType(721);
		// Only the client's money1 is lowered; the server role keeps 100, and the refusal comes
		// before any confirm.
		GameWorld.myPlayer.money1 = 4;
		act(ui, 72105);
		assertEquals(100, role.money1);
		assertEquals(0, ui.getUIObject().getFurnace().todayRefineNum);
		assertTrue(sure.isEmpty());
		assertTrue(alertText().indexOf("黄金不足") >= 0);
	}

	@Test
	public void guideQueuedOutsideTheWorldRunsOnReturn() {
		Message push = new Message(MsgHandler.MSG_PET_EVOLVE);
		push.putShort((short) 1);
		push.putInt(200);
		push.putString("火狐");
		push.putInt(1232);
		push.putByte((byte) 10);
		push.putByte((byte) 2);
		push.putInt(1232);
		push.putByte((byte) 1);
		push.putString("小狐狸");
		// In stage 31 the guide is kept back and UI 720 stays closed; changing to stage 20 opens
		// it.
		GameWorld.changeStage(31);
		assertNotNull(PetEvolve.doGetPetEvolveData(push, true));
		assertNull(UIHandler.getUIByType(720));
		GameWorld.changeStage(20);
		assertNotNull(UIHandler.getUIByType(720));
	}
}
