/*
 * Runs the start Activity under Robolectric and replays a script file. Each line is split into a
 * verb and the rest of the line, and the verb becomes touch, key, text, lifecycle or
 * activity-result events on the current decor view. The controller c and the field root are
 * replaced on restart, so later lines act on the new Activity. Between steps, idle serves the main
 * looper while the game thread runs, and a shot first waits for a finished frame. The game server
 * in com.hz.stub runs for the whole script.
 */
package com.belteria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belteria.android.MIDletActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): runs the start Activity under Robolectric against the game server stand-in
 * and follows a script of user actions, one a line:
 * tap X Y | key CODE | type TEXT | wait MS | shot NAME (writes target/shots/NAME.png) | pick FILE (the
 * picker's answer: the image file) | restart (the app closed and opened again; what it keeps on the device stays).
 * Not part of the test run; started by `mvn test -Dtest=Start -Dscript=FILE`.
 */
@RunWith(com.belteria.android.MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class Start {
	private View root;

	@Test
	public void run() throws Exception {
		// the Activity sends System.out to the Android log; the launcher keeps the stream it started with
		java.io.PrintStream console = System.out;
		com.hz.stub.GameServer.start();
		ActivityController c = Robolectric.buildActivity(MIDletActivity.class).setup();
		root = ((MIDletActivity) c.get()).getWindow().getDecorView();
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("script", "scripts/start.txt")));
		String line;
		while ((line = in.readLine()) != null) {
			// The limit of 2 keeps the rest of the line as one argument, spaces included, so "type
			// a b" enters "a b". Blank lines and unknown verbs match nothing and are skipped;
			// every verb except restart needs an argument.
			String[] w = line.trim().split(" ", 2);
			if (w[0].equals("tap")) {
				String[] xy = w[1].split(" ");
				touch(MotionEvent.ACTION_DOWN, xy);
				touch(MotionEvent.ACTION_UP, xy);
			} else if (w[0].equals("key")) {
				int code = Integer.parseInt(w[1]);
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (w[0].equals("type")) {
				// The text goes to the first EditText in depth-first order, so the screen must
				// show one when this line runs.
				findEdit(root).setText(w[1]);
			} else if (w[0].equals("restart")) {
				// The old Activity is paused and destroyed before a new one is built and set up,
				// so the MIDlet gets its pause and destroy calls.
				c.pause().destroy();
				c = Robolectric.buildActivity(MIDletActivity.class).setup();
				root = ((MIDletActivity) c.get()).getWindow().getDecorView();
			} else if (w[0].equals("pick")) {
				// the host's picker: answers the Activity's request with the image file named
				ShadowActivity a = Shadows.shadowOf((Activity) c.get());
				ShadowActivity.IntentForResult r;
				// Polls until the Activity has started an activity for result; the line waits for
				// as long as no such request comes.
				while ((r = a.getNextStartedActivityForResult()) == null) {
					idle(50);
				}
				// Answers the request with RESULT_OK and a file Uri of the path; a relative path
				// resolves against the working directory.
				a.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(w[1]))));
			} else if (w[0].equals("wait")) {
				idle(Integer.parseInt(w[1]));
			} else if (w[0].equals("shot")) {
				// The short idle lets pending events reach the views before the wait for the game
				// thread to finish a frame.
				idle(100);
				awaitFrameDone();
				Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new android.graphics.Canvas(b));
				File f = new File("target/shots/" + w[1] + ".png");
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// Uses the stream saved before launch, so the path reaches the terminal and not
				// the log.
				console.println("screenshot " + f);
			}
		}
		in.close();
		c.pause().destroy();
		com.hz.stub.GameServer.stop();
	}

	private void touch(int action, String[] xy) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
		root.dispatchTouchEvent(e);
		e.recycle();
		idle(50);
	}

	/**
	 * Waits (1 s at most) until the game thread has drawn a whole frame and waits in serviceRepaints for it
	 * to be shown, so that a shot does not copy a frame half drawn.
	 */
	static void awaitFrameDone() {
		// After one second it returns anyway, so a shot is still taken when no thread reaches
		// serviceRepaints.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			java.util.Iterator it = Thread.getAllStackTraces().values().iterator();
			while (it.hasNext()) {
				StackTraceElement[] st = (StackTraceElement[]) it.next();
				// Only the top four stack frames are checked, so a thread counts only while it is
				// inside serviceRepaints or at most three calls below it.
				for (int i = 0; i < st.length && i < 4; i++) {
					if (st[i].getMethodName().equals("serviceRepaints")
							&& st[i].getClassName().equals("javax.microedition.lcdui.Canvas"))
						return;
				}
			}
			Thread.yield();
		}
	}

	/** Lets the game thread run while the main looper keeps serving the views. */
	static void idle(int ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// Each round runs the main looper's queued tasks and then sleeps 10 ms for other
			// threads. The do-while runs at least one round even when ms is 0 or less, and an
			// interrupt ends the wait early.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	private static EditText findEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = findEdit(g.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
