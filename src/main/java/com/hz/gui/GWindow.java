/*
 * Gives a panel keyboard focus among its direct children: focusWidget and focusIndex name the
 * child, setFocus scrolls so it is visible, and moveFocus picks the nearest shown child in a key
 * direction by comparing centres. isFirstFocus lets focus be requested on an empty window and
 * applied when add brings the first child. getClone chains the copiers of each class in the
 * hierarchy.
 */
package com.hz.gui;

import com.hz.ui.UIListener;

/**
 * 有焦点的面板：focusWidget是它的一个子控件，方向键在子控件间移动焦点
 */
public class GWindow extends GLinePanel
{
	public GWidget focusWidget;
	public int focusIndex = -1;
	/** 空窗口上setFirstFocus：之后加入的第一个子控件得到焦点 */
	boolean isFirstFocus;

	public GWindow(int[] vmData)
	{
		super(vmData);
	}

	public void add(GWidget w)
	{
		super.add(w);
		// Applies only while nothing is focused, so later adds never move focus.
		if (isFirstFocus && focusWidget == null)
			setFirstFocus();
	}

	public void setFirstFocus()
	{
		isFirstFocus = true;
		// The first shown child in child order wins; if none is shown, focus is left as it was.
		for (int i = 0; i < getChildNum(); i++)
		{
			if (getJavaChild(i).isShow())
			{
				setFocus(i);
				return;
			}
		}
	}

	/** 焦点给第index个子控件，并滚动到能看见它 */
	public void setFocus(int index)
	{
		GWidget w = getJavaChild(index);
		// A null child leaves focus and scrolling unchanged.
		if (w == null)
			return;
		focusWidget = w;
		focusIndex = index;
		int[] v = vmData;
		// top is the scroll amount that puts the child's top at the top border, bottom the amount
		// that puts its bottom at the bottom border. Example: height 100, borders 5, child y 150 h
		// 20, scroll 0: bottom is 150+20-100+5=75, so scroll(75) and the child ends at 95. A child
		// at y 10 with scroll 40 gives top 5, so scroll(-35).
		int top = w.vmData[3] - v[12], bottom = w.vmData[3] + w.vmData[5] - v[5] + v[13];
		if (top < v[28])
			scroll(top - v[28]);
		else if (bottom > v[28])
			scroll(bottom - v[28]);
	}

	/** 焦点移到该方向上最近的显示子控件；没有时返回false */
	public boolean moveFocus(int action)
	{
		if (focusWidget == null)
		{
			// With nothing focused any direction key just focuses the first shown child; the
			// result says whether one was found.
			setFirstFocus();
			return focusWidget != null;
		}
		int[] f = focusWidget.vmData;
		int best = -1, bestD = Integer.MAX_VALUE;
		for (int i = 0; i < getChildNum(); i++)
		{
			int[] c = getJavaChild(i).vmData;
			if (i == focusIndex || !getJavaChild(i).isShow())
				continue;
			// Offsets between child centres in relative coordinates.
			int dx = c[2] + c[4] / 2 - f[2] - f[4] / 2, dy = c[3] + c[5] / 2 - f[3] - f[5] / 2;
			boolean h = action == UIListener.ACTION_KEY_LEFT || action == UIListener.ACTION_KEY_RIGHT;
			// Only children strictly ahead count, scored as distance along plus twice the sideways
			// distance. Pressing right, a child 40 ahead in line (40) beats one 10 ahead and 20
			// aside (50). Ties keep the earlier child; any action other than left, right or up is
			// scored like down.
			int along = h ? dx : dy, across = Math.abs(h ? dy : dx);
			if (action == UIListener.ACTION_KEY_LEFT || action == UIListener.ACTION_KEY_UP)
				along = -along;
			if (along > 0 && along + 2 * across < bestD)
			{
				best = i;
				bestD = along + 2 * across;
			}
		}
		if (best < 0)
			return false;
		setFocus(best);
		return true;
	}

	/** 网格布局：格子cellW x cellH，间距gapX, gapY，列数按宽度 */
	public void setGrid2Layout(int gapX, int gapY, int cellW, int cellH)
	{
		setLayoutMode(4, gapX, gapY, 0, 0, 0);
		// Cell width and height are stored in vmData[25] and [26].
		vmData[25] = cellW;
		vmData[26] = cellH;
	}

	public GWidget getClone()
	{
		GWindow clone = new GWindow(getVMDataCopy());
		setCloneData(clone);
		setGContainerData(clone);
		setGLinePanelData(clone);
		return clone;
	}
}
