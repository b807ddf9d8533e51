/*
 * Shows one line of text inside the widget's borders, with colours and a background frame that
 * depend on focus. Setting the text or font calls resetSize, which only grows the widget, so
 * layout sees at least the text's size. paint works out the inner box once and places the
 * background and text by anchor through ax and ay, which the other widgets also use.
 */
package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.string.PowerString;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字标签：背景框、可选背景图、按anchor放在框内(去掉边框)的文字
 */
public class GLabel extends GWidget implements IGPaint
{
	protected String label;
	protected int labelColor;
	protected int selectLabelColor;
	protected int borderColor = -1;
	protected int selectBorderColor = -1;
	int anchor = Graphics.HCENTER | Graphics.VCENTER;
	Font font = Utilities.FONT;
	ImageSet bgSet;
	int bgFrame, bgFocusFrame, bgAnchor;

	public GLabel(int[] vmData)
	{
		super(vmData);
		setType(4);
	}

	public void setData(String text, int color, int focusColor, int anchor)
	{
		labelColor = color;
		selectLabelColor = focusColor;
		this.anchor = anchor;
		setText(text);
	}

	public void setText(String text)
	{
		label = text;
		resetSize();
	}

	/** 描边色，-1为不描边 */
	public void setBorderColor(int color)
	{
		borderColor = color;
		selectBorderColor = color;
	}

	/** 背景图：普通帧、焦点帧，按anchor放在框里 */
	public void setBackground(ImageSet set, int frame, int focusFrame, int anchor)
	{
		bgSet = set;
		bgFrame = frame;
		bgFocusFrame = focusFrame;
		bgAnchor = anchor;
	}

	public void setFont(Font font)
	{
		this.font = font;
		resetSize();
	}

	public int getBaseFontHeight()
	{
		return font.getHeight();
	}

	protected int getStringWidth()
	{
		return label == null ? 0 : font.stringWidth(label);
	}

	/** 按文字(加边框)变大，不缩小 */
	protected void resetSize()
	{
		int[] v = vmData;
		// Example: width 40 with left and right borders of 4 and text 50 wide gives 58; a shorter
		// text later leaves it at 58.
		setSize(Math.max(v[4], getStringWidth() + v[14] + v[15]), Math.max(v[5], getBaseFontHeight() + v[12] + v[13]));
	}

	public void paint()
	{
		Graphics g = GameCanvas.g;
		setClip(g);
		paintBack(g);
		int[] v = vmData;
		// The inner box is the widget minus the four borders, so anchors place content inside
		// them.
		int x = getXX() + v[14], y = getYY() + v[12], w = v[4] - v[14] - v[15], h = v[5] - v[12] - v[13];
		if (bgSet != null)
			bgSet.drawFrame(g, isFocus() ? bgFocusFrame : bgFrame, ax(x, w, bgAnchor), ay(y, h, bgAnchor), 0, bgAnchor);
		if (label != null)
			paintLabel(g, ax(x, w, anchor), ay(y, h, anchor), anchor);
		resetClip(g);
	}

	static int ax(int x, int w, int anchor)
	{
		// HCENTER wins over RIGHT; an anchor with neither gives the left edge, as LEFT does.
		return (anchor & Graphics.HCENTER) != 0 ? x + w / 2 : (anchor & Graphics.RIGHT) != 0 ? x + w : x;
	}

	static int ay(int y, int h, int anchor)
	{
		// Likewise, VCENTER wins over BOTTOM, and otherwise the top edge is used.
		return (anchor & Graphics.VCENTER) != 0 ? y + h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y + h : y;
	}

	protected void paintLabel(Graphics g, int x, int y, int anchor)
	{
		boolean f = isFocus();
		int color = f ? selectLabelColor : labelColor;
		int border = f ? selectBorderColor : borderColor;
		g.setFont(font);
		// Without an outline, text holding "/c" goes through PowerString so its colour tags
		// render, and plain text is drawn directly; with an outline, setting 128 picks the simple
		// border drawing.
		if (border == -1)
		{
			g.setColor(color);
			// 颜色标记(/c.../p), as the feature menus give it
			if (label.indexOf("/c") >= 0)
				PowerString.createPowerString(label, font).draw(g, x, y, anchor);
			else
				g.drawString(label, x, y, anchor);
		}
		else if (isSetting(128))
			GameView.drawSimpleBorderString(g, border, color, label, x, y, anchor);
		else
			GameView.drawBorderString(g, border, color, label, x, y, anchor);
		// The shared default font is restored, so other widgets do not go on drawing in this
		// label's font.
		g.setFont(Utilities.FONT);
	}

	public GWidget getClone()
	{
		GLabel clone = new GLabel(getVMDataCopy());
		setCloneData(clone);
		getLabelData(clone);
		return clone;
	}

	/** 文字数据拷到clone */
	protected void getLabelData(GLabel clone)
	{
		// References are copied, so the clone and the source share the font and the background
		// set.
		clone.label = label;
		clone.labelColor = labelColor;
		clone.selectLabelColor = selectLabelColor;
		clone.borderColor = borderColor;
		clone.selectBorderColor = selectBorderColor;
		clone.anchor = anchor;
		clone.font = font;
		clone.bgSet = bgSet;
		clone.bgFrame = bgFrame;
		clone.bgFocusFrame = bgFocusFrame;
		clone.bgAnchor = bgAnchor;
	}
}
