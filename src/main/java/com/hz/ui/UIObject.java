/*
 * Holds what one UI layer shows: a feature object, a spare int, status bits and a pager.
 * getPageData picks a loader by the handler's type and passes it pageDisplayNum and pageIndex. It
 * unpacks the returned {Vector rows, Integer total} into pageRows and pageRowTotal, then tells the
 * handler to refresh. turnPage clamps the target page with getPageCount before loading. Several
 * setters share the one object field, and the getters cast it back. setPageDisplayNum needs a
 * positive count first, because getPageCount gives 0 without one.
 */
package com.hz.ui;

import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.CostReward;
import com.hz.core.PayDescribe;

import com.hz.actor.Mercenary;
import com.hz.core.Arena;
import com.hz.core.Furnace;
import com.hz.core.NewArenaRank;
import com.hz.core.TeamBoss;
import com.hz.core.MountRaiders;
import com.hz.core.PlayerRaiders;
import com.hz.core.PlayerRaidersComment;
import com.hz.core.Raiders;
import com.hz.core.QQPayInfo;
import com.hz.main.GameWorld;
import java.util.Vector;

/**
 * 界面数据: the data a layer shows (its feature object, a few values, status bits and the pager).
 */
public class UIObject {
	/** 可按返回键关闭 (set by default; cleared, the layer waits for a choice) */
	public static final int STATUS_BACK_CLOSE = 16;

	public Object object;
	public int intValue1;
	UIHandler ui;
	int status = STATUS_BACK_CLOSE;
	/** 分页: rows a page shows */
	int pageDisplayNum;

	// 竞技场、团队副本、佣兵
	public Arena arena;
	public TeamBoss teamBoss;
	/** 分页: the page shown (from 0), the rows of all pages, the rows of the page shown */
	public int pageIndex;
	public int pageRowTotal;
	public Vector pageRows;

	public void setArena(Arena arena) {
		this.arena = arena;
	}

	public void setTeamBoss(TeamBoss teamBoss) {
		this.teamBoss = teamBoss;
	}

	public int getPageCount() {
		// Rounds up: 23 rows at 10 a page gives (23 + 9) / 10 = 3 pages, and 0 rows gives 0.
		return pageDisplayNum <= 0 ? 0 : (pageRowTotal + pageDisplayNum - 1) / pageDisplayNum;
	}

	/** 翻页: d pages on (-1 back), kept within the pages; loads it */
	public void turnPage(int d) {
		// Clamps to 0..count-1: with 3 pages, pageIndex 2 and d = +1, min(3, 2) keeps 2. With 0
		// pages the upper bound is -1, and max lifts it to 0.
		int p = Math.max(0, Math.min(pageIndex + d, getPageCount() - 1));
		// Loads only when the page really changes, so paging past either end sends no request.
		if (p != pageIndex) {
			pageIndex = p;
			getPageData();
		}
	}

	UIObject(UIHandler ui) {
		this.ui = ui;
	}

	public static UIObject getUIObj(UIHandler ui) {
		// A null handler yields null instead of throwing.
		return ui == null ? null : ui.getUIObject();
	}

	public void setStatusBit(boolean on, int bit) {
		// ORs the mask in, or ANDs its complement: status 16 with setStatusBit(false, 16) becomes
		// 0.
		status = on ? status | bit : status & ~bit;
	}

	public boolean isStatusBit(int bit) {
		return (status & bit) != 0;
	}

	public void setPageDisplayNum(int num) {
		pageDisplayNum = num;
	}

	// rewards: the activity whose polls are shown; the others are the layer's object
	ActivityData activiteData;

	public void setActiviteData(ActivityData data) {
		activiteData = data;
	}

	public ActivityData getActiviteData() {
		return activiteData;
	}

	public void setActorloginreward(ActorLoginReward data) {
		object = data;
	}

	public void setCostReward(CostReward data) {
		object = data;
	}

	public void setPaydescribe(PayDescribe data) {
		object = data;
	}

	/** Loads the shown page through the page loader of the layer's type (they use pageDisplayNum). */
	public void getPageData() {
		Object[] page = null;
		// A type with no case leaves page null, so the rows shown stay as they were.
		switch (ui.getType()) {
		// features add their page loaders here (UI type -> loader)
		// 竞技场、团队副本、佣兵: {Vector rows, Integer total}, null when it failed
		case 205:
			page = Arena.doArenaNearActorList(ui, arena, intValue1, pageDisplayNum, pageIndex);
			break;
		case 700:
			// Type 700 reads its NewArenaRank from object, so object must hold one.
			page = NewArenaRank.doNewArenaRankActorList(ui, (NewArenaRank) object, intValue1, pageDisplayNum, pageIndex);
			break;
		case 701:
			page = Mercenary.doMercenaryListMsg(pageDisplayNum, pageIndex);
			break;
		// 祝贺语
		case 223:
			page = com.hz.core.MarryWish.doMarryWishListMsg(pageDisplayNum, pageIndex);
			break;
		// 攻略
		case UIHandler.UI_PET_RAIDERS:
			page = Raiders.doPetRaidersGetData((Raiders) object, pageDisplayNum, pageIndex);
			break;
		case UIHandler.UI_MOUNT_RAIDERS:
			page = MountRaiders.doGetMountRaidersData((MountRaiders) object, pageDisplayNum, pageIndex);
			break;
		case UIHandler.UI_PLAYER_RAIDERS:
			page = PlayerRaiders.doGetPlayerRaidersData((PlayerRaiders) object, pageDisplayNum, pageIndex);
			break;
		case UIHandler.UI_RAIDERS_COMMENT:
			page = PlayerRaidersComment.doPlayerRaidersCommentGetData((PlayerRaidersComment) object, pageDisplayNum, pageIndex);
			break;
		case 702:
			Vector v = Mercenary.doMercenaryMyListMsg(GameWorld.myPlayer);
			// Type 702 gets the whole list in one call, and the total is just its size.
			page = v == null ? null : new Object[] { v, new Integer(v.size()) };
			break;
		}
		// A null result keeps the previous rows and total.
		if (page != null) {
			pageRows = (Vector) page[0];
			pageRowTotal = ((Integer) page[1]).intValue();
			// Called only after both fields are set, so the handler sees a matching list and
			// total.
			UIHandler.updatePageRows(ui);
		}
	}

	// QQ支付: the order shown
	public QQPayInfo getQqPayInfo() {
		// Casts without a check, so object must hold a QQPayInfo here.
		return (QQPayInfo) object;
	}

	public void setQqPayInfo(QQPayInfo qqPayInfo) {
		object = qqPayInfo;
	}

	// 熔炉
	public Furnace getFurnace() {
		// Gives null when object holds any other type.
		return object instanceof Furnace ? (Furnace) object : null;
	}

	public void setFurnace(Furnace furnace) {
		object = furnace;
	}
}
