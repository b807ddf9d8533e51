package com.hz.core;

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
import com.hz.GameMIDlet;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.GameServer;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Raiders guides, identity verification and QQ pay orders through the stand-in, from the world. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaidersIdentityPayTest {

	@Before
	public void setUp() throws Exception {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		new GameMIDlet();
		GameCanvas.instance = new GameCanvas();
		GameCanvas.g = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT).getGraphics();
		UIHandler.closeAllUI();
		GameServer.start();
		Message login = new Message(MsgHandler.MSG_LOGIN);
		login.putString("raiders" + System.nanoTime());
		login.putString("pw");
		assertTrue(MsgHandler.waitForRequest(login));
		Message a = MsgHandler.getReceiveMsg();
		assertEquals(0, a.getByte());
		AccountInfo.instance().setSid(a.getString());
		assertTrue(GameWorld.doEnterWorld());
	}

	@After
	public void tearDown() {
		UIHandler.closeAllUI();
		GameCanvas.gStage = 0;
		GameServer.stop();
		AccountInfo.instance().setSid(null);
	}

	/** a tap on the widget of the layer, as the layer's pointer handling does it */
	private static void tap(UIHandler ui, int event) {
		tap(ui, ui.getGWidgetByEventType(event));
	}

	private static void tap(UIHandler ui, GWidget w) {
		ui.setActionGWidget(w);
		UIHandler.setWindowFoucsGWidget(w);
		ui.notifyLayerAction(0);
	}

	private static String text(UIHandler ui, int event) {
		GWidget w = ui.getGWidgetByEventType(event);
		try {
			java.lang.reflect.Field f = w instanceof GLabel ? GLabel.class.getDeclaredField("label")
					: GTextArea.class.getDeclaredField("text");
			f.setAccessible(true);
			return (String) f.get(w);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object row(UIHandler ui, int i) {
		return ui.getGWindowByEventType(ui.getType() * 100 + 1).getJavaChild(i).getObj();
	}

	private static String alertText() {
		return text(UIHandler.getUIByType(UIHandler.TYPE_ALERT), 1102);
	}

	/** the filter menu over the list: its entry i */
	private static void filter(UIHandler list, int i) {
		tap(list, list.getType() * 100 + 2);
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU);
		tap(menu, 1610 + i);
	}

	@Test
	public void eachListPagesAndFilters() {
		// 攻略 from the function menu: the menu of the three lists
		UIAction.doMenuButton(UIAction.BUTTON_RAIDERS);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU), 1612);
		UIHandler players = UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS);
		assertEquals("1/2", text(players, 78208));
		assertEquals("剑圣", ((PlayerRaiders) row(players, 0)).pname);
		// the pager keeps within the total: 9 players, 6 a page
		tap(players, 78205);
		tap(players, 78205);
		assertEquals("2/2", text(players, 78208));
		assertEquals("刀客", ((PlayerRaiders) row(players, 1)).pname);
		assertNull(row(players, 3));
		filter(players, 1);
		assertEquals("武士", text(players, 78202));
		assertEquals("1/1", text(players, 78208));
		assertEquals("刀客", ((PlayerRaiders) row(players, 1)).pname);
		assertNull(row(players, 2));

		UIAction.doMenuButton(UIAction.BUTTON_PET_RAIDERS);
		UIHandler pets = UIHandler.getUIByType(UIHandler.UI_PET_RAIDERS);
		assertEquals("1/2", text(pets, 78008));
		filter(pets, 2);
		assertEquals("防御型", text(pets, 78002));
		assertEquals("石头人", ((Raiders) row(pets, 0)).pet.getName());
		assertNull(row(pets, 3));
		// a row's key menu (area window 57): 查看详情 shows the pet in mode 6
		tap(pets, pets.getGWindowByEventType(78001).getJavaChild(0));
		tap(UIHandler.getUIByType(UIHandler.TYPE_AREA, 57), 1511);
		assertTrue(text(UIHandler.getUIByType(201, 6), 20102).contains("石头人"));

		UIAction.doMenuButton(UIAction.BUTTON_MOUNT_RAIDERS);
		UIHandler mounts = UIHandler.getUIByType(UIHandler.UI_MOUNT_RAIDERS);
		assertEquals("1/2", text(mounts, 78108));
		filter(mounts, 1);
		assertEquals("1-40级", text(mounts, 78102));
		assertEquals("骆驼", ((MountRaiders) row(mounts, 1)).item.name);
		assertNull(row(mounts, 2));
	}

	@Test
	public void aPlayersAttributesAndPet() {
		UIAction.doMenuButton(UIAction.BUTTON_PLAYER_RAIDERS);
		UIHandler players = UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS);
		tap(players, players.getGWindowByEventType(78201).getJavaChild(1));
		// the key menu without a widget (choice menu 53): 属性
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU, 53);
		tap(menu, 1612);
		UIHandler info = UIHandler.getUIByType(UIHandler.UI_RAIDERS_PLAYER);
		assertTrue(text(info, 78401).startsWith("法神 术士"));
		assertTrue(text(info, 78402).contains("法神之刃"));
		assertFalse(info.getGWidgetByEventType(34).isShow());
		tap(info, 78403);
		UIHandler pet = UIHandler.getUIByType(201, 6);
		assertTrue(text(pet, 20102).startsWith("石头人"));
	}

	@Test
	public void aCommentPostedReloadsBothPages() throws Exception {
		UIAction.doMenuButton(UIAction.BUTTON_PLAYER_RAIDERS);
		UIHandler players = UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS);
		// the key button: the hot menu 54, 点评
		tap(players, 78203);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU, 54), 1610);
		UIHandler page = UIHandler.getUIByType(UIHandler.UI_RAIDERS_COMMENT);
		assertEquals("剑圣的点评", text(page, 78307));
		assertTrue(text(page, 78302).contains("攻守兼备"));
		assertNull(row(page, 0));
		answerForm(() -> {
			UIAction.doMenuButton(12605);
			return null;
		}, "加点很合理");
		assertEquals("点评成功", alertText());
		PlayerRaidersComment c = (PlayerRaidersComment) row(page, 0);
		assertEquals("加点很合理", c.conent);
		assertEquals(1, ((PlayerRaiders) row(players, 0)).pcommentcount);
		// an empty comment is not sent
		UIHandler.getUIByType(UIHandler.TYPE_ALERT).close();
		answerForm(() -> {
			UIAction.doMenuButton(12605);
			return null;
		}, "");
		assertNull(UIHandler.getUIByType(UIHandler.TYPE_ALERT));
	}

	@Test
	public void anApplication() throws Exception {
		UIAction.doMenuButton(UIAction.BUTTON_PLAYER_RAIDERS);
		answerForm(() -> {
			tap(UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS), 78207);
			return null;
		}, "暴力出手流");
		assertEquals("申请已提交，等待GM审核。", alertText());
	}

	/** runs c on a loop thread; on the UI thread types text into the form it shows and presses 确定 */
	static Object answerForm(Callable c, String text) throws Exception {
		FutureTask t = new FutureTask(c);
		new Thread(t).start();
		while (!(Display.getDisplay(null).getCurrent() instanceof Form) && !t.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		View v = Display.getDisplay(null).getCurrent().getView();
		((EditText) find(v, EditText.class, null)).setText(text);
		find(v, Button.class, "确定").performClick();
		Object r = t.get();
		shadowOf(Looper.getMainLooper()).idle();
		return r;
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
