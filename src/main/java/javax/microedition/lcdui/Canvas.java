/*
 * Repaints are a handshake over lock. repaint sets pending and posts an invalidate. The view's
 * onDraw paints, clears pending and notifies. serviceRepaints lets a game thread wait briefly for
 * that draw. The game's paint, pointerReleased and keyPressed all run on the Android UI thread.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A MIDP Canvas backed by an Android View. The view's onDraw calls paint(Graphics); its pointer
 * releases and key presses call pointerReleased and keyPressed on the UI thread. Android keys
 * become MIDP codes: digits '0'..'9', '*', '#', up -1, down -2, left -3, right -4, centre/enter
 * -5, menu -6 (left soft key), back -7 (right soft key).
 */
public abstract class Canvas extends Displayable {
	private final View view;
	private final Object lock = new Object();
	private boolean pending;

	protected Canvas() {
		// The view is built in the constructor from MIDlet.DEFAULT_ACTIVITY, so that must be set
		// before any Canvas is created.
		view = new CanvasView(MIDlet.DEFAULT_ACTIVITY);
	}

	public View getView() {
		return view;
	}

	protected abstract void paint(Graphics g);

	protected void pointerReleased(int x, int y) {
	}

	protected void keyPressed(int keyCode) {
	}

	public final void repaint() {
		synchronized (lock) {
			// The flag is set before the invalidate is posted, so an onDraw it triggers always
			// sees it and clears it afterwards.
			pending = true;
		}
		view.postInvalidate();
	}

	/** Waits (at most 40 ms) for the pending repaint; returns at once on the UI thread. */
	public final void serviceRepaints() {
		// On the UI thread, waiting would block the very onDraw that clears pending, so it would
		// only sleep the full 40 ms.
		if (Looper.myLooper() == Looper.getMainLooper())
			return;
		long end = System.currentTimeMillis() + 40;
		synchronized (lock) {
			long left;
			// Remaining time is recomputed on every pass, so early wakeups never stretch the total
			// wait past 40 ms. The loop ends as soon as onDraw clears pending.
			while (pending && (left = end - System.currentTimeMillis()) > 0) {
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early.
					return;
				}
			}
		}
	}

	static int midpKey(int code, KeyEvent e) {
		if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9)
			return '0' + code - KeyEvent.KEYCODE_0;
		switch (code) {
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_BACK:
			return -7;
		}
		// Any other key gives its Unicode character, and 0 when it has none; onKeyDown treats 0 as
		// not handled.
		return e.getUnicodeChar();
	}

	private class CanvasView extends View {
		CanvasView(Context c) {
			super(c);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		protected void onDraw(android.graphics.Canvas c) {
			// The save/restore pair keeps the clip state of Graphics from leaking into the view's
			// later drawing.
			int sc = c.save();
			paint(new Graphics(c, getWidth(), getHeight()));
			c.restoreToCount(sc);
			// Clearing pending under the lock and notifying wakes any serviceRepaints waiting on
			// this draw.
			synchronized (lock) {
				pending = false;
				lock.notifyAll();
			}
		}

		// takes the whole gesture; the game reads only where the pointer is released
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getActionMasked() == MotionEvent.ACTION_UP)
				pointerReleased((int) e.getX(), (int) e.getY());
			return true;
		}

		public boolean onKeyDown(int code, KeyEvent e) {
			int k = midpKey(code, e);
			// Unmapped keys go to Android's default handling. Mapped ones, back included, are
			// consumed here.
			if (k == 0)
				return super.onKeyDown(code, e);
			keyPressed(k);
			return true;
		}
	}
}
