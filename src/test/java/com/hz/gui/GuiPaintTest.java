/*
 * Paints GUI and text classes into a 240x320 off-screen image and reads single pixels back to
 * check colours, glyph bits, frame rings and zoom rows. screen() runs before every test and
 * installs that image's graphics as the static GameCanvas.g, already filled black. Any pixel a
 * test expects to be 0 was therefore never touched by the drawing. px() is the only reader of the
 * image.
 */
package com.hz.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belteria.android.MidpRunner;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.ZoomHandler;
import com.hz.string.PixelFont;
import com.hz.string.PixelString;
import com.hz.string.PowerString;
import com.hz.zoom.J2MEZoom;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuiPaintTest {
	Image img;

	@Before
	public void screen() {
		// GameCanvas keeps these as statics shared by every test in the JVM, so each test sets
		// them again rather than relying on what an earlier test left.
		GameCanvas.SCREEN_WIDTH = 240;
		GameCanvas.SCREEN_HEIGHT = 320;
		img = Image.createImage(240, 320);
		GameCanvas.g = img.getGraphics();
		// The black fill is the known background that every assertion of 0 depends on.
		GameCanvas.g.setColor(0);
		GameCanvas.g.fillRect(0, 0, 240, 320);
	}

	int px(int x, int y) {
		int[] c = new int[1];
		// A 1x1 region with scanlength 1 puts the pixel in c[0]; the mask drops the alpha byte
		// that getRGB returns with it.
		img.getRGB(c, 0, 1, x, y, 1, 1);
		return c[0] & 0xffffff;
	}

	/** red text, a line break, then set 1 frame 1 (a blue square 16x16) */
	@Test
	public void powerStringDrawsColourIconAndLineBreak() {
		// The source holds a colour code, the text, a /p, a newline and an icon string, wrapped at
		// 200 px; the test needs exactly two lines out of it.
		PowerString[] lines = PowerString.splitPowerString("/cff0000红字/p\n" + PowerString.makeIconString(1, 1), Utilities.FONT, 200);
		assertEquals(2, lines.length);
		lines[0].draw(GameCanvas.g, 0, 0, Graphics.TOP | Graphics.LEFT);
		lines[1].draw(GameCanvas.g, 0, 40, Graphics.TOP | Graphics.LEFT);
		// Glyph pixels sit wherever the font puts them, so the whole first line's box (rows 0..19)
		// is searched and one pure red pixel is enough.
		boolean red = false;
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < lines[0].getWidth(); x++)
				red |= px(x, y) == 0xff0000;
		assertTrue(red);
		assertEquals(16, lines[1].getHeight());
		assertEquals(0x4070e0, px(8, 48));
	}

	/** each pixel of the label's cell is white exactly where the font's glyph has a bit */
	@Test
	public void pixelLabelDrawsWithPixelFont() {
		GPixelLabel label = new GPixelLabel(new int[40], 12);
		label.setData("确", 0xffffff, 0, Graphics.TOP | Graphics.LEFT);
		label.setPos(10, 20);
		assertEquals(12, label.getW());
		label.paintAll();
		byte[] glyph = PixelFont.getFont(12).getChar('确');
		// Each glyph row takes 2 bytes, and bit 7 of the first byte is column 0; for x 9 the code
		// reads byte y*2+1 shifted by 7-1=6.
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 12; x++)
				assertEquals((glyph[y * 2 + x / 8] >> (7 - x % 8) & 1) == 1 ? 0xffffff : 0, px(10 + x, 20 + y));
	}

	/** a 3-entry table: outer ring, inner ring, then the fill */
	@Test
	public void frameBoxRingsAndFocusTable() {
		GWindow win = new GWindow(new int[40]);
		GLinePanel p = new GLinePanel(new int[40]);
		p.setData(new int[] { 0x0000ff, 0xff0000, 0x00ff00 }, null, 0);
		p.setFocusColorTable(new int[] { 0xffffff });
		p.setBounds(10, 10, 20, 20);
		win.add(p);
		win.setBounds(0, 0, 100, 100);
		win.paintAll();
		// The corner takes the table's second entry, one pixel in takes the third, and 2 px in the
		// first.
		assertEquals(0xff0000, px(10, 10));
		assertEquals(0x00ff00, px(11, 15));
		assertEquals(0x0000ff, px(12, 12));
		win.setFirstFocus();
		win.paintAll();
		// After setFirstFocus the focus table's single entry replaces the corner colour.
		assertEquals(0xffffff, px(10, 10));
	}

	/** a char the font lacks takes no room: after a wider string, nothing shows right of the one glyph */
	@Test
	public void pixelStringSkipsAMissingGlyph() {
		PixelFont font = PixelFont.getFont(12);
		// The wider string goes to y 40, so rows 0..11 are still black and any lit pixel right of
		// x 12 there can only come from s.
		new PixelString("确确确", font).draw(GameCanvas.g, 0, 40, Graphics.TOP | Graphics.LEFT, 0xffffff);
		// The width of 12 shows that only one glyph is counted for this two-character string.
		PixelString s = new PixelString("确\u2603", font);
		assertEquals(12, s.getWidth());
		s.draw(GameCanvas.g, 0, 0, Graphics.TOP | Graphics.LEFT, 0xffffff);
		for (int y = 0; y < 12; y++)
			for (int x = 12; x < 40; x++)
				assertEquals(0, px(x, y));
	}

	/** a 160x240 screen shows the 320x480 game at half size, each screen row the game row its table names */
	@Test
	public void j2meZoomDownscalesRowByRow() {
		ZoomHandler.SOURCE_WIDTH = 160;
		ZoomHandler.SOURCE_HEIGHT = 240;
		J2MEZoom zoom = new J2MEZoom();
		zoom.init();
		Graphics g = zoom.getGraphics();
		// Each game row gets its own index as its colour, so the colour read back names the game
		// row it came from.
		for (int y = 0; y < 480; y++) {
			g.setColor(y);
			g.drawLine(0, y, 319, y);
		}
		zoom.paint(GameCanvas.g);
		for (int y = 0; y < 240; y++)
			assertEquals(2 * y + 1, px(80, y));
		// Sets the canvas size, image and graphics back to this class's values after the zoom has
		// painted; the ZoomHandler sizes stay at 160x240.
		screen();
	}
}
