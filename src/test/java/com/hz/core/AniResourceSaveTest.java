/*
 * Starts GameServer and a full MIDletActivity so that the game's start-up fetches the animation
 * resources, then waits for AniResourceSave.isHasGetNewAniResource. The test checks that each
 * stored file equals the one on disk byte for byte and that the stored version reads 1. tearDown
 * stops the server and clears the static canvas.
 */
package com.hz.core;

import static org.junit.Assert.*;

import com.belteria.android.MIDletActivity;
import com.belteria.android.MidpRunner;
import com.hz.main.GameCanvas;
import com.hz.stub.GameServer;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(MidpRunner.class)
public class AniResourceSaveTest {

	@After
	public void tearDown() {
		GameServer.stop();
		GameCanvas.instance = null;
	}

	@Test
	public void fetchesStoresAndHandsBackByName() throws Exception {
		// the game's start-up runs the update on the loop thread
		GameServer.start();
		// The flag is static and may be set by an earlier run, which would end the wait below at
		// once.
		AniResourceSave.isHasGetNewAniResource = false;
		GameCanvas.instance = null;
		// Saved because the Activity redirects both streams; they are restored once it is
		// destroyed.
		java.io.PrintStream out = System.out, err = System.err;
		ActivityController c = Robolectric.buildActivity(MIDletActivity.class).setup();
		// Polls every 50 ms for at most 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; !AniResourceSave.isHasGetNewAniResource
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		c.pause().stop().destroy();
		// the Activity sent them to its log
		System.setOut(out);
		System.setErr(err);
		// Waits for the loop thread to end so its writes are complete before the files are read.
		assertTrue(com.hz.main.FrameLoop.awaitEnd());
		assertTrue(AniResourceSave.isHasGetNewAniResource);
		String[] names = { "1.png", "1.fr", "2.pl", "version.txt" };
		for (int i = 0; i < names.length; i++) {
			assertArrayEquals(names[i], Files.readAllBytes(Paths.get("stubs/data/ani", names[i])),
					AniResourceSave.doGetAniResourceFromBytes(names[i]));
		}
		assertEquals(1, AniResourceSave.doGetAniResourceVersion(null, "version.txt"));
	}
}
