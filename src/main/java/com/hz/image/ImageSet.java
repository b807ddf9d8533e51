/*
 * Loads a UI image with its frame table and serves frames by index. createImageSet loads the
 * image, parses the .fr bytes through FragmentFile.fromBytes in UI format and returns null on any
 * exception or missing image, so callers such as GameView.getImageSet must test for null. The
 * drawing helpers fix the transform and anchor, and getFrameImages cuts every frame out as its own
 * Image.
 */
package com.hz.image;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.sprite.FragmentFile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面图片集："<dir><id>.png"加帧表"<dir><id>.fr"(UI格式：u8帧数，每帧s8编号和x,y,w,h四个short)
 */
public class ImageSet extends FragmentFile
{
	ImageSet(short id)
	{
		super(id);
	}

	/** 缺图片或帧表时为null */
	public static ImageSet createImageSet(String dir, short id)
	{
		DataInputStream dis = null;
		try
		{
			ImageSet set = new ImageSet(id);
			set.loadImage(dir, id);
			// The .fr stream is closed in the finally block whether loading succeeds or throws.
			dis = new DataInputStream(new ByteArrayInputStream(Utilities.getFileByte(dir + id + ".fr")));
			set.fromBytes(dis, true);
			return set.isNullImage() ? null : set;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			Tool.safeCloseInputStream(dis);
		}
	}

	public int getFrameWidth(int frame)
	{
		return getWidthByIndex(frame, 0);
	}

	public int getFrameHeight(int frame)
	{
		return getHeightByIndex(frame, 0);
	}

	/** transform为MIDP变换 */
	public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor)
	{
		draw(g, frame, x, y, false, transform, anchor);
	}

	public void drawHVFrame(Graphics g, int frame, int x, int y)
	{
		drawFrame(g, frame, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void drawTopLeftFrame(Graphics g, int frame, int x, int y)
	{
		drawFrame(g, frame, x, y, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** 每帧切成一张图 */
	public Image[] getFrameImages()
	{
		// No frame table gives an empty array; each frame is cut with no transform from the shared
		// image at its recorded x, y, w, h.
		Image[] images = new Image[xCoords == null ? 0 : xCoords.length];
		for (int i = 0; i < images.length; i++)
			images[i] = Image.createImage(gameImage.getImage(), xCoords[i], yCoords[i], widthCoords[i], heightCoords[i], 0);
		return images;
	}
}
