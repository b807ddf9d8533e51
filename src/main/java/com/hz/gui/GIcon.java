/*
 * Paints an item cell in layers: background, an icon frame placed by its anchor, a picture-number
 * count at the bottom right, then an optional translucent mask over everything. The setters only
 * store data, and paint reads it on every frame.
 */
package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

/**
 * 图标格子：背景框、图标帧、右下角的图片数字和可选的半透明遮罩
 */
public class GIcon extends GWidget implements IGPaint
{
	ImageSet iconSet;
	int iconIndex, transform, anchor;
	ImageSet numSet;
	int numStart, numSpace, numOffX, numOffY;
	int number;
	boolean isMask;
	int maskColor;

	public GIcon(int[] vmData)
	{
		super(vmData);
		setType(6);
	}

	/** set可为null(空格子)；transform是文件变换码(1为水平翻转)；没有大小时用帧的大小 */
	public void setIconData(ImageSet set, int index, int transform, int anchor)
	{
		iconSet = set;
		iconIndex = index;
		this.transform = transform;
		this.anchor = anchor;
		// Width 0 means unsized, so the widget takes the frame's size; a sized widget keeps its
		// own.
		if (set != null && vmData[4] == 0)
			setSize(set.getFrameWidth(index), set.getFrameHeight(index));
	}

	public void setNumberData(ImageSet set, int startIndex, int space, int offX, int offY)
	{
		numSet = set;
		numStart = startIndex;
		numSpace = space;
		numOffX = offX;
		numOffY = offY;
	}

	/** 大于0时显示 */
	public void setNumber(int number)
	{
		this.number = number;
	}

	public void setMask(boolean isMask, int argb)
	{
		this.isMask = isMask;
		maskColor = argb;
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		setClip(g);
		paintBack(g);
		int x = getXX(), y = getYY(), w = vmData[4], h = vmData[5];
		if (iconSet != null)
			iconSet.drawFrame(g, iconIndex, GLabel.ax(x, w, anchor), GLabel.ay(y, h, anchor), Utilities.getTranslate((byte) transform), anchor);
		if (numSet != null && number > 0)
			GameView.drawImageNumber(g, numSet, numStart, number + "", x + w - 1 + numOffX, y + h - 1 + numOffY, numSpace, Graphics.BOTTOM | Graphics.RIGHT);
		if (isMask)
			GameView.fillAlphaRect(g, maskColor, x, y, w, h);
		resetClip(g);
	}

	public GWidget getClone()
	{
		GIcon c = new GIcon(getVMDataCopy());
		setCloneData(c);
		// The copied vmData already holds the size, so setIconData here resizes only an unsized
		// widget.
		c.setIconData(iconSet, iconIndex, transform, anchor);
		c.setNumberData(numSet, numStart, numSpace, numOffX, numOffY);
		c.number = number;
		c.setMask(isMask, maskColor);
		return c;
	}
}
