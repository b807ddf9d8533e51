/*
 * Pairs a MIDP image, null until setImage is called, with the palette number given at
 * construction.
 */
package com.hz.image;

import javax.microedition.lcdui.Image;

/**
 * 一张图片和它的调色板编号
 */
public class GameImage
{
	int palID;
	Image image;

	public GameImage(short id, int palID)
	{
		this.palID = palID;
	}

	public Image getImage()
	{
		return image;
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	public int getPalID()
	{
		return palID;
	}
}
