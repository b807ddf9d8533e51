/*
 * Renders a label with a bitmap PixelFont when one exists for the requested size, and otherwise
 * falls back to GLabel's system-font drawing. setFont chooses the font, and resetSize builds a
 * PixelString from the label text. paintLabel, getBaseFontHeight and getStringWidth each switch on
 * whether that PixelString exists. Colour tables passed in are made fully opaque.
 */
package com.hz.gui;

import com.hz.string.PixelFont;
import com.hz.string.PixelString;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GPixelLabel extends GLabel
{
	PixelString pixelString;
	PixelFont pixelFont;
	int[] pixelColorTable;
	int[] focusPixelColorTable;

	public GPixelLabel(int[] vmData, int fontSize)
	{
		this(vmData);
		this.setFont(fontSize);
	}

	public GPixelLabel(int[] vmData)
	{
		super(vmData);
		this.setType(5);
	}

	protected void paintLabel(Graphics g, int x, int y, int anchor)
	{
		if (pixelString == null)
		{
			// The fallback text is pushed down by a quarter of the font height minus 2: a 16-pixel
			// font moves down 2 pixels, while fonts under 12 pixels get no shift.
			int addDis = getBaseFontHeight() / 4 - 2;
			super.paintLabel(g, x, addDis > 0 ? y + addDis : y, anchor);
		}
		else
		{
			int color = labelColor;
			int _borderColor = borderColor;
			int[] colorTable = pixelColorTable;
			// Focus swaps in the selected colours, but it keeps the normal pixel table unless a
			// focus table was given.
			if (isFocus())
			{
				color = selectLabelColor;
				_borderColor = selectBorderColor;
				if (focusPixelColorTable != null)
				{
					colorTable = focusPixelColorTable;
				}
			}
			// A border colour of -1 means the text is drawn plainly, with no outline.
			if (_borderColor != -1)
			{
				// simple border flag
				if (this.isSetting(128))
				{
					pixelString.drawSimpleBorderString(g, _borderColor, color, x, y, anchor, colorTable);
				}
				else
				{
					pixelString.drawBorderString(g, _borderColor, color, x, y, anchor, colorTable);
				}

			}
			else
			{
				pixelString.draw(g, x, y, anchor, color, colorTable);
			}
		}
	}

	public int getBaseFontHeight()
	{
		return (pixelString == null) ? super.getBaseFontHeight() : pixelString.getHeight();
	}

	protected int getStringWidth()
	{
		return (pixelString == null) ? super.getStringWidth() : pixelString.getWidth();
	}

	protected void resetSize()
	{
		// The PixelString is rebuilt only when a pixel font is set, so the measurements in
		// super.resetSize use the current text.
		if (pixelFont != null)
			pixelString = new PixelString(label, pixelFont);
		super.resetSize();
	}

	public void setFont(int fontSize)
	{
		pixelFont = PixelFont.getFont(fontSize);
		if (pixelFont == null)
		{
			// No bitmap font exists for this size, so a plain system font of that size is handed
			// to GLabel instead.
			super.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
		}
	}

	public void setPixelColorTable(int[] colorTable)
	{
		pixelColorTable = colorTable;
		if (pixelColorTable != null)
		{
			for (int i = 0; i < pixelColorTable.length; i++)
			{
				// The alpha byte is forced in the caller's own array, so 0x123456 becomes
				// 0xff123456 there too.
				pixelColorTable[i] = pixelColorTable[i] | 0xff000000;
			}
		}
	}

	public void setFocusPixelColorTable(int[] colorTable)
	{
		focusPixelColorTable = colorTable;
		if (focusPixelColorTable != null)
		{
			for (int i = 0; i < focusPixelColorTable.length; i++)
			{
				focusPixelColorTable[i] = focusPixelColorTable[i] | 0xff000000;
			}
		}
	}

	public GWidget getClone()
	{
		int[] vm = getVMDataCopy();
		GPixelLabel clone = new GPixelLabel(vm);
		super.setCloneData(clone);
		super.getLabelData(clone);
		getPixelLabelData(clone);	
		return clone;
	}
	
	/**
	 * The clone shares the font, the colour tables and the built PixelString with this label.
	 */
	protected void getPixelLabelData(GPixelLabel clone)
	{
		clone.pixelFont = pixelFont;
		clone.pixelColorTable = pixelColorTable;
		clone.focusPixelColorTable = focusPixelColorTable;
		clone.pixelString = pixelString;
	}

}
