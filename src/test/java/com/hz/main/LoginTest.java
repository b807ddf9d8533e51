package com.hz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belteria.android.MidpRunner;
import com.belteria.common.AccountInfo;
import com.belteria.common.QQGameManager;
import com.hz.GameMIDlet;
import com.hz.stub.GameServer;
import com.hz.ui.UIHandler;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** the way from the login screen on, played with keys and forms as a player does */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	private volatile boolean looping;
	private Thread loop;

	@Before
	public void setUp() throws Exception {
		GameServer.start();
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		new GameMIDlet();
		GameCanvas.instance = new GameCanvas();
		Login.account = Login.password = "";
		Login.openLoginUI();
		startLoop();
	}

	/** the game loop thread */
	private void startLoop() {
		looping = true;
		loop = new Thread() {
			public void run() {
				while (looping)
					GameCanvas.instance.gameFrame();
			}
		};
		loop.start();
	}

	private void stopLoop() throws Exception {
		looping = false;
		loop.join();
	}

	@After
	public void tearDown() throws Exception {
		stopLoop();
		UIHandler.closeAllUI();
		GameServer.stop();
		AccountInfo.instance().setSid(null);
		GameCanvas.gStage = 0;
	}

	@Test
	public void loginWithPasswordThenAnotherPasswordIsRefused() throws Exception {
		key(-5);
		form("甲");
		key(-2);
		key(-5);
		form("pw1");
		key(-2);
		key(-5);
		until(() -> GameCanvas.gStage == GameCanvas.STAGE_ROLE);
		assertNotNull(AccountInfo.instance().getSid());
		assertEquals(1, ServerInfo.lastLoginLineId);

		stopLoop();
		AccountInfo.instance().setSid(null);
		Login.openLoginUI();
		startLoop();
		key(-2);
		key(-5);
		form("pw2");
		key(-2);
		key(-5);
		until(() -> UIHandler.getUIByType(UIHandler.TYPE_ALERT) != null);
		assertEquals(GameCanvas.STAGE_LOGIN, GameCanvas.gStage);
		assertNull(AccountInfo.instance().getSid());
	}

	@Test
	public void qqLoginThroughTheMenuAndTheSignIn() {
		key(-2);
		key(-2);
		key(-2);
		key(-5);
		until(() -> UIHandler.getUIByType(UIHandler.TYPE_MENU, 62) != null);
		key(-5);
		until(() -> GameCanvas.gStage == GameCanvas.STAGE_ROLE);
		assertNotNull(QQGameManager.qqUserID);
		assertNotNull(AccountInfo.instance().getSid());
	}

	private void key(int code) {
		GameCanvas.instance.keyPressed(code);
	}

	/** types text into the form that opens and presses 确定 */
	private void form(String text) {
		until(() -> Display.getDisplay(null).getCurrent() instanceof Form);
		ViewGroup v = (ViewGroup) Display.getDisplay(null).getCurrent().getView();
		((EditText) find(v, EditText.class, null)).setText(text);
		find(v, Button.class, "确定").performClick();
		until(() -> GameForm.currentForm == null);
	}

	private static void until(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}

	private static View find(View v, Class c, String text) {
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
