/*
 * Draws into small mutable images, which start white, and reads pixels back one at a time through
 * px, a one-int getRGB read. The zoom test builds a GameCanvas on a 400x600 screen, feeds it input
 * directly, and then runs frames to see what the game reads.
 */
package com.belteria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hz.main.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The MIDP rules the game rests on: anchors, transforms, clip, font sizes, zoomed input. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h600dp-mdpi")
public class MidpRulesTest {
	private static final int W = 0xFFFFFFFF, K = 0xFF000000, R = 0xFFFF0000, B = 0xFF0000FF;

	private static int px(Image img, int x, int y) {
		int[] c = new int[1];
		img.getRGB(c, 0, 1, x, y, 1, 1);
		return c[0];
	}

	@Test
	public void anchorsAndTransforms() {
		Image img = Image.createImage(20, 20);
		Graphics g = img.getGraphics();
		Image blue = Image.createRGBImage(new int[] { B, B, B, B, B, B, B, B }, 4, 2, false);
		// Centre anchors subtract half the size: x = 10 - 4/2 = 8 and y = 10 - 2/2 = 9.
		g.drawImage(blue, 10, 10, Graphics.HCENTER | Graphics.VCENTER); // x 8..11, y 9..10
		assertEquals(B, px(img, 8, 9));
		assertEquals(B, px(img, 11, 10));
		assertEquals(W, px(img, 7, 9));
		assertEquals(W, px(img, 12, 10));
		assertEquals(W, px(img, 8, 11));
		// RIGHT|BOTTOM subtracts the whole size: x = 4 - 4 = 0 and y = 4 - 2 = 2.
		g.drawImage(blue, 4, 4, Graphics.RIGHT | Graphics.BOTTOM); // x 0..3, y 2..3
		assertEquals(B, px(img, 0, 2));
		assertEquals(W, px(img, 4, 3));
		assertEquals(W, px(img, 0, 4));
		Image rb = Image.createRGBImage(new int[] { R, B }, 2, 1, false);
		// A clockwise quarter turn makes the red-blue row into a 1x2 column, red on top, placed at
		// (15,0).
		g.drawRegion(rb, 0, 0, 2, 1, 5, 15, 0, Graphics.TOP | Graphics.LEFT); // TRANS_ROT90
		assertEquals(R, px(img, 15, 0));
		assertEquals(B, px(img, 15, 1));
		g.drawRegion(rb, 0, 0, 2, 1, Sprite.TRANS_MIRROR, 15, 5, Graphics.TOP | Graphics.LEFT);
		assertEquals(B, px(img, 15, 5));
		assertEquals(R, px(img, 16, 5));
		// The opposite quarter turn puts blue on top of a column one pixel wide.
		Image r270 = Image.createImage(rb, 0, 0, 2, 1, 6); // TRANS_ROT270
		assertEquals(1, r270.getWidth());
		assertEquals(B, px(r270, 0, 0));
		// text: TOP puts the glyphs below y, BOTTOM above it
		Image t = Image.createImage(40, 60);
		Graphics tg = t.getGraphics();
		tg.setColor(0);
		tg.drawString("田", 0, 30, Graphics.TOP | Graphics.LEFT);
		tg.drawString("田", 20, 30, Graphics.BOTTOM | Graphics.LEFT);
		int h = tg.getFont().getHeight(), n = 0;
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 40; x++)
				if (px(t, x, y) != W) {
					assertTrue(x < 20 ? y >= 30 && y < 30 + h : y < 30 && y >= 30 - h);
					// Left ink counts 1 and right ink counts 1000, so one sum shows that both
					// strings drew. n % 1000 > 0 needs some left ink (under 1000 pixels of it),
					// and n > 1000 needs right ink.
					n += x < 20 ? 1 : 1000;
				}
		assertTrue(n % 1000 > 0 && n > 1000);
		assertTrue(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20).getHeight() > Font.getFont(
				Font.FACE_SYSTEM, Font.STYLE_PLAIN, 12).getHeight());
	}

	@Test
	public void clip() {
		Image img = Image.createImage(20, 20);
		Graphics g = img.getGraphics();
		g.setClip(2, 2, 5, 5);
		// clipRect intersects: the clip x 2..6, y 2..6 meets x 4..13, y 0..9, which leaves x 4..6,
		// y 2..6, that is (4, 2, 3, 5).
		g.clipRect(4, 0, 10, 10);
		assertEquals(4, g.getClipX());
		assertEquals(2, g.getClipY());
		assertEquals(3, g.getClipWidth());
		assertEquals(5, g.getClipHeight());
		g.setColor(0);
		g.fillRect(0, 0, 20, 20);
		assertEquals(K, px(img, 4, 2));
		assertEquals(K, px(img, 6, 6));
		assertEquals(W, px(img, 3, 2));
		assertEquals(W, px(img, 7, 2));
		assertEquals(W, px(img, 6, 7));
		// setClip replaces the clip instead of intersecting with it.
		g.setClip(0, 0, 20, 20); // widens again
		g.fillRect(0, 0, 1, 1);
		assertEquals(K, px(img, 0, 0));
	}

	// a 400x600 device plays a 320x480 game: pointer input arrives in game coordinates
	@Test
	public void zoomedInput() {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		GameCanvas c = new GameCanvas();
		assertEquals(320, GameCanvas.SCREEN_WIDTH);
		assertEquals(480, GameCanvas.SCREEN_HEIGHT);
		assertEquals(240, GameCanvas.SCREEN_HALF_HEIGHT);
		// Game space is 0.8 of the device in each direction, so (200, 300) becomes (160, 240).
		c.pointerReleased(200, 300);
		c.keyPressed(-5);
		c.gameFrame();
		assertEquals(0, GameCanvas.pointReleasedFlag);
		assertEquals(160, GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag));
		assertEquals(240, GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag));
		assertEquals(0, GameCanvas.keyCode);
		// The key shows up in the second frame, after the first frame handled the pointer; by then
		// the pointer reads as -1.
		c.gameFrame();
		assertEquals(-5, GameCanvas.keyCode);
		assertEquals(-1, GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag));
	}
}
