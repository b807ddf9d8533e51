/*
 * Plays the login flow on a real frame-loop thread. setUp starts GameServer, builds the MIDlet and
 * canvas, clears the stored account and password, and opens the login UI. startLoop then runs
 * gameFrame without pause. Input goes through keyPressed and pointerReleased on the canvas, forms
 * are answered with InWorld.fillForm, and until() polls a condition while idling the main looper,
 * failing after 10 s. stopLoop must end the thread before shared state is reset, both in tearDown
 * and mid-test.
 */
package com.hz.main;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belteria.android.MidpRunner;
import com.belteria.common.AccountInfo;
import com.belteria.common.QQGameManager;
import com.hz.GameMIDlet;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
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
	/**
	 * volatile so the loop thread sees the false that stopLoop writes from the test thread.
	 */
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
		// join waits for the frame in progress, so nothing touches the game after stopLoop
		// returns.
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
		// The first form takes the account name and the second the password.
		form("甲");
		key(-2);
		key(-5);
		form("pw1");
		key(-2);
		key(-5);
		until(() -> GameCanvas.gStage == GameCanvas.STAGE_ROLE);
		assertNotNull(AccountInfo.instance().getSid());
		assertEquals(1, ServerInfo.lastLoginLineId);

		// The loop is stopped so that no frame runs while the sid is cleared and the login UI is
		// reopened.
		stopLoop();
		AccountInfo.instance().setSid(null);
		Login.openLoginUI();
		startLoop();
		// No account form this time: Login.account still holds the name from the first login, so
		// only the password pw2 is given, and it is refused.
		key(-2);
		key(-5);
		form("pw2");
		key(-2);
		key(-5);
		until(() -> UIHandler.getUIByType(UIHandler.TYPE_ALERT) != null);
		assertEquals(GameCanvas.STAGE_LOGIN, GameCanvas.gStage);
		// A refusal leaves the stage at login and sets no sid.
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

	@Test
	public void createRoleAndEnterTheWorldWithIt() {
		key(-5);
		form("乙");
		key(-2);
		key(-2);
		key(-5);
		until(() -> GameCanvas.gStage == GameCanvas.STAGE_ROLE && UIHandler.getUIByType(Login.UI_ROLE) != null);
		// Taps go 2 px inside the widget's top-left corner through pointerReleased, as a finger
		// would.
		tap(Login.UI_ROLE, Login.EVENT_CREATE);
		until(() -> UIHandler.getUIByType(Login.UI_CREATE) != null);
		// 西方男巫师, the second model
		tap(UIHandler.getUIByType(Login.UI_CREATE).getGWindowByEventType(30001).getJavaChild(5));
		tap(Login.UI_CREATE, 30004);
		// The creation screen holds its choice in Login.newPlayer, polled here until the tapped
		// model shows.
		until(() -> Login.newPlayer.getJob() == 4 && Login.newPlayer.getModel() == 1);
		// an empty name is refused with the server's text, then a name is taken
		tap(Login.UI_CREATE, Login.EVENT_CREATE_OK);
		form("");
		// An empty name is sent and refused with an alert.
		until(() -> UIHandler.getUIByType(UIHandler.TYPE_ALERT) != null);
		key(-7);
		tap(Login.UI_CREATE, Login.EVENT_CREATE_OK);
		form("勇者");
		until(() -> UIHandler.getUIByType(Login.UI_CREATE) == null && UIHandler.getUIByType(Login.UI_ROLE) != null);
		GWindow roles = UIHandler.getUIByType(Login.UI_ROLE).getGWindowByEventType(Login.EVENT_ROLES);
		assertEquals(1, roles.getChildNum());
		tap(Login.UI_ROLE, Login.EVENT_CREATE);
		until(() -> UIHandler.getUIByType(Login.UI_CREATE) != null);
		tap(Login.UI_CREATE, Login.EVENT_CREATE_OK);
		// A name already taken is refused the same way, and the role list keeps its single entry.
		form("勇者");
		until(() -> UIHandler.getUIByType(UIHandler.TYPE_ALERT) != null);
		key(-7);
		key(-7);
		until(() -> UIHandler.getUIByType(Login.UI_CREATE) == null);
		assertEquals(1, roles.getChildNum());

		tap(roles.getJavaChild(0));
		// 20 is the stage WorldTest finds after entering the world.
		until(() -> GameCanvas.gStage == 20);
		assertEquals("勇者", GameWorld.myPlayer.name);
		assertEquals(4, GameWorld.myPlayer.job);
		assertNull(UIHandler.getUIByType(Login.UI_ROLE));
	}

	private void tap(int ui, int event) {
		tap(UIHandler.getUIByType(ui).getGWidgetByEventType(event));
	}

	private void tap(GWidget w) {
		GameCanvas.instance.pointerReleased(w.getAbsX() + 2, w.getAbsY() + 2);
	}

	private void key(int code) {
		GameCanvas.instance.keyPressed(code);
	}

	/** types text into the form that opens and presses 确定 */
	private void form(String text) {
		until(() -> Display.getDisplay(null).getCurrent() instanceof Form);
		fillForm(text, "确定");
		// Waiting for the form to clear keeps the next step from meeting the old form.
		until(() -> GameForm.currentForm == null);
	}

	private static void until(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean()) {
			// Fails from inside the loop once 10 s have passed; an interrupted sleep is ignored
			// and the polling goes on.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}
}
