/*
 * Exercises sprite fetching through GameServer. The test logs in with MsgHandler.post, asks
 * FragmentData for the sprites of GameWorld.npcList, and waits until a worker thread makes the
 * waiting sprite visible. fillAndEmptyCache queues two MSG_SPRITE_SIMPLE messages straight into
 * MsgHandler.received: one large enough to fill the cache, then one that finds the cache full and
 * empties it. tearDown stops the server and clears the sid and npcList, which are static.
 */
package com.hz.main;

import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.belteria.common.AccountInfo;
import com.hz.actor.NPC;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.stub.GameServer;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentDataTest {

	@After
	public void tearDown() {
		GameServer.stop();
		AccountInfo.instance().setSid(null);
		GameWorld.npcList = null;
	}

	static void waitFor(GameSprite sp) throws InterruptedException {
		// the worker thread hands it over: slow on a loaded machine
		for (long end = System.currentTimeMillis() + 30000; !sp.isSpriteVisible() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
	}

	/**
	 * An NPC's server sprite (4001, drawn with the server fragment 20001) is requested on map entry,
	 * cached, and handed to the sprite that waited for it; then a full cache is emptied.
	 */
	@Test
	public void serverSpriteIsFetchedCachedAndHandedOver() throws Exception {
		GameServer.start();
		GameCanvas.instance = null;
		// earlier tests of this JVM may have cached the map's server sprites
		fillAndEmptyCache();
		Message login = new Message(MsgHandler.MSG_LOGIN);
		login.putString("精灵");
		login.putString("pw");
		Message a = MsgHandler.post(login.toBytes(), 5000, false, null);
		// The first byte is read only to move past it to the sid string.
		a.getByte();
		AccountInfo.instance().setSid(a.getString());
		NPC npc = new NPC();
		npc.setIcon1(4001);
		npc.setPlayerSprite(npc.createSprite(false));
		GameSprite sp = npc.getPlayerSprite();
		// The sprite stays invisible until its data has been handed over.
		assertFalse(sp.isSpriteVisible());
		GameWorld.npcList = new NPC[] { npc };
		FragmentData.doMapSpriteRequest(true, false);
		// the next frame dispatches the push behind the answer
		MsgHandler.processReceive();
		waitFor(sp);
		assertEquals(4001, sp.getnameID());
		Image img = Image.createImage(60, 60);
		sp.draw(img.getGraphics(), 30, 55);
		int[] c = new int[1];
		img.getRGB(c, 0, 1, 30, 40, 1, 1);
		assertEquals(0x9040c0, c[0] & 0xffffff);
		assertNotNull(FragmentData.getFrDataByID(20001));
		// A new worker sprite for 4001 is visible at once because its data is now cached.
		assertTrue(GameSprite.createWorkerSprite((short) 4001, false).isSpriteVisible());

		// 4002 needs no server fragment: the simple reply
		npc.setIcon1(4002);
		npc.setPlayerSprite(npc.createSprite(false));
		// The same request path with a different icon, checked only by the name id the sprite ends
		// up with.
		FragmentData.doMapSpriteRequest(true, false);
		MsgHandler.processReceive();
		waitFor(npc.getPlayerSprite());
		assertEquals(4002, npc.getPlayerSprite().getnameID());

		// a push that fills the cache past 50000 bytes is kept; the next reply finds it full and empties it
		fillAndEmptyCache();
		assertNull(FragmentData.getSprByID(4001));
		assertNull(FragmentData.getFrDataByID(20001));
	}

	private static void fillAndEmptyCache() {
		Message big = new Message(MsgHandler.MSG_SPRITE_SIMPLE);
		big.putByte((byte) 1);
		big.putShort((short) 4003);
		// 50000 zero bytes behind a leading byte of 1 and the id 4003 make a message big enough to
		// push the cache past its limit.
		big.putBytes(new byte[50000]);
		MsgHandler.received.addElement(big);
		MsgHandler.processReceive();
		assertNotNull(FragmentData.getSprByID(4003));
		Message none = new Message(MsgHandler.MSG_SPRITE_SIMPLE);
		// A reply with a leading 0 and no sprite: processing it empties the full cache, taking
		// 4003 with it.
		none.putByte((byte) 0);
		MsgHandler.received.addElement(none);
		MsgHandler.processReceive();
		assertNull(FragmentData.getSprByID(4003));
	}
}
