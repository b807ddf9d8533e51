/*
 * Shared steps for tests that play in the world, with most of the state they touch held in statics
 * such as GameCanvas and AccountInfo. makeGame builds a Robolectric Activity and the game objects
 * on it. login and enter start GameServer and open a session, and leave undoes that state, so each
 * enter needs a matching leave. frames, tap, act and alertText use GameCanvas.instance and the
 * open UI layers, so they need makeGame or enter first. answerForm and fillForm answer the
 * platform forms the game opens.
 */
package com.hz.main;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belteria.common.AccountInfo;
import com.hz.GameMIDlet;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.net.Message;
import com.hz.stub.GameServer;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

/** Tests that play in the world through the stand-in: the game made, a session logged in, the world entered, and their common steps. */
public class InWorld {
	/** the game made as its Activity makes it, with a screen to draw on and no UI open; gives the Activity */
	public static Activity makeGame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MIDlet.DEFAULT_ACTIVITY = activity;
		new GameMIDlet();
		GameCanvas.instance = new GameCanvas();
		// An off-screen image of the canvas size gives frames something to draw on.
		GameCanvas.g = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT).getGraphics();
		UIHandler.closeAllUI();
		return activity;
	}

	/** the stand-in started, a new account (the prefix and a fresh number) logged in; its sid set and given */
	public static String login(String prefix) throws Exception {
		GameServer.start();
		Message login = new Message(MsgHandler.MSG_LOGIN);
		// The nanoTime suffix makes every call a new account, so repeated logins in one JVM never
		// meet an existing one.
		login.putString(prefix + System.nanoTime());
		login.putString("pw");
		assertTrue(MsgHandler.waitForRequest(login));
		Message a = MsgHandler.getReceiveMsg();
		// A first byte of 0 is what these tests accept as a successful login; the sid follows it.
		assertEquals(0, a.getByte());
		String sid = a.getString();
		AccountInfo.instance().setSid(sid);
		return sid;
	}

	/** the game made, the account logged in and in the world; gives the sid */
	public static String enter(String prefix) throws Exception {
		makeGame();
		String sid = login(prefix);
		assertTrue(GameWorld.doEnterWorld());
		return sid;
	}

	/** out of the world: the stage back to 0, the stand-in stopped, no sid */
	public static void leave() {
		GameCanvas.gStage = 0;
		GameServer.stop();
		AccountInfo.instance().setSid(null);
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			GameCanvas.instance.gameFrame();
		}
	}

	/** a tap on the widget of the layer, as the layer's pointer handling does it */
	public static void tap(UIHandler ui, int event) {
		tap(ui, ui.getGWidgetByEventType(event));
	}

	public static void tap(UIHandler ui, GWidget w) {
		// The widget becomes both the action widget and the window focus, and then action 0 is
		// sent; act sends ACTION_OK instead.
		ui.setActionGWidget(w);
		UIHandler.setWindowFoucsGWidget(w);
		ui.notifyLayerAction(0);
	}

	/** the widget with this event type is chosen (as a tap on it does) */
	public static void act(UIHandler ui, int event) {
		ui.setActionGWidget(ui.getGWidgetByEventType(event));
		ui.notifyLayerAction(UIListener.ACTION_OK);
	}

	/** the text a label or text area shows */
	public static String text(GWidget w) {
		try {
			// Reads the private field by reflection; any widget that is not a GLabel is read as a
			// GTextArea, and if it is not one, the failure comes back as a RuntimeException.
			java.lang.reflect.Field f = w instanceof GLabel ? GLabel.class.getDeclaredField("label")
					: GTextArea.class.getDeclaredField("text");
			f.setAccessible(true);
			return (String) f.get(w);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String text(UIHandler ui, int event) {
		return text(ui.getGWidgetByEventType(event));
	}

	public static String alertText() {
		// The text of the widget with event 1102 in the alert layer.
		return text(UIHandler.getUIByType(UIHandler.TYPE_ALERT), 1102);
	}

	/** c run on a thread of its own; the form it opens gets the text typed and 确定 pressed; gives what c gives */
	public static Object answerForm(Callable c, String text) throws Exception {
		return answerForm(c, text, "确定");
	}

	/** the same, with the form's button of this text pressed */
	public static Object answerForm(Callable c, String text, String button) throws Exception {
		FutureTask t = new FutureTask(c);
		// c runs on a thread of its own so that this thread is free to answer the form while c
		// waits for it.
		new Thread(t).start();
		while (!(Display.getDisplay(null).getCurrent() instanceof Form) && !t.isDone()) {
			// Idling the main looper lets the form get shown; the loop also ends if c finishes
			// without opening one.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		fillForm(text, button);
		Object r = t.get();
		// A last idle runs main-looper work queued by the answer before the result is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	/** the showing form: the text typed into its field, its button of this text pressed */
	public static void fillForm(String text, String button) {
		View v = Display.getDisplay(null).getCurrent().getView();
		((EditText) find(v, EditText.class, null)).setText(text);
		find(v, Button.class, button).performClick();
	}

	/** the first view of this class in the tree (a button with this text, where a text is given) */
	public static View find(View v, Class c, String text) {
		// With a text given, the view is cast to Button, so a text may only be passed together
		// with a button class.
		if (c.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString())))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), c, text);
			if (f != null)
				return f;
		}
		return null;
	}
}
