/*
 * Draws a progress bar as two three-band fills: the background across the full width, then the
 * foreground across the filled share.
 */
package com.hz.gui;

import com.hz.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * 进度条：底色和前景各三段(上、中、下)，前景宽为value/max
 */
public class GGameBar extends GWidget implements IGPaint
{
	int[] bg = new int[3];
	int[] fg = new int[3];
	int max, value;

	public GGameBar(int[] vmData)
	{
		super(vmData);
		setType(9);
	}

	public void setBgColor(int top, int mid, int bottom)
	{
		bg = new int[] { top, mid, bottom };
	}

	public void setFgColor(int top, int mid, int bottom)
	{
		fg = new int[] { top, mid, bottom };
	}

	public void setValue(int max, int value)
	{
		this.max = max;
		this.value = value;
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		setClip(g);
		int x = getXX(), y = getYY(), w = vmData[4], h = vmData[5];
		bands(g, bg, x, y, w, h);
		// Filled width is w times clamp(value, 0, max) divided by max: w 100, max 200 and value 50
		// give 25. A max of 0 or less draws no foreground.
		bands(g, fg, x, y, max <= 0 ? 0 : w * Math.max(0, Math.min(value, max)) / max, h);
		resetClip(g);
	}

	private static void bands(Graphics g, int[] c, int x, int y, int w, int h)
	{
		// Top and bottom bands are h/3 each and the middle takes the rest, so h 10 gives 3, 4 and
		// 3.
		int t = h / 3;
		g.setColor(c[0]);
		g.fillRect(x, y, w, t);
		g.setColor(c[1]);
		g.fillRect(x, y + t, w, h - 2 * t);
		g.setColor(c[2]);
		g.fillRect(x, y + h - t, w, t);
	}

	public GWidget getClone()
	{
		GGameBar c = new GGameBar(getVMDataCopy());
		setCloneData(c);
		c.bg = bg;
		c.fg = fg;
		c.setValue(max, value);
		return c;
	}
}
