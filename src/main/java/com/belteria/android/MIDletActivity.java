/*
 * Connects the Android activity lifecycle to the MIDP game. onCreate sends System.out and
 * System.err to the log and publishes the activity and a Toolkit through MIDlet's static defaults.
 * Only after that does it build the GameMIDlet. Every resume calls startApp again and re-sets the
 * current Displayable; pause and destroy are passed on to pauseApp and destroyApp. A key press
 * goes first to the current Displayable's view and falls back to the Activity's own handling.
 */
package com.belteria.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belteria.android.io.LogOutputStream;
import com.belteria.android.lcdui.Toolkit;
import com.belteria.common.QQGameManager;
import com.hz.GameMIDlet;
import com.hz.core.Photo;
import com.hz.main.GameCanvas;

import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start Activity: it hosts com.hz.GameMIDlet, drives its lifecycle, shows the current
 * Displayable and passes it the keys that no focused view took.
 */
public class MIDletActivity extends Activity {
	private GameMIDlet midlet;

	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// the game's printed lines go to the Android log, tagged with the stream's name
		System.setOut(new PrintStream(new LogOutputStream("System.out"), true));
		System.setErr(new PrintStream(new LogOutputStream("System.err"), true));
		// These statics are set before the MIDlet is created; Tool's file helpers reach the app's
		// files folder through DEFAULT_ACTIVITY.
		MIDlet.DEFAULT_ACTIVITY = this;
		MIDlet.DEFAULT_TOOLKIT = new Toolkit(this);
		midlet = new GameMIDlet();
	}

	protected void onResume() {
		super.onResume();
		try {
			// startApp runs on every resume, not only the first one; if it refuses, the activity
			// closes instead of staying open with nothing shown.
			midlet.startApp();
		} catch (MIDletStateChangeException e) {
			finish();
			return;
		}
		Display d = Display.getDisplay(midlet);
		// Sets the same Displayable again, so it is shown once more after the pause.
		d.setCurrent(d.getCurrent());
	}

	protected void onPause() {
		midlet.pauseApp();
		super.onPause();
	}

	protected void onDestroy() {
		try {
			// The destroy is unconditional, and a refusal is ignored because the activity is going
			// away anyway.
			midlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
		}
		// ends the game loop; a new start makes a new canvas
		GameCanvas.instance = null;
		QQGameManager.onDestroy();
		super.onDestroy();
	}

	/** 选择照片 (身份验证): the picker's answer */
	protected void onActivityResult(int request, int result, Intent data) {
		if (request == Photo.REQUEST_PHOTO) {
			Photo.onPicked(this, result, data);
		}
	}

	public boolean onKeyDown(int code, KeyEvent e) {
		Displayable d = Display.getDisplay(midlet).getCurrent();
		// The view's onKeyDown gets the first chance. If it returns false, or there is no current
		// Displayable, the key falls through to the Activity default, where BACK finishes the
		// activity.
		return d != null && d.getView().onKeyDown(code, e) || super.onKeyDown(code, e);
	}
}
