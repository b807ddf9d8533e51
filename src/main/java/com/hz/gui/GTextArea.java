/*
 * Shows multi-line tagged text wrapped to the inner width, with all rows the same height and a
 * vertical scroll offset. setText only stores the text and marks it for relayout. paint calls
 * layout whenever the width differs from the one last wrapped to, so wrapping happens only when
 * needed.
 */
package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.string.PowerString;

import javax.microedition.lcdui.Graphics;

/**
 * 多行文本框：PowerString标记的文字按宽度折行，超出高度时可滚动，可画行线
 */
public class GTextArea extends GWidget implements IGPaint
{
	String text;
	int color;
	int lineHeight;
	boolean isCenter;
	int lineColor = -1;
	PowerString[] lines;
	int wrapWidth = -1;

	public GTextArea(int[] vmData)
	{
		super(vmData);
		setType(3);
	}

	public void setData(String text, int color)
	{
		setData(text, color, 0, false);
	}

	/** lineHeight为0时按字体和图标高；isCenter每行居中 */
	public void setData(String text, int color, int lineHeight, boolean isCenter)
	{
		this.color = color;
		this.lineHeight = lineHeight;
		this.isCenter = isCenter;
		setText(text);
	}

	public void setText(String text)
	{
		this.text = text;
		wrapWidth = -1;
		// New text starts scrolled back to the top.
		vmData[28] = 0;
	}

	/** 行线色，-1不画 */
	public void setLineColor(int color)
	{
		lineColor = color;
	}

	/** 按当前宽度折行，算出内容高；设了最大高时高度随内容(在最小最大之间) */
	public void layout()
	{
		int[] v = vmData;
		wrapWidth = v[4];
		lines = PowerString.splitPowerString(text, Utilities.FONT, v[4] - v[14] - v[15]);
		if (lines == null)
			lines = new PowerString[0];
		int h = lineHeight;
		for (int i = 0; lineHeight <= 0 && i < lines.length; i++)
			h = Math.max(h, Math.max(Utilities.FONT_HEIGHT, lines[i].getHeight()));
		v[29] = lines.length * h + v[12] + v[13];
		if (v[11] > 0)
			v[5] = Math.min(Math.max(v[29], v[9]), v[11]);
		needScrollBar = v[29] > v[5];
		scroll(0);
	}

	private int getLineHeight()
	{
		// Recovers the row height from the stored content height; with no lines it gives 1, which
		// avoids dividing by zero.
		return lines.length == 0 ? 1 : (vmData[29] - vmData[12] - vmData[13]) / lines.length;
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		if (wrapWidth != vmData[4])
			layout();
		setClip(g);
		paintBack(g);
		int[] v = vmData;
		int x = getXX() + v[14], y = getYY() + v[12], w = v[4] - v[14] - v[15], lh = getLineHeight();
		g.clipRect(x, y, w, v[5] - v[12] - v[13]);
		for (int i = 0; i < lines.length; i++)
		{
			// Example: with row height 20 and scroll 25, the second line's row starts 5 above the
			// top and is clipped.
			int ly = y + i * lh - v[28];
			if (lineColor != -1)
			{
				g.setColor(lineColor);
				g.drawLine(x, ly + lh - 1, x + w - 1, ly + lh - 1);
			}
			g.setColor(color);
			lines[i].draw(g, isCenter ? x + w / 2 : x, ly + lh / 2, (isCenter ? Graphics.HCENTER : Graphics.LEFT) | Graphics.VCENTER);
		}
		resetClip(g);
	}

	public GWidget getClone()
	{
		GTextArea c = new GTextArea(getVMDataCopy());
		setCloneData(c);
		c.setData(text, color, lineHeight, isCenter);
		c.lineColor = lineColor;
		return c;
	}
}
