/*
 * Paints a framed cell with an optional background frame and an animated sprite standing on the
 * centre of the bottom edge.
 */
package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.sprite.GameSprite;

import javax.microedition.lcdui.Graphics;

/**
 * 精灵格子：背景框、背景图和一个精灵(脚在底边中点，再加偏移)
 */
public class GGameIcon extends GWidget implements IGPaint
{
	ImageSet bgSet;
	int bgFrame, bgAnchor;
	GameSprite sprite;
	/** 每次画时精灵走一步 */
	boolean isAction = true;
	int offX, offY;

	public GGameIcon(int[] vmData)
	{
		super(vmData);
		setType(11);
	}

	public void setBackground(ImageSet set, int frame, int anchor)
	{
		bgSet = set;
		bgFrame = frame;
		bgAnchor = anchor;
	}

	public void setData(GameSprite sprite, boolean isAction)
	{
		this.sprite = sprite;
		this.isAction = isAction;
	}

	public void setSprite(GameSprite sprite)
	{
		this.sprite = sprite;
	}

	public void setOffsetXY(int x, int y)
	{
		offX = x;
		offY = y;
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		setClip(g);
		paintBack(g);
		int x = getXX(), y = getYY(), w = vmData[4], h = vmData[5];
		if (bgSet != null)
			bgSet.drawFrame(g, bgFrame, GLabel.ax(x, w, bgAnchor), GLabel.ay(y, h, bgAnchor), 0, bgAnchor);
		if (sprite != null)
		{
			// When isAction is set, each paint advances the sprite one step, so animation speed
			// follows the paint rate.
			if (isAction)
				sprite.action();
			// The draw point is the bottom centre: a 40×60 cell at (10,20) draws at (30,80) before
			// the offsets are added.
			sprite.draw(g, x + w / 2 + offX, y + h + offY);
		}
		resetClip(g);
	}

	public GWidget getClone()
	{
		GGameIcon c = new GGameIcon(getVMDataCopy());
		setCloneData(c);
		c.setBackground(bgSet, bgFrame, bgAnchor);
		// The sprite is copied through GameSprite.cloneSprite, while the background set is shared.
		c.setData(GameSprite.cloneSprite(sprite), isAction);
		c.setOffsetXY(offX, offY);
		return c;
	}
}
