/*
 * Builds a bare GameMIDlet and GameCanvas on a Robolectric Activity and opens the create-role UI.
 * Its widgets are tapped to check how focus and arrow events set the fields of Login.newPlayer.
 */
package com.hz.core;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belteria.android.MidpRunner;
import com.hz.GameMIDlet;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.Login;
import com.hz.ui.UIHandler;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** the create-role screen's rules, through its events as taps give them */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatPlayerTest {
	UIHandler ui;

	@Before
	public void setUp() {
		// Set before new GameMIDlet so the MIDlet has an Activity to attach to.
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		new GameMIDlet();
		GameCanvas.instance = new GameCanvas();
		// The UI stack is static, so it is cleared before the create UI opens.
		UIHandler.closeAllUI();
		Login.openCreateUI();
		ui = UIHandler.getUIByType(Login.UI_CREATE);
	}

	private void tap(GWidget w) {
		GameCanvas.instance.pointerReleased(w.getAbsX() + 2, w.getAbsY() + 2);
		GameCanvas.instance.gameFrame();
	}

	@Test
	public void focusGivesRaceSexAndJob() {
		int[] jobs = { 1, 2, 1, 2, 3, 4, 3, 4 };
		// Counts down so every tap moves the focus; e.g. f = 5 gives race 5/4 = 1, sex 5/2%2 = 0,
		// job jobs[5] = 4 and icon 1001 + 2 = 1003.
		for (int f = 7; f >= 0; f--) {
			tap(ui.getGWindowByEventType(30001).getJavaChild(f));
			assertEquals(f / 4, Login.newPlayer.getRace());
			assertEquals(f / 2 % 2, Login.newPlayer.getSex());
			assertEquals(jobs[f], Login.newPlayer.getJob());
			// the screen shows the choice: its focus and the figure of that job
			assertEquals(f, ui.getGWindowByEventType(30001).focusIndex);
			assertEquals(1001 + f / 2, Login.newPlayer.getIcon1());
		}
	}

	@Test
	public void modelArrowsCycleThroughTheThreeModels() {
		GWidget left = ui.getGWidgetByEventType(30003), right = ui.getGWidgetByEventType(30004);
		// From model 0, left wraps down 2, 1, 0, 2; right then wraps up from 2 to 0, 1, 2, 0.
		int[] expect = { 2, 1, 0, 2 };
		for (int i = 0; i < expect.length; i++) {
			tap(left);
			assertEquals(expect[i], Login.newPlayer.getModel());
		}
		int[] expectRight = { 0, 1, 2, 0 };
		for (int i = 0; i < expectRight.length; i++) {
			tap(right);
			assertEquals(expectRight[i], Login.newPlayer.getModel());
		}
	}
}
