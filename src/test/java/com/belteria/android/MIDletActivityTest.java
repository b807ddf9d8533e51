/*
 * Launches the real start Activity under Robolectric and checks that the game loop paints onto
 * GameCanvas's view, and that printed lines land in the Android log. Each test saves System.out
 * and System.err before launch and puts them back afterwards.
 */
package com.belteria.android;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hz.main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MIDletActivityTest {
	// Activity -> GameMIDlet -> GameCanvas loop -> a painted frame (loading, then the login stage) on the screen view
	@Test
	public void startPaintsFrame() throws Exception {
		// Cleared so that the instance read after setup is the canvas this launch made, not one
		// left by an earlier test.
		GameCanvas.instance = null;
		java.io.PrintStream out = System.out, err = System.err;
		ActivityController c = Robolectric.buildActivity(MIDletActivity.class).setup();
		View v = GameCanvas.instance.getView();
		assertTrue(v.isAttachedToWindow());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		int lit = 0;
		// the first frame comes after the start-up's request: slow on a loaded machine
		for (long end = System.currentTimeMillis() + 30000; lit == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			v.draw(new Canvas(b));
			// A transparent top-left pixel counts as nothing drawn yet; once it has a colour, the
			// frame's pixels are counted.
			if (b.getPixel(0, 0) != 0)
				lit = count(b);
		}
		c.pause().stop().destroy();
		// the Activity sent them to its log
		System.setOut(out);
		System.setErr(err);
		assertTrue(com.hz.main.FrameLoop.awaitEnd());
		// More than 20 pixels must differ from the corner colour, so the frame is not a flat fill.
		assertTrue(lit > 20);
	}

	// the game's printed lines reach the Android log under the stream's name
	@Test
	public void printedLinesReachTheLog() {
		java.io.PrintStream out = System.out, err = System.err;
		// Only create runs; the log redirection is already in place after it.
		ActivityController c = Robolectric.buildActivity(MIDletActivity.class).create();
		try {
			com.hz.common.Tool.debug("调试 line");
			boolean found = false;
			for (Object o : ShadowLog.getLogsForTag("System.out"))
				found |= ((ShadowLog.LogItem) o).msg.equals("调试 line");
			assertTrue(found);
		} finally {
			System.setOut(out);
			System.setErr(err);
			c.destroy();
		}
	}

	private static int count(Bitmap b) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) != b.getPixel(0, 0))
					n++;
		return n;
	}
}
