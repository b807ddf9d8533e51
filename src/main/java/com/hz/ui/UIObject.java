package com.hz.ui;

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
	/** 分页: rows a page shows, the page shown (from 1), the page count and its rows */
	int pageDisplayNum;
	public int pageNum = 1;
	public int pageCount;
	public Vector pageList;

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

	/**
	 * Loads page pageNum through the layer's page loader, which returns {Vector rows, Integer total}.
	 */
	public Object[] getPageData() {
		Object[] data = null;
		switch (ui.getType()) {
		// features add their page loaders here (UI type -> loader(ui, ..., pageDisplayNum, pageNum))
		}
		if (data != null) {
			pageList = (Vector) data[0];
			int total = ((Integer) data[1]).intValue();
			pageCount = pageDisplayNum > 0 ? (total + pageDisplayNum - 1) / pageDisplayNum : 0;
		}
		return data;
	}
}
