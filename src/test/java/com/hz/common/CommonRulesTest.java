/*
 * Checks three helpers on their own: Utilities.manageString filling %U markers in order, Tool's
 * packing of two signed values into one int key, and Utilities.loadColorImage replacing a PNG's
 * palette.
 */
package com.hz.common;

import static org.junit.Assert.assertEquals;

import com.belteria.android.MidpRunner;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonRulesTest {
	@Test
	public void manageStringFillsEachUInTurn() {
		assertEquals("达到5级,连续登录3天", Utilities.manageString("达到%U级,连续登录%U天", new String[] { "5", "3" }));
		assertEquals("12级", Utilities.manageString("%U级", "12"));
		// A marker with no value left stays as a literal %U.
		assertEquals("a%U", Utilities.manageString("%U%U", "a"));
	}

	@Test
	public void keyXYKeepsSignedHalves() {
		assertEquals(0, Tool.setKeyXY(0, 0));
		// Covers negatives and both ends of the signed 16-bit range, -32768 and 32767, so each
		// half must keep its sign.
		int[][] xy = { { -3, 5 }, { 7, -1 }, { -24, -32768 }, { 32767, 0 } };
		for (int i = 0; i < xy.length; i++) {
			int k = Tool.setKeyXY(xy[i][0], xy[i][1]);
			assertEquals(xy[i][0], Tool.getXKey(k));
			assertEquals(xy[i][1], Tool.getYKey(k));
		}
	}

	/** pal.png: 2x1 indexed, PLTE red, green; pixels 0, 1 */
	@Test
	public void paletteReplacesPngColours() {
		byte[] png = Utilities.getFileByte("/com/hz/common/pal.png");
		assertEquals(0xffff0000, pixel(Utilities.loadColorImage(png, null), 0));
		// The palette bytes are RGB triples: index 0 becomes 0,0,255 and index 1 becomes
		// 255,255,0, read back as opaque ARGB.
		Image img = Utilities.loadColorImage(png, new byte[] { 0, 0, (byte) 255, (byte) 255, (byte) 255, 0 });
		assertEquals(0xff0000ff, pixel(img, 0));
		assertEquals(0xffffff00, pixel(img, 1));
	}

	private static int pixel(Image img, int x) {
		int[] rgb = new int[1];
		// Reads a single pixel of row 0 as ARGB.
		img.getRGB(rgb, 0, 1, x, 0, 1, 1);
		return rgb[0];
	}
}
