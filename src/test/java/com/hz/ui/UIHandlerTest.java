/*
 * Exercises the UI layer on its own: demo pages open and paint into an offscreen image, confirms
 * and choice menus answer keys and taps, area windows and loaded definitions are found by type,
 * and input forms are filled through answerForm. setUp builds the game, points GameCanvas.g at a
 * full-screen image and puts the canvas on screen, so every test draws there and sends its keys to
 * the canvas.
 */
package com.hz.ui;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;

import com.belteria.android.MidpRunner;
import com.hz.common.Utilities;
import com.hz.core.UseByOneKey;
import com.hz.gui.GWindow;
import com.hz.main.GameCanvas;
import com.hz.main.GameForm;
import com.hz.net.Message;
import com.hz.test.ui.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIHandlerTest {
	Image img;

	@Before
	public void setUp() {
		makeGame();
		img = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		GameCanvas.g = img.getGraphics();
		// answerForm waits for this test's form, not one an earlier test left showing
		GameForm.currentForm = null;
		Display.getDisplay(null).setCurrent(GameCanvas.instance);
	}

	@Test
	public void demoPagesOpenAndPaint() {
		Runnable[] pages = { TestGIcon::TestGIcon1, TestGIconLayout::testGIconLayout1, TestGLabel::TestGLabel1,
				TestGLabel::testGLabel2, TestGamebar::testCase1, TestGrid2Layout::TestShop1,
				TestImageNumber::TestGImageNumber, TestList::TestList1, TestList2::TestList };
		for (int i = 0; i < pages.length; i++) {
			UIHandler.closeAllUI();
			pages[i].run();
			assertTrue(UIHandler.hasUI());
			GameCanvas.g.setColor(0);
			// Clearing to black first means any non-black pixel counted below came from this page,
			// not the one before.
			GameCanvas.g.fillRect(0, 0, img.getWidth(), img.getHeight());
			UIHandler.drawAll(GameCanvas.g);
			int[] px = new int[img.getWidth() * img.getHeight()];
			img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
			int lit = 0;
			for (int p : px)
				lit += (p & 0xffffff) != 0 ? 1 : 0;
			// More than 100 lit pixels, so a page that paints nothing or almost nothing fails; the
			// index in the message names it.
			assertTrue("page " + i, lit > 100);
		}
	}

	@Test
	public void confirmReturns10OnOkAnd20OnBack() {
		// The key is pressed before the wait and the confirm still takes it: OK with the default
		// focus gives 10.
		GameCanvas.instance.keyPressed(-5);
		assertEquals(10, UIHandler.waitForTwiceSureUI("标题", "确定吗？", 3));
		GameCanvas.instance.keyPressed(-4); // focus 取消
		GameCanvas.instance.keyPressed(-5);
		assertEquals(20, UIHandler.waitForTwiceSureUI("标题", "确定吗？", 3));
		// The back key gives 20, the same as choosing cancel.
		GameCanvas.instance.keyPressed(-7);
		assertEquals(20, UIHandler.waitForTwiceSureUI("标题", "确定吗？", 3));
		assertFalse(UIHandler.hasUI());
	}

	@Test
	public void choiceMenuHandsChosenValueToListener() {
		final Vector got = new Vector();
		UIListener l = new UIListener() {
			public void processLayerAction(UIHandler ui, int a) {
				if (a == ACTION_OK)
					got.addElement(ui.getActionGWidget().getObj());
			}

			public void processLayerClose(UIHandler ui) {
			}
		};
		Vector values = new Vector();
		values.addElement(new Integer(7));
		values.addElement("乙");
		UIHandler menu = UIHandler.createChoiceMenu(new String[] { "甲", "乙" }, values, -1, l, (short) 24, null);
		GameCanvas.instance.keyPressed(-2);
		// Down then fire picks the second entry; the two frames let the menu handle the keys and
		// call the listener, which records the String value.
		GameCanvas.instance.keyPressed(-5);
		GameCanvas.instance.gameFrame();
		GameCanvas.instance.gameFrame();
		GWindow win = menu.getGWindowByEventType(1601);
		// A tap on child 0 of window 1601 chooses the first entry, so its Integer 7 is recorded
		// second.
		menu.handlePointer(win.getJavaChild(0).getAbsX() + 2, win.getJavaChild(0).getAbsY() + 2);
		assertEquals("乙", got.elementAt(0));
		assertEquals(new Integer(7), got.elementAt(1));
	}

	@Test
	public void areaMessageWindowFoundByTypeAndSubType() {
		UIHandler ui = UIHandler.createAreaMessageWin("文字", new String[] { "查看", "返回" }, new Object[] { "a" },
				UIAction.getUIActionInstance(), (byte) 71, null);
		assertSame(ui, UIHandler.getUIByType(15, 71));
		assertNull(UIHandler.getUIByType(15, 70));
		assertEquals("a", ui.getGWidgetByEventType(1510).getObj());
		int h = ui.getFrameContainer().getH();
		UIHandler.updateAreaMessageTextAreaInfo(ui, "一\n二\n三");
		// Three lines where one was shown add two font heights to the frame.
		assertEquals(h + 2 * Utilities.FONT_HEIGHT, ui.getFrameContainer().getH());
	}

	/** the loader: type = id, widget event types as the definition gives them; registered by show() */
	@Test
	public void definitionLoaderEventTypes() {
		UIHandler ui = UIHandler.createUIFromXML(12);
		assertEquals(12, ui.getType());
		for (int e = 1201; e <= 1205; e++)
			assertEquals(e, ui.getGWidgetByEventType(e).getEventType());
		assertNotNull(ui.getGWindowByEventType(1203));
		assertNull(ui.getGWindowByEventType(1204));
		assertSame(ui.getGWidgetByEventType(1203), ui.getGWidgetByEventType(1204).getParent());
		assertNull(UIHandler.createUIFromXML(9999));
		// Loading alone doesn't register the UI; only show makes getUIByType find it.
		assertNull(UIHandler.getUIByType(12));
		ui.show();
		assertSame(ui, UIHandler.getUIByType(12));
		assertFalse(UIHandler.hasUI());
		ui.close();
	}

	@Test
	public void inputFormReturnsTextOrNullOnBack() throws Exception {
		Message m = (Message) answerForm(() -> GameForm.waitForGameForm(
				GameForm.createInputForm(28, "输入", "名片签名", "", 50, 0)), "你好", "确定");
		assertEquals("你好", m.getString());
		assertNull(answerForm(() -> GameForm.waitForGameForm(
				GameForm.createInputForm(28, "输入", "名片签名", "", 50, 0)), "你好", "返回"));
		assertNull(GameForm.currentForm);
	}

	@Test
	public void useByOneKeyReadsNumber() throws Exception {
		assertEquals(12, answerForm(UseByOneKey::creatInputNumUI, "12", "确定"));
		assertFalse(UIHandler.hasUI());
		// Both 0 and non-numeric text return 0 and raise an alert, while 12 returns 12 and leaves
		// no UI open.
		assertEquals(0, answerForm(UseByOneKey::creatInputNumUI, "0", "确定"));
		assertNotNull(UIHandler.getUIByType(UIHandler.TYPE_ALERT));
		UIHandler.closeAllUI();
		assertEquals(0, answerForm(UseByOneKey::creatInputNumUI, "abc", "确定"));
		assertNotNull(UIHandler.getUIByType(UIHandler.TYPE_ALERT));
	}
}
