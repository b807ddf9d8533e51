package com.hz.core;

import static org.junit.Assert.*;

import android.app.Activity;
import com.belteria.android.MidpRunner;
import com.hz.main.GameCanvas;
import com.hz.stub.GameServer;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.microedition.midlet.MIDlet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpRunner.class)
public class AniResourceSaveTest {

	@After
	public void tearDown() {
		GameServer.stop();
		GameCanvas.instance = null;
	}

	@Test
	public void fetchesStoresAndHandsBackByName() throws Exception {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		// the waits run GameCanvas frames, as on the loop thread
		GameCanvas.instance = new GameCanvas();
		GameServer.start();
		AniResourceSave.doGetNewAniResource();
		assertTrue(AniResourceSave.isHasGetNewAniResource);
		String[] names = { "1.png", "1.fr", "2.pl", "version.txt" };
		for (int i = 0; i < names.length; i++) {
			assertArrayEquals(names[i], Files.readAllBytes(Paths.get("stubs/data/ani", names[i])),
					AniResourceSave.doGetAniResourceFromBytes(names[i]));
		}
		assertEquals(1, AniResourceSave.doGetAniResourceVersion(null, "version.txt"));
	}
}
