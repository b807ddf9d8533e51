/*
 * Checks play in the world after InWorld.enter: what entering loads, walking by taps around walls,
 * NPC dialogs and the shop, map jumps and chat. It also covers WorldPanel's passability and
 * movement helpers and the safe-lock form. The sid kept in setUp lets tests read and change the
 * server-side role through WorldServer.getRole. Positions are in pixels over 24-px cells, so cell
 * gx starts at gx*24.
 */
package com.hz.main;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.actor.NPC;
import com.hz.core.Item;
import com.hz.map.GameMap;
import com.hz.stub.WorldServer;
import com.hz.ui.UIHandler;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The world through the stand-in: a session logs in, then enters the world as the game does. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {
	String sid;

	@Before
	public void setUp() throws Exception {
		sid = enter("world");
	}

	@After
	public void tearDown() {
		leave();
	}

	/** taps the cell's centre on the screen (device coordinates are game coordinates here) */
	private static void tapCell(int gx, int gy) {
		// The offsets are brought up to date first; after a setPosition they would otherwise still
		// follow the old position and the tap would land on the wrong cell.
		GameWorld.gameMap.updateOffset(GameWorld.myPlayer);
		GameCanvas.instance.pointerReleased(gx * 24 + 12 + GameMap.offsetLeftX, gy * 24 + 12 + GameMap.offsetTopY);
	}

	@Test
	public void enteringLoadsPlayerMapAndNpcs() {
		assertEquals(20, GameCanvas.gStage);
		assertEquals(1000, GameWorld.myPlayer.money3);
		assertEquals(1, GameWorld.gameMap.mapID);
		assertEquals(3, GameWorld.myPlayer.getGx());
		assertEquals(12, GameWorld.myPlayer.getGy());
		assertEquals("村长", GameWorld.getNPC(10, 15).getName());
		NPC shopkeeper = GameWorld.getNPC(6, 5);
		assertEquals("杂货商", shopkeeper.getName());
		assertNotNull(shopkeeper.getPlayerSprite());
		assertNotNull(WorldPanel.gameworldPanelUI);
		// stage 13 reloads the world (the role has a pet now), then 20
		WorldServer.Pet pet = new WorldServer.Pet();
		pet.name = "小白";
		pet.icon = 1232;
		WorldServer.getRole(sid).pet = pet;
		GameWorld.myPlayer.setPosition(5, 5);
		GameWorld.changeStage(13);
		frames(1);
		assertEquals(20, GameCanvas.gStage);
		// The player is back at column 3, the server's position, not the local 5, 5 set before the
		// reload.
		assertEquals(3, GameWorld.myPlayer.getGx());
		assertEquals("小白", GameWorld.myPlayer.getPet().getName());
	}

	// a tap below the wall: the player walks around it, one cell at a time, never on a blocked cell
	@Test
	public void tapWalksAroundTheWallAndReachingAnNpcOpensItsDialog() {
		GameWorld.myPlayer.setPosition(8, 6);
		tapCell(8, 12);
		int px = GameWorld.myPlayer.getPx(), py = GameWorld.myPlayer.getPy();
		boolean detour = false;
		// Up to 200 frames until the player stands on cell (8, 12).
		for (int i = 0; i < 200 && (GameWorld.myPlayer.getGx() != 8 || GameWorld.myPlayer.getGy() != 12); i++) {
			frames(1);
			int nx = GameWorld.myPlayer.getPx(), ny = GameWorld.myPlayer.getPy();
			// One frame moves the player at most 12 px, counting x and y together.
			assertTrue(Math.abs(nx - px) + Math.abs(ny - py) <= 12);
			// Both the top-left corner and the corner 23 px on must be passable; for nx 200 that
			// is columns 8 and 9.
			assertTrue(GameWorld.gameMap.isCanPass(nx / 24, ny / 24) && GameWorld.gameMap.isCanPass((nx + 23) / 24, (ny + 23) / 24));
			// The path must leave columns 4..12 at some point, showing that it went around the
			// wall and not straight down column 8.
			detour |= nx / 24 > 12 || nx / 24 < 4;
			px = nx;
			py = ny;
		}
		assertEquals(12, GameWorld.myPlayer.getGy());
		assertTrue(detour);
		// the shopkeeper: a tap on him walks there and opens his dialog
		GameWorld.myPlayer.setPosition(9, 5);
		tapCell(6, 5);
		// The dialog is a type-15 layer with NPC_DIALOG, polled for up to 100 frames while the
		// player walks to the NPC.
		for (int i = 0; i < 100 && UIHandler.getUIByType(15, GameWorld.NPC_DIALOG) == null; i++) {
			frames(1);
		}
		assertNotNull(UIHandler.getUIByType(15, GameWorld.NPC_DIALOG));
		assertEquals(1, GameWorld.shopID);
	}

	// the dialog's button reaches doMenuButton (the shop opens); buying takes the money and adds the item
	@Test
	public void dialogButtonOpensTheShopAndBuyingTakesMoney() {
		NPC.doNpc(GameWorld.getNPC(6, 5));
		UIHandler dialog = UIHandler.getUIByType(15, GameWorld.NPC_DIALOG);
		// The key plus two frames close the dialog and open the shop as a separate layer.
		GameCanvas.instance.keyPressed(-5);
		frames(2);
		assertNull(UIHandler.getUIByType(15, GameWorld.NPC_DIALOG));
		UIHandler shop = UIHandler.getUIByType(42, 0);
		assertNotNull(shop);
		assertNotSame(dialog, shop);
		// first entry, 回春丹 for 50: confirmed
		GameCanvas.instance.keyPressed(-5);
		GameCanvas.instance.keyPressed(-5);
		frames(4);
		// Buying the first entry for 50 turns 1000 into 950, here and in the server's role.
		assertEquals(950, GameWorld.myPlayer.money3);
		Item item = GameWorld.myPlayer.bag.getItem(27); // the first slot after a new role's 7 items
		assertEquals("回春丹", item.name);
		assertEquals(950, WorldServer.getRole(sid).money3);
	}

	// a step onto the jump point loads the other map
	@Test
	public void jumpLoadsTheOtherMap() {
		GameWorld.myPlayer.setPosition(18, 12);
		for (int i = 0; i < 20 && GameWorld.gameMap.mapID == 1; i++) {
			// Each pass presses '6' and runs a frame, up to 20 times, until the map changes.
			GameCanvas.instance.keyPressed('6');
			frames(1);
		}
		assertEquals(2, GameWorld.gameMap.mapID);
		assertEquals(1, GameWorld.myPlayer.getGx());
		assertEquals(6, GameWorld.myPlayer.getGy());
		assertEquals("守卫", GameWorld.getNPCList()[0].getName());
		// The server's role must record the new map too.
		assertEquals(2, WorldServer.getRole(sid).mapId);
	}

	// the HUD's chat button: a line typed into the form comes back as a push into the ticker
	@Test
	public void chatLineReachesTheTicker() throws Exception {
		UIHandler hud = WorldPanel.gameworldPanelUI;
		// The chat button's position is read before the form thread starts, and the tap on it
		// opens the form that answerForm fills.
		int x = hud.getGWidgetByEventType(62011).getAbsX() + 4, y = hud.getGWidgetByEventType(62011).getAbsY() + 4;
		answerForm(new Callable() {
			public Object call() {
				GameCanvas.instance.pointerReleased(x, y);
				frames(1);
				return null;
			}
		}, "大家好");
		// the chat goes and comes back on the network thread: slow on a loaded machine
		for (long end = System.currentTimeMillis() + 30000; WorldMessage.getInstance().chatMessages.isEmpty()
				&& System.currentTimeMillis() < end;) {
			// Frames keep running while waiting, up to 30 s, for the line to reach the ticker.
			frames(1);
		}
		ChatMsg cm = (ChatMsg) WorldMessage.getInstance().chatMessages.elementAt(0);
		assertEquals("大家好", cm.text);
		assertEquals(GameWorld.myPlayer.getId(), cm.senderId);
		assertNotNull(GameWorld.chatFrames.get(GameWorld.myPlayer));
	}

	@Test
	public void canPassIsFalseOutsideTheMapAndOnWalls() {
		GameMap map = GameWorld.gameMap;
		// Cell (1, 1) is open; column 0 and (6, 8) are walls, and indices outside the map answer
		// false.
		assertTrue(map.isCanPass(1, 1));
		assertFalse(map.isCanPass(0, 1));
		assertFalse(map.isCanPass(-1, 5));
		assertFalse(map.isCanPass(5, -1));
		assertFalse(map.isCanPass(map.mapColumns, 5));
		assertFalse(map.isCanPass(5, map.mapRows));
		assertFalse(map.isCanPass(6, 8));
	}

	// moving down into the wall row (y 8) stops at the wall; along the wall slides freely
	@Test
	public void canMoveDisStopsAtWallsAndSlidesAlongThem() {
		// Cell (6, 7) lies just above the wall row: the move down is 0, while up and sideways keep
		// their full 6 px.
		int px = 6 * 24, py = 7 * 24;
		assertEquals(0, WorldPanel.getCanMoveDisY(px, py, 6));
		assertEquals(-6, WorldPanel.getCanMoveDisY(px, py, -6));
		assertEquals(6, WorldPanel.getCanMoveDisX(px, py, 6));
		// half a cell into a free column beside the wall's end: the move down is cut at the wall
		assertEquals(0, WorldPanel.getCanMoveDisY(12 * 24 + 10, py, 6));
		assertEquals(6, WorldPanel.getCanMoveDisY(13 * 24, py, 6));
		// blocked ahead: correctMoveDis sidesteps toward the wall's open end
		int m = WorldPanel.correctMoveDis(12 * 24 + 10, py, 0, 6, 6);
		// The packed result holds the sidestep: 6 px to the right and none down.
		assertEquals(6, com.hz.common.Tool.getXKey(m));
		assertEquals(0, com.hz.common.Tool.getYKey(m));
	}

	@Test
	public void dirByMovePixels() {
		// The same move (3, 5) gives different directions depending on the boolean, and no move at
		// all gives 8.
		assertEquals(0, WorldPanel.getDirByMovePixels(3, 5, false));
		assertEquals(7, WorldPanel.getDirByMovePixels(3, 5, true));
		assertEquals(4, WorldPanel.getDirByMovePixels(-3, -5, true));
		assertEquals(3, WorldPanel.getDirByMovePixels(0, -5, true));
		assertEquals(8, WorldPanel.getDirByMovePixels(0, 0, true));
	}

	// a key pressed while there is no player yet is ignored
	@Test
	public void keyWithNoPlayerIsIgnored() {
		GameWorld.myPlayer = null;
		// The test passes if handleKey returns without throwing while there is no player.
		WorldPanel.handleKey(0, 1);
	}

	// with a password set, a wrong one stops the caller; the right one passes
	@Test
	public void safeLockRefusesAWrongPassword() throws Exception {
		// The password is set on the server's role, and the local flags start locked and not
		// verified.
		WorldServer.getRole(sid).safeLock = "123";
		SafeLock.isLocked = true;
		SafeLock.isVerified = false;
		// The verify call runs on answerForm's thread because it waits for the form; a wrong
		// password yields FALSE.
		assertEquals(Boolean.FALSE, answerForm(() -> SafeLock.doSafeLockVerify(), "999"));
		// Closing all UI clears what the refusal left open before the second try.
		UIHandler.closeAllUI();
		assertEquals(Boolean.TRUE, answerForm(() -> SafeLock.doSafeLockVerify(), "123"));
	}
}
