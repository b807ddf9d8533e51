/*
 * Draws a framed rectangular panel. It clips to its own bounds, or to the part still visible
 * inside a scrolling parent, and fills a frame box from the focus or normal colour tables. It can
 * then overlay top and bottom view images and an underline. It then calls the paintData hook,
 * which subclasses override to draw their content, and finally resets the clip to the whole
 * screen. setData configures the frame look, and getClone copies the widget, container and panel
 * fields in layers.
 */
package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

public class GLinePanel extends GContainer implements IGPaint
{
	ImageSet cornerRes;
	int frameIndex;
	int bottomFrameIndex;
	int underLineColor =-1;
	boolean isLeftRightBgColorDisable;
	boolean isDrawViewImage;
	int  iscanbatchuse=0;
	public GLinePanel(int[] vmData)
	{
		super(vmData);
		setType(51);
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		if (parentNeedScroll())
		{
			int[] clip = getIntersect();
			g.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		else
		{
			// absolute x, y and width, height
			g.setClip(vmData[6], vmData[7], vmData[4], vmData[5]);
		}

		if(isFocus())
		{
			// absolute position plus scroll offset
			int x = vmData[17]+vmData[6];
			int y = vmData[18]+vmData[7];
			int w =vmData[4];
			int h = vmData[5];
			int[] focusColorTable = getFocusColorTable();
			// The widening only applies when a focus table exists; the box is then drawn one table
			// length further out on each side, so a table of 3 colours turns x=10, w=100 into x=7,
			// w=106.
			if (isLeftRightBgColorDisable && focusColorTable != null)
			{
				x-= focusColorTable.length;
				w += (focusColorTable.length * 2);
			}
			// When focused, the frame box is drawn even if the focus colour table is null.
			GameView.drawFrameBox(g, x, y, w, h,focusColorTable,getFocusShadeColorTable(), getFocusFragmentTable(), cornerRes, frameIndex, bottomFrameIndex);

		}
		else if (colorTable != null)
		{
			int x = vmData[17]+vmData[6];
			int y = vmData[18]+vmData[7];
			int w = vmData[4];
			int h = vmData[5];
			if (isLeftRightBgColorDisable)
			{
				x -= colorTable.length;
				w += (colorTable.length * 2);
			}
			GameView.drawFrameBox(g, x, y, w, h, colorTable, getShadeColorTable(), getFragmentTable(), cornerRes, frameIndex, bottomFrameIndex);
		}
		
		if (isDrawViewImage)
		{
			// Both view images use the unscrolled position: the top image is placed at the
			// top-left corner, and the bottom image is anchored by its bottom-left corner at y+h
			// so it sits on the panel's lower edge.
			Utilities.drawGameImage(g, GameView.topViewImg, vmData[6], vmData[7], 0);
			Utilities.drawGameImage(g, GameView.bottomViewImg, vmData[6], vmData[7]+vmData[5], Graphics.BOTTOM | Graphics.LEFT);
		}
		
		// The value -1 is the default and means no underline.
		if (underLineColor != -1)
		{
			g.setColor(underLineColor);
			int x = vmData[17] + vmData[6];
			// The line sits on the panel's last pixel row and stops two pixels short of the right
			// edge.
			int y = vmData[18] + vmData[7]+getH()-1;
			g.drawLine(x, y, x + getW() - 2, y);
		}
		paintData(g);
		// The clip is restored so that widgets painted after this one are not cut to this panel.
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	/**
	 * This hook does nothing here; subclasses draw content inside the panel's clip, on top of the
	 * background.
	 */
	public void paintData(Graphics g)
	{

	}
	
	
	/**
	 * colorTable is always replaced, but the corner images and frame indices change only when
	 * cornerRes is non-null, so passing null keeps the earlier corner setup.
	 */
	public void setData(int[] frameBgColor, ImageSet cornerRes, int frameIndex, int bottomFrameIndex)
	{
		this.colorTable = frameBgColor;
		if (cornerRes!=null)
		{
			this.cornerRes = cornerRes;
			this.frameIndex = frameIndex;
			this.bottomFrameIndex = bottomFrameIndex;
		}
	}

	/**
	 * Uses the same frame for the top and bottom corners.
	 */
	public void setData(int[] frameBgColor, ImageSet cornerRes, int frameIndex)
	{
		this.setData(frameBgColor, cornerRes, frameIndex, frameIndex);
	}

	public void setUnderLineColor(int underLineColor)
	{
		this.underLineColor = underLineColor;
	}
	
	public void setLeftRightBgColorDisable(boolean isLeftRightBgColorDisable)
	{
		this.isLeftRightBgColorDisable = isLeftRightBgColorDisable;
	}
	
	public void setIsDrawViewImage(boolean isDrawViewImage)
	{
		this.isDrawViewImage = isDrawViewImage;
	}

	
	/**
	 * 获取颜色
	 */
	public int[] getColorTable()
	{
		return colorTable;
	}
	
	
	
	public ImageSet getCornerRes()
	{
		return cornerRes;
	}
		
	public int getFrameIndex()
	{
		return frameIndex;
	}

	public int getBottomFrameIndex()
	{
		return bottomFrameIndex;
	}
	
	public int getUnderLineColor()
	{
		return underLineColor;
	}
	
	public void setIsCanBatchUse(int iscanbatchuse)
	{
		this.iscanbatchuse = iscanbatchuse;
	}
	
	public int getIsCanBatchUse()
	{
		return iscanbatchuse;
	}

	public GWidget getClone()
	{
		int[] vm = getVMDataCopy();
		GLinePanel clone = new GLinePanel(vm);
		super.setCloneData(clone);
		super.setGContainerData(clone);
		setGLinePanelData(clone);
		return clone;
	}
	
	/**
	 * The clone shares the same ImageSet reference rather than getting its own copy.
	 */
	protected void setGLinePanelData(GLinePanel clone)
	{
		clone.cornerRes = cornerRes;
		clone.frameIndex = frameIndex;
		clone.bottomFrameIndex = bottomFrameIndex;
		clone.underLineColor = underLineColor;
		clone.isLeftRightBgColorDisable = isLeftRightBgColorDisable;
		clone.isDrawViewImage = isDrawViewImage;
		clone.iscanbatchuse = iscanbatchuse;
	}
}
