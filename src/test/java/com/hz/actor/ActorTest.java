/*
 * Tests actors without a network: a player written by WorldServer into a Message and read back
 * with Player.fromBytes, control lists run by logic, movement in cells and pixels, and team rules.
 * tearDown clears GameWorld.myPlayer and closes all UI, because tests set the static player and a
 * failed money check opens an alert.
 */
package com.hz.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteria.android.MidpRunner;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.main.Control;
import com.hz.main.GameWorld;
import com.hz.net.Message;
import com.hz.stub.WorldServer;
import com.hz.ui.UIHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActorTest {
	@After
	public void tearDown() {
		GameWorld.myPlayer = null;
		UIHandler.closeAllUI();
	}

	@Test
	public void playerFromWireKeepsMoneyAndBag() {
		WorldServer.Role r = new WorldServer.Role();
		r.name = "张三";
		r.money2 = 300;
		r.money3 = 4000;
		Item sword = WorldServer.item(900, "铁剑", 20, 10, "");
		sword.slotPos = 3;
		r.bag.addElement(sword);
		WorldServer.addItem(r, WorldServer.item(901, "回春丹", 50, 0, ""), 4);
		Message m = new Message(0);
		WorldServer.writePlayer(m, r);
		Player p = Player.fromBytes(null, m);
		assertEquals(4000, p.money3);
		assertEquals("铁剑", p.bag.getItem(3).name);
		assertNull("装备栏不算背包", p.bag.getBagItemBySlotPos((short) 3));
		assertEquals(1, p.getBagAllEquip().size());
		short slot = PlayerBag.EQUIP_NUM;
		// The stack of four added through addItem sits at slot EQUIP_NUM.
		assertEquals(4, p.bag.getBagItemBySlotPos(slot).quantity);
		// Taking 3 of 4 leaves 1; taking the last one empties the slot.
		p.bag.removeBagItemByPos(slot, 3);
		assertEquals(1, p.bag.getItem(slot).quantity);
		p.bag.removeBagItemByPos(slot, 1);
		assertNull(p.bag.getItem(slot));

		// Traced: code 12 takes money2 from 300 to 200, and code 13 raises get(13) from 4000 to
		// 4050.
		p.addValue(12, -100);
		p.addValue(13, 50);
		assertEquals(200, p.money2);
		assertEquals(4050, p.get(13));
		p.addValue(2, 500);
		assertEquals("生命不超过上限", p.hpMax, p.hp);

		GameWorld.myPlayer = p;
		// Equal amounts pass; one more than held fails and opens an alert.
		assertTrue(Model.checkEnoughMoney(0, 200, 4050));
		assertNull(UIHandler.getUIByType(UIHandler.TYPE_ALERT));
		assertFalse(Model.checkEnoughMoney(0, 0, 4051));
		assertNotNull("钱不够时提示", UIHandler.getUIByType(UIHandler.TYPE_ALERT));
		Model.setPlayerMoney(1, 2, 3, null);
		assertFalse(Model.checkEnoughMoney(2, 0, 0));
	}

	/** Control.execute runs the head of the list each frame; a finished head is dropped */
	@Test
	public void controlListRunsItsHeadUntilFinished() {
		Player p = new Player();
		p.id = 7;
		p.setPosition(2, 2);
		GameWorld.myPlayer = p;
		p.addControl(Control.createMove(7, (byte) 0, (byte) 6, Model.TYPE_PLAYER));
		p.addControl(Control.createPixelMove(7, 0, -5, Model.TYPE_PLAYER));
		for (int i = 0; i < 3; i++) {
			p.logic();
		}
		// Starting at px 48 (cell 2, 24 px a cell), three frames of 6 px give 66, and the move is
		// still the head.
		assertEquals(66, p.getPx());
		assertEquals(2, p.controlList.size());
		// The fourth frame reaches 72, cell 3, so the move finishes and is dropped; the pixel move
		// then runs once: py 48 - 5 = 43.
		p.logic();
		assertEquals(3, p.getGx());
		assertTrue(p.isTabStatus(1));
		assertEquals(1, p.controlList.size());
		p.logic();
		assertEquals(43, p.getPy());
		assertEquals(Model.DIR_UP, p.getDir());
		assertTrue(p.isControlListEmpty());
	}

	@Test
	public void movesInCellsAndPixels() {
		Model m = new Model(Model.TYPE_PLAYER);
		m.setPosition(2, 3);
		// Cells are 24 px: 2*24 = 48 and 3*24 = 72.
		assertEquals(48, m.getPx());
		assertEquals(72, m.getPy());
		for (int i = 0; i < 4; i++) {
			m.move((byte) 0, (byte) 6);
		}
		assertEquals(3, m.getGx());
		assertEquals(72, m.getPx());
		// Direction 4 moves both axes by -6, to (66, 66), and gy follows by floor division: 66 /
		// 24 = 2.
		m.move((byte) 4, (byte) 6);
		assertEquals(66, m.getPx());
		assertEquals(66, m.getPy());
		assertEquals(2, m.getGy());
		// Pixel deltas: 66 - 18 = 48 and 66 + 30 = 96, so gy becomes 4.
		m.move(-18, 30);
		assertEquals(48, m.getPx());
		assertEquals(96, m.getPy());
		assertEquals(4, m.getGy());

		Player p = new Player();
		p.setPosition(1, 1);
		p.move(10, 0);
		int[][] cells = p.getNextMovePos(0, 0);
		assertEquals(2, cells.length);
		assertEquals(2, cells[1][0]);
		assertEquals(1, p.getNextMovePos(-10, 0).length);
	}

	@Test
	public void teamMembersCannotWalkAlone() {
		Player leader = new Player(), member = new Player();
		leader.id = 1;
		member.id = 2;
		assertTrue(member.isCanMove());
		// The leader's leaderID equals its own id, so it is not a member; the member's id differs,
		// so it cannot move.
		leader.leaderID = member.leaderID = 1;
		assertFalse(leader.isMember());
		assertTrue(member.isMember());
		assertFalse(member.isCanMove());
		assertTrue(Model.isSameTeam(leader, member));
		assertFalse(Model.isSameTeam(leader, new Player()));
	}
}
