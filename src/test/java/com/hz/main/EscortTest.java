/*
 * Plays the escort route end to end in a world entered through InWorld. The route is started from
 * an NPC dialog, its points are tapped, it survives a stage-13 reload, and it ends with a reward.
 * tapPoint turns a route point into screen coordinates and runs one frame so the tap is handled.
 * tearDown clears the static escort flag before leave so the next test starts outside escort mode.
 */
package com.hz.main;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.NPC;
import com.hz.core.NewEscortPoint;
import com.hz.map.GameMap;
import com.hz.ui.UIHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** 护送: from the escort NPC's button along the route by taps to its end. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EscortTest {
	@Before
	public void setUp() throws Exception {
		enter("escort");
	}

	@After
	public void tearDown() {
		GameCanvas.escortStatus = false;
		leave();
	}

	/** a tap on the point, then a frame */
	private static void tapPoint(int id) {
		NewEscortPoint p = GameWorld.gameMap.getEscortPoint(id);
		// The point's absolute coordinates, taken with the standard point size, are used as the
		// screen position of the tap.
		GameCanvas.instance.pointerReleased(p.getAbsPx(NewEscortPoint.STANDARD_WIDTH), p.getAbsPy(NewEscortPoint.STANDARD_HEIGHT));
		GameCanvas.instance.gameFrame();
	}

	@Test
	public void escortFromTheNpcToItsEnd() {
		NPC.doNpc(GameWorld.getNPC(2, 14));
		// The key press on the open dialog is only acted on by the frame that follows.
		GameCanvas.instance.keyPressed(-5);
		GameCanvas.instance.gameFrame();
		assertTrue(GameCanvas.isEscortStatus());
		GameMap map = GameWorld.gameMap;
		assertEquals(0, map.escortPoint.id);
		assertEquals(NewEscortPoint.STATUS_NEXT_PASS, map.escortPoint.getImageIcon());
		// the end is not connected to the start: nothing
		tapPoint(4);
		assertEquals(0, map.escortPoint.id);
		assertEquals(NewEscortPoint.STATUS_NO_PASS, map.getEscortPoint(4).getImageIcon());
		// The copper is read before the route goes on so the end can check exactly +200.
		int copper = GameWorld.myPlayer.money3;
		tapPoint(2);
		assertEquals(2, map.escortPoint.id);
		assertEquals(NewEscortPoint.STATUS_PASS, map.getEscortPoint(0).getImageIcon());
		assertEquals(NewEscortPoint.STATUS_NEXT_PASS, map.getEscortPoint(2).getImageIcon());
		assertEquals(NewEscortPoint.STATUS_NO_PASS, map.getEscortPoint(1).getImageIcon());
		// the world reloaded (after a fight, stage 13): the route goes on
		GameWorld.changeStage(13);
		frames(1);
		// The reload replaces GameWorld.gameMap, so the map is read again; the current point
		// survives as 2.
		map = GameWorld.gameMap;
		assertEquals(2, map.escortPoint.id);
		tapPoint(3);
		tapPoint(4);
		// the end: the reward, and taps walk again
		assertFalse(GameCanvas.isEscortStatus());
		assertNull(map.escortPoints);
		assertEquals(copper + 200, GameWorld.myPlayer.money3);
		assertTrue(alertText().indexOf("回春丹") >= 0);
		UIHandler.closeAllUI();
		int py = GameWorld.myPlayer.getPy();
		// Cell (3, 14) centre: cell*24+12 plus the map offsets; ten frames later the player has
		// moved down.
		GameCanvas.instance.pointerReleased(3 * 24 + 12 + GameMap.offsetLeftX, 14 * 24 + 12 + GameMap.offsetTopY);
		frames(10);
		assertTrue(GameWorld.myPlayer.getPy() > py);
	}
}
