package com.hz.ui;

import com.hz.core.Furnace;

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

	UIObject(UIHandler ui) {
		this.ui = ui;
	}

	public static UIObject getUIObj(UIHandler ui) {
		return ui == null ? null : ui.getUIObject();
	}

	public void setStatusBit(boolean on, int bit) {
		status = on ? status | bit : status & ~bit;
	}

	public boolean isStatusBit(int bit) {
		return (status & bit) != 0;
	}

	public void setPageDisplayNum(int num) {
		pageDisplayNum = num;
	}

	/** Loads the shown page through the page loader of the layer's type (they use pageDisplayNum). */
	public void getPageData() {
		switch (ui.getType()) {
		// features add their page loaders here (UI type -> loader)
		}
	}

	// 熔炉 (issue 13)
	public Furnace getFurnace() {
		return object instanceof Furnace ? (Furnace) object : null;
	}

	public void setFurnace(Furnace furnace) {
		object = furnace;
	}
}
