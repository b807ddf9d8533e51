/*
 * Holds child widgets and lays out, scrolls, hit-tests and paints them as a tree. Layout state
 * lives in the shared vmData array. In the code here, 4 and 5 are width and height, 8 to 11 the
 * minimum and maximum size, and 12 to 15 the top, bottom, left and right borders. 19 to 24 hold
 * the layout settings, 25 and 26 a fixed cell size, 28 the scroll offset and 29 the content
 * height.
 */
package com.hz.gui;

import java.util.Vector;

/**
 * 控件容器：子控件、布局(竖排512、横排1024、网格)、滚动、点击查找和顶层绘制
 */
public class GContainer extends GWidget
{
	Vector children = new Vector();
	/** IGTopDraw对象，在子控件之后画 */
	public Vector topDrawVector;

	public GContainer(int[] vmData)
	{
		super(vmData);
	}

	public void add(GWidget w)
	{
		w.parent = this;
		children.addElement(w);
	}

	/** 去掉全部子控件 */
	public void removeAll()
	{
		children.removeAllElements();
	}

	public int getChildNum()
	{
		return children.size();
	}

	public GWidget getJavaChild(int index)
	{
		return index < 0 || index >= children.size() ? null : (GWidget) children.elementAt(index);
	}

	/** 在子树里按事件号查找(不含自己) */
	public GWidget getJavaChildByEvent(int event)
	{
		for (int i = 0; i < children.size(); i++)
		{
			GWidget w = getJavaChild(i);
			if (w.getEventType() == event)
				return w;
			if (w instanceof GContainer)
			{
				w = ((GContainer) w).getJavaChildByEvent(event);
				if (w != null)
					return w;
			}
		}
		return null;
	}

	public void setVLayout(int gap, int flag)
	{
		// flag is stored as the layout mode; with 512, each child starts a new row.
		setLayoutMode(flag, 0, gap, 0, 0, 1);
	}

	public void setHLayout(int gap, int flag)
	{
		setLayoutMode(flag, gap, 0, 0, 0, 0);
	}

	/** mode：512竖排、1024横排、其它为网格(cols列，0为能放下的列数) */
	public void setLayoutMode(int mode, int gapX, int gapY, int offX, int offY, int cols)
	{
		vmData[19] = mode;
		vmData[20] = gapX;
		vmData[21] = gapY;
		vmData[22] = offX;
		vmData[23] = offY;
		vmData[24] = cols;
	}

	/** 先布局子控件，再按内容定自己的大小(限制在最小最大之间)，最后排列 */
	public void layout()
	{
		for (int i = 0; i < children.size(); i++)
			getJavaChild(i).layout();
		int[] v = vmData;
		if (v[19] != 0)
		{
			int[] size = arrange(false);
			int w = Math.max(size[0], v[8]);
			int h = Math.max(size[1], v[9]);
			// The content size is raised to the minimum (8, 9) and cut to the maximum (10, 11)
			// where one is set; mode 0 keeps the current size.
			setSize(v[10] > 0 ? Math.min(w, v[10]) : w, v[11] > 0 ? Math.min(h, v[11]) : h);
		}
		align();
	}

	/** 按当前大小排列子控件并算出内容高，超出时需要滚动条 */
	public void align()
	{
		int[] size = arrange(true);
		vmData[29] = size[1];
		// A height of 0 never shows a bar. scroll(0) runs after v[29] is set, so it sees the new
		// content height.
		needScrollBar = vmData[5] > 0 && size[1] > vmData[5];
		scroll(0);
	}

	/** 放置(move为真时)子控件，返回内容的宽高(含边框) */
	private int[] arrange(boolean move)
	{
		int[] v = vmData;
		int mode = v[19];
		int x0 = v[14] + v[22], y0 = v[12] + v[23];
		int x = x0, y = y0, rowH = 0, col = 0, right = 0, bottom = 0;
		// 512 gives one column and 1024 a single row that never wraps. Any other non-zero mode
		// takes cols from v[24], where 0 means wrap by width.
		int cols = mode == 512 ? 1 : mode == 1024 ? 0 : v[24];
		for (int i = 0; i < children.size(); i++)
		{
			GWidget w = getJavaChild(i);
			int[] c = w.vmData;
			// A fixed cell size in 25 and 26 overrides each child's own width and height.
			int cw = v[25] > 0 ? v[25] : c[4], ch = v[26] > 0 ? v[26] : c[5];
			if (mode != 0)
			{
				// 网格自动列数：放不下就换行
				boolean wrap = cols > 0 ? col == cols : mode != 1024 && col > 0 && x + cw > v[4] - v[15];
				if (wrap)
				{
					x = x0;
					y += rowH + v[21];
					rowH = 0;
					col = 0;
				}
				if (move)
				{
					// 横排时上下居中
					int cy = mode == 1024 ? Math.max(0, (v[5] - v[12] - v[13] - ch) / 2) : 0;
					w.setPos(x, y + cy);
				}
				x += cw + v[20];
				rowH = Math.max(rowH, ch);
				col++;
			}
			// Example in column mode with top border 2, gapY 3 and children 10 and 20 high: the
			// first sits at y 2 and the second wraps to 2+10+3 = 15, so bottom is 35 before the
			// bottom border is added. Mode 0 instead measures children at their own positions.
			right = Math.max(right, (mode != 0 ? x - v[20] : c[2] + cw));
			bottom = Math.max(bottom, (mode != 0 ? y + rowH : c[3] + ch));
		}
		return new int[] { right + v[15], bottom + v[13] };
	}

	public void setAbs()
	{
		super.setAbs();
		for (int i = 0; i < children.size(); i++)
			getJavaChild(i).setAbs();
	}

	protected void paintTree()
	{
		if (this instanceof IGPaint)
			((IGPaint) this).paint();
		for (int i = 0; i < children.size(); i++)
			getJavaChild(i).paintAll();
		if (needScrollBar && scrollBar != null)
			scrollBar.paint(this);
		if (topDrawVector != null)
		{
			for (int i = 0; i < topDrawVector.size(); i++)
				((IGTopDraw) topDrawVector.elementAt(i)).draw();
		}
	}

	/**
	 * 点中的最深的显示控件，它要有事件号或是GWindow的直接子控件；点在滚动条上则翻一页并返回滚动的控件
	 */
	public GWidget searchPressGWidget(int x, int y)
	{
		if (!isShow())
			return null;
		if (scrollBar != null && scrollBar.pageScroll(this, x, y))
			return this;
		// Children are searched from last to first, so the one painted on top wins where they
		// overlap.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			GWidget w = getJavaChild(i);
			int[] r = w.getIntersect();
			if (!w.isShow() || x < r[0] || y < r[1] || x >= r[0] + r[2] || y >= r[1] + r[3])
				continue;
			GWidget hit = w instanceof GContainer ? ((GContainer) w).searchPressGWidget(x, y) : null;
			if (hit == null && w.scrollBar != null && w.scrollBar.pageScroll(w, x, y))
				hit = w;
			// A child without an event number is returned only inside a GWindow; otherwise the
			// search moves on to the children below it.
			if (hit == null && (w.getEventType() != 0 || this instanceof GWindow))
				hit = w;
			if (hit != null)
				return hit;
		}
		return null;
	}

	public GWidget getClone()
	{
		GContainer clone = new GContainer(getVMDataCopy());
		setCloneData(clone);
		setGContainerData(clone);
		return clone;
	}

	/** 子控件逐个克隆进clone */
	public void setGContainerData(GContainer clone)
	{
		for (int i = 0; i < children.size(); i++)
			clone.add(getJavaChild(i).getClone());
	}
}
