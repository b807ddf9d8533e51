/*
 * Draws a vertical scroll bar for another widget and turns taps on it into page scrolls. It keeps
 * no scroll state of its own; each call reads the owner's height (5), content height (29) and
 * scroll offset (28). Its own vmData 2 and 3 hold the side and end margins.
 */
package com.hz.gui;

import com.hz.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * 竖滚动条，画在所属控件的右边(align为1时左边)，离边offX、上下各offY
 */
public class GScrollBar extends GWidget
{
	static final int WIDTH = 4;
	int align = 2;

	public GScrollBar(int[] vmData)
	{
		super(vmData);
		setType(10);
	}

	public static GScrollBar getScrollBar(int type, int align, int offX, int offY)
	{
		GScrollBar bar = new GScrollBar(new int[40]);
		bar.setAlign(align);
		bar.setOffsetXY(offX, offY);
		return bar;
	}

	public void setAlign(int align)
	{
		this.align = align;
	}

	public void setOffsetXY(int x, int y)
	{
		setPos(x, y);
	}

	/** {x, y, h, 滑块y, 滑块h} */
	private int[] rect(GWidget owner)
	{
		int[] o = owner.vmData;
		int x = align == 1 ? owner.getXX() + vmData[2] : owner.getXX() + o[4] - WIDTH - vmData[2];
		int y = owner.getYY() + vmData[3], h = o[5] - 2 * vmData[3];
		// Thumb height is track times visible over content, at least WIDTH. A track of 100 with
		// 100 visible of 400 gives 25, and an offset of 150 in a range of 300 puts the thumb 37
		// down.
		int th = Math.max(WIDTH, h * o[5] / Math.max(1, o[29]));
		int range = Math.max(1, o[29] - o[5]);
		return new int[] { x, y, h, y + (h - th) * o[28] / range, th };
	}

	public void paint(GWidget owner)
	{
		Graphics g = GameCanvas.g;
		int[] r = rect(owner);
		g.setColor(0x404040);
		g.fillRect(r[0], r[1], WIDTH, r[2]);
		g.setColor(0xf0c040);
		g.fillRect(r[0], r[3], WIDTH, r[4]);
	}

	/** 点在条上时向上或向下翻一页 */
	boolean pageScroll(GWidget owner, int x, int y)
	{
		int[] r = rect(owner);
		// Taps count up to 2 pixels either side of the bar; a tap above the thumb pages up, one
		// below it pages down, each by the inner height.
		if (!owner.needScrollBar || x < r[0] - 2 || x >= r[0] + WIDTH + 2 || y < r[1] || y >= r[1] + r[2])
			return false;
		int page = owner.vmData[5] - owner.vmData[12] - owner.vmData[13];
		owner.scroll(y < r[3] ? -page : page);
		return true;
	}
}
