/*
 * Shows a string of digits drawn with frames from an image set, placed at an anchor point in the
 * widget's box over an optional solid fill.
 */
package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

/**
 * 图片数字：数字串用图片集的帧画出(见GameView.drawImageNumber)
 */
public class GImageNumer extends GWidget implements IGPaint
{
	ImageSet set;
	boolean isShowBack;
	int startIndex, space, backColor, anchor;
	String numer;

	public GImageNumer(int[] vmData)
	{
		super(vmData);
		setType(7);
	}

	/** isShowBack时先用backColor填满 */
	public void setData(ImageSet set, boolean isShowBack, int startIndex, int space, int backColor, int anchor)
	{
		this.set = set;
		this.isShowBack = isShowBack;
		this.startIndex = startIndex;
		this.space = space;
		this.backColor = backColor;
		this.anchor = anchor;
	}

	public void setNumerString(String numer)
	{
		this.numer = numer;
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		setClip(g);
		int x = getXX(), y = getYY(), w = vmData[4], h = vmData[5];
		// The fill covers the full box, borders included.
		if (isShowBack)
		{
			g.setColor(backColor);
			g.fillRect(x, y, w, h);
		}
		// With no string set, only the optional fill is drawn.
		if (numer != null)
			GameView.drawImageNumber(g, set, startIndex, numer, GLabel.ax(x, w, anchor), GLabel.ay(y, h, anchor), space, anchor);
		resetClip(g);
	}

	public GWidget getClone()
	{
		GImageNumer c = new GImageNumer(getVMDataCopy());
		setCloneData(c);
		c.setData(set, isShowBack, startIndex, space, backColor, anchor);
		c.numer = numer;
		return c;
	}
}
