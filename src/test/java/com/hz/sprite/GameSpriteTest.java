/*
 * Checks sprite loading, frame stepping, looping, cloning and drawing by painting into mutable
 * MIDP images and reading pixels back. Sprites come from GameSprite.createSprite by id, step with
 * action() and are measured through getHeight and single pixels; the last test sets up the MIDlet,
 * canvas and a player whose sprite the UI pages draw.
 */
package com.hz.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belteria.android.MidpRunner;
import com.hz.GameMIDlet;
import com.hz.actor.Player;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.test.ui.*;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSpriteTest {

	/**
	 * Reads one pixel as a 1x1 region with scan length 1 and drops the alpha byte, so it compares
	 * with plain 0xRRGGBB constants.
	 */
	static int px(Image img, int x, int y) {
		int[] c = new int[1];
		img.getRGB(c, 0, 1, x, y, 1, 1);
		return c[0] & 0xffffff;
	}

	/** the east boy (1001): feet at the origin, frames 44, 46, 48 px high, steps 0 1 2 1 */
	@Test
	public void localSpriteStepsAndDraws() {
		GameSprite sp = GameSprite.createSprite((short) 1001);
		Image img = Image.createImage(100, 100);
		sp.draw(img.getGraphics(), 50, 80);
		// With the feet at y 80 and frame 0 being 44 px high, the figure covers y 36 to 80: y 60
		// is inside it, y 30 above it and still white.
		assertEquals(0x3070d0, px(img, 50, 60));
		assertEquals(0xffffff, px(img, 50, 30));
		assertEquals(44, sp.getHeight());
		sp.action();
		sp.action();
		assertEquals(48, sp.getHeight());
		sp.draw(img.getGraphics(), 50, 80);
		// The first drawing is still on the image, but its top is at 36; only the 48 px frame,
		// reaching up to y 32, paints y 34.
		assertEquals(0x3070d0, px(img, 50, 34));
		sp.action();
		sp.action();
		// Four steps wrap the cycle 0 1 2 1 back to frame 0.
		assertEquals(44, sp.getHeight());
	}

	/** loops count down at the end of a cycle and stop on the last step; the clone keeps its own state */
	@Test
	public void loopsAndClone() {
		GameSprite sp = GameSprite.createSprite((short) 1232);
		assertFalse(sp.setCurAnimation(99));
		sp.setCurAnimation(3, 1);
		GameSprite copy = GameSprite.cloneSprite(sp);
		for (int i = 0; i < 6; i++)
			sp.action();
		// Six steps run out the single loop, the count reaching 0 and the sprite stopping on its
		// last step, 30 px high.
		assertEquals(0, sp.getCurAnimationLoopTime());
		assertEquals(30, sp.getHeight());
		assertEquals(28, copy.getHeight());
		assertEquals(1, copy.getCurAnimationLoopTime());
		assertNull(GameSprite.createSprite((short) 3999));
	}

	/** the pages that show the player's figure paint his sprite (the west girl's orange) */
	@Test
	public void demoPagesShowThePlayersSprite() {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		new GameMIDlet();
		GameCanvas.instance = new GameCanvas();
		Image img = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		GameCanvas.g = img.getGraphics();
		GameWorld.myPlayer = new Player();
		GameWorld.myPlayer.setIcon1(1004);
		GameWorld.myPlayer.refreshWorldSprite();
		Runnable[] pages = { TestArmCompareView::TestArmCompareView1, TestArmInfoView::TestArmInfoView1,
				TestArmView::TestArmView1, TestCreatePerson::TestCreatePerson1, TestGameIcon::testCase1 };
		for (int i = 0; i < pages.length; i++) {
			UIHandler.closeAllUI();
			pages[i].run();
			UIHandler.drawAll(GameCanvas.g);
			int[] px = new int[img.getWidth() * img.getHeight()];
			img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
			int lit = 0;
			for (int p : px)
				lit += (p & 0xffffff) == 0xe09030 ? 1 : 0;
			assertTrue("page " + i, lit > 300);
		}
		UIHandler.closeAllUI();
	}
}
