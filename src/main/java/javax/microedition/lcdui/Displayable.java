/*
 * Base of both screen kinds. Sizes come from the laid-out view, or from the display metrics when
 * the view has no size yet.
 */
package javax.microedition.lcdui;

import android.util.DisplayMetrics;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A screen, shown on Android as one View. What a subclass (Canvas here, Form in the ui layer)
 * must give:
 * - getView(): the View that Display.setCurrent puts into MIDlet.DEFAULT_ACTIVITY (on the UI
 *   thread). Build it once (MIDlet.DEFAULT_ACTIVITY is the Context) and return the same one.
 * Key presses reach the shown view through View.onKeyDown (MIDletActivity forwards the keys
 * that no focused view took); touches reach it as usual.
 * getWidth/getHeight give the view's size, or the display's while it is not laid out yet.
 */
public abstract class Displayable {
	public abstract View getView();

	public int getWidth() {
		int w = getView().getWidth();
		// Before layout the view's width is 0, so code that asks during setup gets the full screen
		// width.
		return w > 0 ? w : metrics().widthPixels;
	}

	public int getHeight() {
		int h = getView().getHeight();
		return h > 0 ? h : metrics().heightPixels;
	}

	private static DisplayMetrics metrics() {
		// Requires MIDlet.DEFAULT_ACTIVITY to be set.
		return MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics();
	}
}
