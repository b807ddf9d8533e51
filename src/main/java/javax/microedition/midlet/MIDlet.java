/*
 * Base for the hosted game: subclasses implement the three lifecycle callbacks, and every instance
 * returns the same Activity and Toolkit from static fields, which must be set before those getters
 * are used.
 */
package javax.microedition.midlet;

import android.app.Activity;

import com.belteria.android.lcdui.Toolkit;

/**
 * A MIDlet hosted by an Android Activity. The start Activity (com.belteria.android.MIDletActivity)
 * sets DEFAULT_ACTIVITY and DEFAULT_TOOLKIT before it creates the MIDlet, then drives the three
 * lifecycle methods from its own onResume, onPause and onDestroy.
 */
public abstract class MIDlet {
	public static Activity DEFAULT_ACTIVITY;
	public static Toolkit DEFAULT_TOOLKIT;

	protected MIDlet() {
	}

	public Activity getActivity() {
		return DEFAULT_ACTIVITY;
	}

	public Toolkit getToolkit() {
		return DEFAULT_TOOLKIT;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
