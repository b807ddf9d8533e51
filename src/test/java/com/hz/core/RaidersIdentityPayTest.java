/*
 * Drives the raiders guide lists, the identity form and the QQ pay screen after a login and world
 * entry, checking widget text and the objects held by list rows. Each test opens a screen through
 * UIAction.doMenuButton or a tap, answers its menus and forms with the InWorld helpers, then reads
 * the results back through UIHandler lookups by UI type and event number. The pay flag,
 * GameCanvas.qqPayInfo and any open UIs are static, so tearDown resets them before leaving the
 * world. The photo upload needs a second thread because its tap blocks until the picker's result
 * comes back.
 */
package com.hz.core;

import static com.hz.main.InWorld.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belteria.android.MidpRunner;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import com.tencent.pay.TencentPay;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Raiders guides, identity verification and QQ pay orders through the stand-in, from the world. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaidersIdentityPayTest {

	/**
	 * Kept so upload can read the activities started for a result and hand the same activity to
	 * Photo.onPicked.
	 */
	Activity activity;

	@Before
	public void setUp() throws Exception {
		// The game must be made before login, and world entry is asserted so a failed entry fails
		// every test here before its own steps run.
		activity = makeGame();
		login("raiders");
		assertTrue(GameWorld.doEnterWorld());
	}

	@After
	public void tearDown() {
		// aPayOrderIsUnpaidUnlessTheUserPays turns paying on; if it stayed on, later tests would
		// see their orders paid.
		TencentPay.setPaying(false);
		GameCanvas.qqPayInfo = null;
		UIHandler.closeAllUI();
		leave();
	}

	/**
	 * A list's window has event type UI type * 100 + 1; the player list is also reached as 78201,
	 * so its type is 782. A null result means the page has no row at index i.
	 */
	private static Object row(UIHandler ui, int i) {
		return ui.getGWindowByEventType(ui.getType() * 100 + 1).getJavaChild(i).getObj();
	}

	/** the filter menu over the list: its entry i */
	private static void filter(UIHandler list, int i) {
		// The filter button sits at UI type * 100 + 2, and the menu's entries are numbered from
		// 1610, so entry i is event 1610 + i.
		tap(list, list.getType() * 100 + 2);
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU);
		tap(menu, 1610 + i);
	}

	@Test
	public void eachListPagesAndFilters() {
		// 攻略 from the function menu: the menu of the three lists
		UIAction.doMenuButton(UIAction.BUTTON_RAIDERS);
		// Entry 1612 of the raiders menu opens the player list.
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU), 1612);
		UIHandler players = UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS);
		assertEquals("1/2", text(players, 78208));
		assertEquals("剑圣", ((PlayerRaiders) row(players, 0)).pname);
		// the pager keeps within the total: 9 players, 6 a page
		tap(players, 78205);
		// The second tap is already on the last page, so the label stays at 2/2; that page holds 9
		// - 6 = 3 rows, hence row 3 is null.
		tap(players, 78205);
		assertEquals("2/2", text(players, 78208));
		assertEquals("刀客", ((PlayerRaiders) row(players, 1)).pname);
		assertNull(row(players, 3));
		// Filtering by 武士 leaves two players, so a single page with row 2 empty.
		filter(players, 1);
		assertEquals("武士", text(players, 78202));
		assertEquals("1/1", text(players, 78208));
		assertEquals("刀客", ((PlayerRaiders) row(players, 1)).pname);
		assertNull(row(players, 2));

		UIAction.doMenuButton(UIAction.BUTTON_PET_RAIDERS);
		UIHandler pets = UIHandler.getUIByType(UIHandler.UI_PET_RAIDERS);
		assertEquals("1/2", text(pets, 78008));
		// Entry 2 selects the 防御型 pets, three or fewer of them, since row 3 is null.
		filter(pets, 2);
		assertEquals("防御型", text(pets, 78002));
		assertEquals("石头人", ((Raiders) row(pets, 0)).pet.getName());
		assertNull(row(pets, 3));
		// a row's key menu (area window 57): 查看详情 shows the pet in mode 6
		tap(pets, pets.getGWindowByEventType(78001).getJavaChild(0));
		tap(UIHandler.getUIByType(UIHandler.TYPE_AREA, 57), 1511);
		// UI type 201 opened with index 6 is the pet view; its text carries the pet's name and
		// stats.
		String detail = text(UIHandler.getUIByType(201, 6), 20102);
		assertTrue(detail, detail.contains("石头人") && detail.contains("资质: 31  成长: 21\n生命: 600"));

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
		// Tapping row 1 with no widget under it opens choice menu 53 instead of the area window.
		tap(players, players.getGWindowByEventType(78201).getJavaChild(1));
		// the key menu without a widget (choice menu 53): 属性
		UIHandler menu = UIHandler.getUIByType(UIHandler.TYPE_MENU, 53);
		tap(menu, 1612);
		UIHandler info = UIHandler.getUIByType(UIHandler.UI_RAIDERS_PLAYER);
		assertTrue(text(info, 78401).startsWith("法神 术士"));
		assertTrue(text(info, 78402).contains("法神之刃"));
		// Widget 34 of the attribute page stays hidden for this player.
		assertFalse(info.getGWidgetByEventType(34).isShow());
		// Event 78403 opens the player's pet in the same pet view the pet list uses.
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
		// No comments yet, so the comment list's first row is empty.
		assertNull(row(page, 0));
		// answerForm runs the action and types the text into the form it opens.
		answerForm(() -> {
			UIAction.doMenuButton(12605);
			return null;
		}, "加点很合理");
		assertEquals("点评成功", alertText());
		PlayerRaidersComment c = (PlayerRaidersComment) row(page, 0);
		assertEquals("加点很合理", c.conent);
		// The player list was reloaded too: its first row's comment count rose from 0 to 1.
		assertEquals(1, ((PlayerRaiders) row(players, 0)).pcommentcount);
		// an empty comment is not sent
		UIHandler.getUIByType(UIHandler.TYPE_ALERT).close();
		answerForm(() -> {
			UIAction.doMenuButton(12605);
			return null;
		}, "");
		// The previous alert was closed, so a null here proves no new alert came for the empty
		// text.
		assertNull(UIHandler.getUIByType(UIHandler.TYPE_ALERT));
	}

	@Test
	public void anApplication() throws Exception {
		UIAction.doMenuButton(UIAction.BUTTON_PLAYER_RAIDERS);
		// Event 78207 of the player list opens the application form that the text is typed into.
		answerForm(() -> {
			tap(UIHandler.getUIByType(UIHandler.UI_PLAYER_RAIDERS), 78207);
			return null;
		}, "暴力出手流");
		assertEquals("申请已提交，等待GM审核。", alertText());
	}

	/** the identity menu's entry (1 apply, 2 modify, 3 status) */
	private static UIHandler identity(int entry) {
		// The identity button opens menu 58; entry 1610 + n picks the mode, and the form is always
		// UI type 174.
		UIAction.doMenuButton(UIAction.BUTTON_IDENTIFY);
		tap(UIHandler.getUIByType(UIHandler.TYPE_MENU, 58), 1610 + entry);
		return UIHandler.getUIByType(174);
	}

	/** the photo button on a loop thread; the picker answered with a PNG file, as the host does */
	private void upload(UIHandler form) throws Exception {
		// A temporary file starting with the PNG signature bytes, enough to be taken as a picked
		// image.
		File f = File.createTempFile("card", ".png");
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		// The tap runs on its own thread because it waits for the picker; this thread idles the
		// main looper until the picker request appears, answers it, then t.get rethrows any
		// failure from the tap.
		FutureTask t = new FutureTask(() -> {
			tap(form, 17406);
			return null;
		});
		new Thread(t).start();
		while (shadowOf(activity).getNextStartedActivityForResult() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// The result is RESULT_OK with the file's URI as data, the shape a picker returns.
		Photo.onPicked(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		t.get();
	}

	@Test
	public void identitySubmittedWithAPhotoItsStatusAndModified() throws Exception {
		UIHandler form = identity(1);
		// an empty number: the server refuses it, the form stays
		upload(form);
		assertEquals("请输入证件号码", alertText());
		assertNotNull(UIHandler.getUIByType(174));
		answerForm(() -> {
			tap(form, 17403);
			return null;
		}, "110101199001011234");
		// The typed number shows in field 17403 after its label.
		assertEquals("证件号码: 110101199001011234", text(form, 17403));
		upload(form);
		// On success the form closes, unlike the empty-number attempt above.
		assertNull(UIHandler.getUIByType(174));
		assertEquals("身份验证提交成功，等待审核中...", alertText());
		UIHandler.closeAllUI();
		// Entry 3 reports the pending status with the submitted number.
		identity(3);
		assertEquals("身份验证审核中：身份证 110101199001011234", alertText());
		UIHandler.closeAllUI();
		// modify: the server takes it, the form goes back to apply mode, cleared
		UIHandler mod = identity(2);
		assertEquals("修改身份验证", text(mod, 17401));
		upload(mod);
		assertTrue(alertText().startsWith("请继续上传新的证件资料"));
		// The form's object is the Authentication; after the accepted modify it is in modify mode
		// without the update flag.
		Authentication a = (Authentication) mod.getUIObject().object;
		assertTrue(a.isModify && !a.isUpdate);
		assertEquals("身份验证", text(mod, 17401));
		assertEquals("证件号码: ", text(mod, 17403));
	}

	/** a recharge: its pushed order on the pay screen (stage 38), paid */
	private static void payAnOrder() {
		// frames(2) lets the pushed order arrive and the stage switch to the pay screen.
		UIAction.doMenuButton(UIAction.BUTTON_QQ_RECHARGE);
		frames(2);
		assertEquals(38, GameCanvas.gStage);
		UIHandler pay = UIHandler.getUIByType(187);
		assertEquals("充值100黄金", text(pay, 18701));
		// Event 18703 pays: the stage goes back to the world (20), the pay UI closes and the order
		// list is emptied.
		tap(pay, 18703);
		assertEquals(20, GameCanvas.gStage);
		assertNull(UIHandler.getUIByType(187));
		assertTrue(GameCanvas.qqPayInfo.vQQPayInfo.isEmpty());
		// Gives the pay result time to come back before the caller checks it.
		frames(3);
	}

	@Test
	public void aPayOrderIsUnpaidUnlessTheUserPays() {
		// Gold before either order, to show the unpaid order adds nothing and the paid one adds
		// 100.
		int gold = GameWorld.myPlayer.money1;
		payAnOrder();
		// the pay stand-in answers unpaid: no success, no gold
		assertNull(UIHandler.getUIByType(UIHandler.TYPE_ALERT));
		assertEquals(gold, GameWorld.myPlayer.money1);
		// From here the pay answers paid, so the second order succeeds.
		TencentPay.setPaying(true);
		payAnOrder();
		frames(3);
		assertEquals("支付成功，获得100黄金", alertText());
		assertEquals(gold + 100, GameWorld.myPlayer.money1);
		// the paid order's 10 yuan, and only they, make the top-up total
		UIAction.doMenuButton(UIAction.BUTTON_PAY_DESCRIBE);
		// Two orders were placed but only the second was paid, so the total is 10, not 20.
		assertEquals(10, ((PayDescribe) UIHandler.getUIByType(744).getUIObject().object).chargeMoney);
	}

	@Test
	public void anEmptyOrderIdIsNeitherPaidNorReported() {
		// An empty order id is refused on the client with an alert.
		QQPayInfo.paySuccCallBack("");
		assertEquals("订单号为空", alertText());
		// A push built by hand whose fourth field, the order id, is empty.
		Message push = new Message(MsgHandler.MSG_QQ_PAY_PUSH);
		push.putByte((byte) 2);
		push.putBoolean(true);
		push.putString("充值");
		push.putString("");
		push.putBoolean(false);
		// Cleared so the push creates a fresh pay info holding only this order, which doInit then
		// shows.
		GameCanvas.qqPayInfo = null;
		QQPayInfo.doPushPayInfo(push);
		GameCanvas.qqPayInfo.doInit();
		UIHandler pay = UIHandler.getUIByType(187);
		// With an empty id, paying leaves the pay screen (stage 38) and keeps the order, unlike
		// payAnOrder where it is removed.
		tap(pay, 18703);
		assertEquals(38, GameCanvas.gStage);
		assertEquals(1, GameCanvas.qqPayInfo.vQQPayInfo.size());
	}
}
