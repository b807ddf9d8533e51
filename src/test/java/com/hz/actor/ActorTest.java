package com.hz.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteria.android.MidpRunner;
import com.hz.core.Item;
import com.hz.core.Skill;
import com.hz.net.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActorTest {
	/** the attributes of Player.fromBytesAtts: 4 ints, 3 shorts, a byte, 21 shorts */
	private static void putAtts(Message m, int hp) {
		m.putInt(hp);
		m.putInt(hp);
		m.putInt(50);
		m.putInt(50);
		for (int i = 0; i < 3; i++) {
			m.putShort((short) 10);
		}
		m.putByte((byte) 0);
		for (int i = 0; i < 21; i++) {
			m.putShort((short) i);
		}
	}

	private static void putItem(Message m, int slot, int quantity, String name) {
		m.putShort((short) slot);
		m.putShort((short) quantity);
		m.putShort((short) 5);
		m.putLong(0);
		m.putInt(900 + slot);
		m.putString(name);
		m.putByte((byte) 1);
		m.putShort((short) 3);
		m.putInt(20);
		m.putShort((short) 10);
		m.putShort((short) 0);
		m.putString("");
	}

	/** a role as the world's answer gives it (layout at Player.fromBytes) */
	private static Message playerMessage() {
		Message m = new Message(0);
		m.putInt(7);
		m.putString("张三");
		m.putByte((byte) 0);
		m.putByte((byte) 1);
		m.putByte((byte) 12);
		m.putInt(1001);
		m.putInt(0);
		m.putInt(0);
		m.putString("");
		m.putInt(0);
		m.putInt(0);
		m.putByte((byte) 1);
		m.putByte((byte) 0);
		m.putInt(5);
		m.putInt(300);
		m.putInt(4000);
		m.putInt(0);
		putAtts(m, 120);
		m.putShort((short) 2);
		putItem(m, 3, 1, "铁剑");
		putItem(m, 25, 4, "回春丹");
		m.putByte((byte) 1);
		m.putShort((short) 101);
		m.putByte((byte) 2);
		m.putByte(Skill.TYPE_AUTO);
		m.putString("回血");
		m.putInt(10);
		m.putInt(0);
		m.putByte((byte) 0);
		m.putBoolean(true);
		m.putInt(55);
		m.putString("小白");
		m.putInt(1002);
		m.putByte((byte) 3);
		m.putByte((byte) 7);
		m.putByte((byte) 2);
		m.putByte((byte) 9);
		m.putByte((byte) 8);
		putAtts(m, 40);
		return m;
	}

	@Test
	public void playerFromWireKeepsMoneyAndBag() {
		Player p = Player.fromBytes(null, playerMessage());
		assertEquals(7, p.getId());
		assertEquals(12, p.get(63));
		assertEquals(300, p.money2);
		assertEquals(120, p.get(2));
		Item sword = p.bag.getItem(3);
		assertEquals("铁剑", sword.name);
		assertNull(p.bag.getBagItemBySlotPos((short) 3));
		assertEquals(1, p.getBagAllEquip().size());
		assertEquals(4, p.bag.getBagItemBySlotPos((short) 25).quantity);
		p.bag.removeBagItemByPos((short) 25, 3);
		assertEquals(1, p.bag.getItem(25).quantity);
		p.bag.removeBagItemByPos((short) 25, 1);
		assertNull(p.bag.getItem(25));
		assertEquals(101, ((Skill) p.skillList.elementAt(0)).id);
		MyPet pet = (MyPet) p.getPet();
		assertEquals("小白", pet.getName());
		assertEquals(Model.TYPE_PET, pet.getType());
		assertEquals(40, pet.get(2));
		assertNotNull(pet.getPlayerSprite());

		p.addValue(12, -100);
		p.addValue(13, 50);
		assertEquals(200, p.money2);
		assertEquals(4050, p.get(13));
		p.addValue(2, 500);
		assertEquals("生命不超过上限", 120, p.hp);
	}

	@Test
	public void movesInCellsAndPixels() {
		Model m = new Model(Model.TYPE_PLAYER);
		m.setPosition(2, 3);
		assertEquals(48, m.getPx());
		assertEquals(72, m.getPy());
		for (int i = 0; i < 4; i++) {
			m.move((byte) 0, (byte) 6);
		}
		assertEquals(3, m.getGx());
		assertEquals(72, m.getPx());
		m.move((byte) 4, (byte) 6);
		assertEquals(66, m.getPx());
		assertEquals(66, m.getPy());
		assertEquals(2, m.getGy());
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
		leader.leaderID = member.leaderID = 1;
		assertFalse(leader.isMember());
		assertTrue(member.isMember());
		assertFalse(member.isCanMove());
		assertTrue(Model.isSameTeam(leader, member));
		assertFalse(Model.isSameTeam(leader, new Player()));
	}
}
