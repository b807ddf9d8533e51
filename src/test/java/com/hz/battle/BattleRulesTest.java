/*
 * Builds one battle before each test: me and pet on positions 0 and 1, and monsters m, other and
 * dead on 20 to 22, with hpMax 100 so hp reads as a percentage. rule writes a one-rule AI for m in
 * the byte order MonsterAI.fromBytes reads, and holds and target run m's choice to read the skill
 * and target it picks. Later tests run whole rounds through doRound and check the controls it
 * returns.
 */
package com.hz.battle;

import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.core.Buffer;
import com.hz.core.Define;
import com.hz.core.Skill;
import com.hz.main.Control;
import com.hz.net.Message;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The battle's rules on a fixed seed: MonsterAI's conditions and targets, Buffer, NumEffect. */
@RunWith(MidpRunner.class)
public class BattleRulesTest {
	Battle battle;
	Player me, pet;
	Monster m, other, dead;
	Skill skill = new Skill();

	static Player player(Player p, int hp, int speed, int level) {
		p.hpMax = 100;
		p.hp = hp;
		p.speed = speed;
		p.level = level;
		// Returns its argument, so monsters can be cast back to Monster.
		return p;
	}

	@Before
	public void setUp() {
		battle = new Battle(7);
		battle.round = 1;
		me = player(new Player(), 100, 10, 5);
		pet = player(new Player(), 40, 30, 2);
		m = (Monster) player(new Monster(), 50, 8, 3);
		other = (Monster) player(new Monster(), 90, 20, 3);
		dead = (Monster) player(new Monster(), 0, 5, 3);
		battle.addPlayer(me, 0);
		battle.addPlayer(pet, 1);
		battle.addPlayer(m, 20);
		battle.addPlayer(other, 21);
		battle.addPlayer(dead, 22);
		skill.id = 7;
		skill.level = 1;
	}

	/** m's AI from the wire: one rule with skill 7 */
	private void rule(int con, int value, int target) {
		Message msg = new Message(0);
		// The fields must stay in this order; only con, value and target change between calls.
		msg.putShort((short) 1);
		msg.putByte((byte) 1);
		msg.putByte((byte) con);
		msg.putInt(value);
		msg.putString("吼");
		msg.putShort((short) 7);
		msg.putByte((byte) 1);
		msg.putShort((short) 0);
		msg.putByte((byte) 0);
		msg.putByte((byte) target);
		Vector skills = new Vector();
		skills.addElement(skill);
		m.setAI(MonsterAI.fromBytes(msg, skills));
	}

	/** the skill when the condition holds (its target set), else null and -1 */
	private boolean holds(int con, int value) {
		rule(con, value, 13);
		Skill s = m.getSkillByAI(battle, false);
		// When the rule fires, target type 13 aims at m itself, position 20.
		assertEquals(s != null ? 20 : -1, m.getAITargetPos());
		return s == skill;
	}

	@Test
	public void aiConditions() {
		assertTrue(holds(0, 0));
		// HP 50%: below 60 and above 40, not below 50 nor above 50
		assertTrue(holds(1, 60));
		assertFalse(holds(1, 50));
		assertTrue(holds(2, 40));
		assertFalse(holds(2, 50));
		assertFalse(holds(3, 0));
		assertTrue(holds(3, 100));
		assertFalse(holds(4, 2));
		battle.round = 2;
		// Condition 4 with value 2 fails in round 1 and holds in round 2.
		assertTrue(holds(4, 2));
		// two fighting on each side (the dead one does not count)
		assertTrue(holds(5, 2));
		assertFalse(holds(5, 3));
		assertTrue(holds(6, 2));
		assertFalse(holds(6, 3));
		assertFalse(holds(9, 0));
		// the rule holds, but the skill's MP is more than the monster has: a normal attack
		skill.useMP = 10;
		assertNull(m.getSkillByAI(battle, false));
	}

	private int target(int type) {
		rule(0, 0, type);
		m.getSkillByAI(battle, false);
		return m.getAITargetPos();
	}

	@Test
	public void aiTargets() {
		// enemies by level, HP and speed: lowest for odd types, highest for even ones
		assertEquals(1, target(1));
		// Enemies: me is level 5, HP 100, speed 10; pet is level 2, HP 40, speed 30. So lowest
		// level gives 1, highest level 0, lowest HP 1, highest HP 0, lowest speed 0 and highest
		// speed 1.
		assertEquals(0, target(2));
		assertEquals(1, target(3));
		assertEquals(0, target(4));
		assertEquals(0, target(5));
		assertEquals(1, target(6));
		// allies by HP and speed (the dead one left out)
		assertEquals(20, target(7));
		// The living allies are m (HP 50, speed 8) and other (HP 90, speed 20), so lowest picks 20
		// and highest picks 21 on both measures.
		assertEquals(21, target(8));
		assertEquals(20, target(9));
		assertEquals(21, target(10));
		assertTrue(target(11) < 2);
		assertTrue(target(12) == 20 || target(12) == 21);
		assertEquals(20, target(13));
		// Type 14 picks the dead monster, position 22.
		assertEquals(22, target(14));
		int t = target(15);
		assertTrue(t == 0 || t == 1 || t == 21);
		assertEquals(-1, target(0));
		// no rule target: the enemy of the highest level
		assertEquals(0, m.getAttackTarget(battle));
		// escape: the monster leaves in its turn
		assertEquals(MonsterAI.TARGET_ESCAPE, target(16));
		// With other and pet out, and me's attack set to 1 and dodge to 1000, m leaves in its
		// turn. No monster is left fighting, so the result is a win, and the last control records
		// the escape of position 20.
		other.hp = 0;
		pet.hp = 0;
		me.atkMin = me.atkMax = 1;
		me.dodge = 1000;
		Vector list = battle.doRound(Battle.CMD_ATTACK, null, 20);
		assertTrue(m.isBattleStatus(Battle.STATUS_LEAVE));
		assertEquals(Battle.RESULT_WIN, battle.result);
		Control c = (Control) list.elementAt(list.size() - 1);
		assertEquals(Control.TYPE_BATTLE_ESCAPE, c.type);
		assertEquals(20, c.byte0);
	}

	@Test
	public void bufferRoundsAndDeath() {
		// -30 HP a round for three rounds on 50 HP: a record each round, dead in the second
		pet.hp = 0;
		Buffer poison = new Buffer(battle, (short) 2, -30, (byte) 0, (byte) 3, (short) 5, 0);
		battle.addBuffer(20, poison);
		Vector list = battle.doRound(Battle.CMD_ATTACK, null, 21);
		// One round uses one of the three rounds and takes m from 50 HP to 20.
		assertEquals(2, poison.getLastTime());
		assertEquals(20, m.hp);
		Control c = (Control) list.elementAt(0);
		assertEquals(Control.TYPE_BATTLE_TARGET_EFFECT, c.type);
		assertEquals(-30, c.int0);
		// The record carries the -30 and the 5 given to the constructor.
		assertEquals(5, c.int1);
		list = new Vector();
		poison.run(m, list);
		// A second run takes 20 - 30, but hp stops at 0; m dies, the death record follows the
		// damage record, and m's buffer list is removed.
		assertEquals(0, m.hp);
		assertTrue(m.isDead());
		assertTrue(m.isBattleStatus(Define.getBufferBitValue(Battle.STATUS_DIE)));
		assertEquals(Battle.EFFECT_DIE, ((Control) list.elementAt(1)).counter);
		assertNull(battle.getBufferList(20));
		// a attribute buffer gives its real addition back when it ends
		Buffer atk = new Buffer(battle, (short) 36, 100, (byte) 0, (byte) 1, (short) 0, 10);
		// other is first raised by 10, the buffer's last constructor argument; when the one-round
		// buffer ends it takes that back, which leaves atk_str at 0 and the list empty.
		other.addValue(36, 10);
		battle.addBuffer(21, atk);
		battle.doRound(Battle.CMD_ATTACK, null, 21);
		assertEquals(0, other.atk_str);
		assertEquals(0, battle.getBufferList(21).size());
		assertTrue(new Buffer(battle, (short) 0, 0, (byte) 28, (byte) 1, (short) 0, 0).isDieStatus());
		assertFalse(new Buffer(battle, (short) 0, 0, (byte) 30, (byte) 1, (short) 0, 0).isDieStatus());
		assertTrue(new Buffer(battle, (short) 0, 0, (byte) 30, (byte) 1, (short) 0, 0).isCannotReliveStatus());
	}

	@Test
	public void numEffectEnds() {
		NumEffect n = new NumEffect(me, -1, 0, "-30", 0, -6);
		int frames = 0;
		// action returns true once the effect is over, and frames counts the calls before that.
		while (!n.action()) {
			frames++;
		}
		assertTrue(frames > 4 && frames < 30);
	}
}
