/*
 * Draws a slider-style bar. A frame box is drawn first, then three frames from an ImageSet: the
 * background track, a foreground fill clipped to curValue pixels, and a pointer centred at the
 * fill's end. setSpinnerData takes the track's frame width as maxValue, and curValue is a pixel
 * offset from the track's left edge.
 */
package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

public class GSpinner extends GWidget implements IGPaint
{
	ImageSet set;
	int bgIndex;
	int fgIndex;
	int pointIndex;
	
	int maxValue;
	int curValue;

	public GSpinner(int[] vmData)
	{
		super(vmData);
		setType(8);
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		// absolute x, y and width, height
		int x = vmData[6];
		int y = vmData[7];
		int w = vmData[4];
		int h = vmData[5];
		g.setClip(x, y, w, h);
		// No corner images are used, so null and -1 indices are passed.
		GameView.drawFrameBox(g, x, y, w, h, colorTable, getShadeColorTable(), getFragmentTable(), null, -1, -1);
		if (set != null)
		{
			// add scroll offset
			x += vmData[17];
			y += vmData[18];
			int centerY=y+vmData[5]/2;
			set.drawFrame(g, bgIndex, x, centerY, 0, Graphics.LEFT | Graphics.VCENTER);

			// The clip width equals curValue, so a value of 40 reveals only the leftmost 40 pixels
			// of the fill. The clip top uses the unscrolled y.
			g.setClip(x, vmData[7], curValue, vmData[5]);
			set.drawFrame(g, fgIndex, x, centerY, 0, Graphics.LEFT | Graphics.VCENTER);
			
			// The full widget clip is restored before the pointer is drawn, so the pointer is not
			// cut by the fill clip.
			g.setClip(vmData[6], vmData[7], w, h);
			set.drawFrame(g, pointIndex, x+curValue, centerY, 0, Graphics.HCENTER | Graphics.VCENTER);
			
		}
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	public void setSpinnerData(ImageSet set, int bgIndex, int fgIndex, int pointIndex)
	{
		this.set = set;
		this.bgIndex = bgIndex;
		this.fgIndex = fgIndex;
		this.pointIndex = pointIndex;
		if (set != null)
		{
			// maxValue is only updated when an ImageSet is given, and it lets callers scale a
			// value into pixels.
			maxValue = set.getFrameWidth(bgIndex);
		}
	}

	public void setSpinnerValue(int curValue)
	{
		// The value is stored as given, with no clamping to the range 0 to maxValue.
		this.curValue = curValue;
	}

	public ImageSet getSet()
	{
		return set;
	}

	public int getBgIndex()
	{
		return bgIndex;
	}

	public int getFgIndex()
	{
		return fgIndex;
	}

	public int getPointIndex()
	{
		return pointIndex;
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public int getCurValue()
	{
		return curValue;
	}

	public GWidget getClone()
	{
		int[] vm = getVMDataCopy();
		GSpinner clone = new GSpinner(vm);
		super.setCloneData(clone);
		clone.maxValue = maxValue;
		clone.curValue = curValue;
		clone.set = set;
		clone.bgIndex = bgIndex;
		clone.fgIndex = fgIndex;
		clone.pointIndex = pointIndex;		
		return clone;
	}
}
