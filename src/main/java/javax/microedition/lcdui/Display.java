/*
 * Shares one Display for the whole app. setCurrent records the new screen at once but swaps the
 * activity's content later, on the UI thread.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

/**
 * The one display: setCurrent shows the Displayable's view as the content of
 * MIDlet.DEFAULT_ACTIVITY, on its UI thread.
 */
public class Display {
	private static Display display;
	private Displayable current;

	public static Display getDisplay(MIDlet m) {
		// Created on first use; the MIDlet argument is ignored.
		if (display == null)
			display = new Display();
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(final Displayable next) {
		// Set at once, so getCurrent reports the request before the view is actually shown.
		current = next;
		final Activity a = MIDlet.DEFAULT_ACTIVITY;
		if (next == null || a == null)
			return;
		a.runOnUiThread(new Runnable() {
			public void run() {
				// If setCurrent was called again before this ran, this stale switch is skipped, so
				// only the latest screen is shown.
				if (current != next)
					return;
				View v = next.getView();
				// A View can have only one parent, so re-showing a cached view first detaches it
				// from the old one.
				if (v.getParent() instanceof ViewGroup)
					((ViewGroup) v.getParent()).removeView(v);
				a.setContentView(v);
				// Focus makes key events reach the new screen's view.
				v.requestFocus();
			}
		});
	}
}
