/*
 * Keeps all of a widget's state in the int array vmData, laid out as the class comment lists, so
 * cloning and subclasses only copy or index that array. Positions flow down the tree: setAbs adds
 * the parent's absolute position to the relative one and inherits the parent's scroll offset less
 * its scroll amount, so a parent must be placed before its children. paintAll runs any pending
 * layout and then paintTree, which draws the widget through IGPaint and then its scroll bar.
 * getIntersect clips to every scrolling ancestor, and the colour tables and corner set feed
 * GameView.drawFrameBox for the background.
 */
package com.hz.gui;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;

import javax.microedition.lcdui.Graphics;

/**
 * 控件基类。状态在vmData里：0类型 1事件 2,3相对坐标 4,5宽高 6,7绝对坐标 8,9最小 10,11最大宽高
 * 12..15边框(上下左右) 16标志(1隐藏 2待布局) 17,18滚动偏移 19布局 20..26布局参数 27设置位 28滚动量 29内容高
 */
public class GWidget
{
	/**
	 * Counts every widget ever made; each constructor takes the next value, so the first widget
	 * gets 1.
	 */
	private static int javaIDCount;

	protected int[] vmData;
	int[] colorTable;
	int[] focusColorTable;
	int[] lineColorTable;
	boolean isBottomLine;
	ImageSet backRes;
	int backFrame = -1;
	int backBottomFrame = -1;
	GContainer parent;
	GScrollBar scrollBar;
	/**
	 * Marks this widget as a scrolling viewport: getIntersect clips descendants to its inner area,
	 * and paintTree draws scrollBar only when this is set and a bar is attached.
	 */
	public boolean needScrollBar;
	Object obj;
	int javaID;

	public GWidget(int[] vmData)
	{
		// Shorter arrays are copied into a zero-filled 40-slot array so every index up to 39 can
		// be read; an array of 40 or more is kept as passed, so the caller still shares it.
		if (vmData.length < 40)
		{
			int[] v = new int[40];
			System.arraycopy(vmData, 0, v, 0, vmData.length);
			vmData = v;
		}
		this.vmData = vmData;
		javaID = ++javaIDCount;
	}

	public void setType(int type)
	{
		vmData[0] = type;
	}

	public void setEventType(int event)
	{
		vmData[1] = event;
	}

	public int getEventType()
	{
		return vmData[1];
	}

	public int getJavaID()
	{
		return javaID;
	}

	public GContainer getParent()
	{
		return parent;
	}

	public Object getObj()
	{
		return obj;
	}

	public void setObj(Object obj)
	{
		this.obj = obj;
	}

	public void setPos(int x, int y)
	{
		vmData[2] = x;
		vmData[3] = y;
	}

	public void setSize(int w, int h)
	{
		vmData[4] = w;
		vmData[5] = h;
	}

	public void setBounds(int x, int y, int w, int h)
	{
		setPos(x, y);
		setSize(w, h);
	}

	public int getW()
	{
		return vmData[4];
	}

	public int getH()
	{
		return vmData[5];
	}

	/** 最小尺寸，当前尺寸随之变大 */
	public void setMinSize(int w, int h)
	{
		vmData[8] = w;
		vmData[9] = h;
		// Raising the minimum grows the current size but never shrinks it: minimum 50x20 on a
		// 30x40 widget leaves it 50x40.
		setSize(Math.max(w, vmData[4]), Math.max(h, vmData[5]));
	}

	public void setMaxSize(int w, int h)
	{
		vmData[10] = w;
		vmData[11] = h;
	}

	/** 设定的最小高，没有时为当前高 */
	public int getMinH()
	{
		return vmData[9] > 0 ? vmData[9] : vmData[5];
	}

	public void setBorder(int top, int bottom, int left, int right)
	{
		vmData[12] = top;
		vmData[13] = bottom;
		vmData[14] = left;
		vmData[15] = right;
	}

	public void setShow(boolean show)
	{
		// Bit 1 set means hidden, so showing clears it and hiding sets it, leaving the other flag
		// bits alone.
		vmData[16] = show ? vmData[16] & ~1 : vmData[16] | 1;
	}

	public boolean isShow()
	{
		return (vmData[16] & 1) == 0;
	}

	public void SetNeedLayout(boolean need)
	{
		// Bit 2 is the pending-layout flag that paintAll tests and clears.
		vmData[16] = need ? vmData[16] | 2 : vmData[16] & ~2;
	}

	public boolean isSetting(int bit)
	{
		return (vmData[27] & bit) != 0;
	}

	public boolean isFocus()
	{
		// Only a direct child of a GWindow can report focus; a widget nested deeper never does,
		// even inside a window.
		return parent instanceof GWindow && ((GWindow) parent).focusWidget == this;
	}

	public int getAbsX()
	{
		return vmData[6];
	}

	public int getAbsY()
	{
		return vmData[7];
	}

	/** 屏幕上画出的位置(含滚动) */
	public int getXX()
	{
		return vmData[6] + vmData[17];
	}

	public int getYY()
	{
		return vmData[7] + vmData[18];
	}

	/** 由父控件算绝对坐标和滚动偏移 */
	public void setAbs()
	{
		GContainer p = parent;
		// Example: parent absolute (10,20), parent offset 0, parent scroll amount 15; a child at
		// relative (5,30) gets absolute (15,50) and vertical offset -15, so it is drawn at y 35.
		// The horizontal offset is only copied from the parent.
		vmData[6] = p == null ? vmData[2] : p.vmData[6] + vmData[2];
		vmData[7] = p == null ? vmData[3] : p.vmData[7] + vmData[3];
		vmData[17] = p == null ? 0 : p.vmData[17];
		vmData[18] = p == null ? 0 : p.vmData[18] - p.vmData[28];
	}

	public void layout()
	{
	}

	public boolean parentNeedScroll()
	{
		// Walks every ancestor, not just the direct parent.
		for (GWidget p = parent; p != null; p = p.parent)
		{
			if (p.needScrollBar)
				return true;
		}
		return false;
	}

	/** 画出的矩形与所有滚动祖先的可视区(去掉边框)的交集 {x,y,w,h} */
	public int[] getIntersect()
	{
		// Starts from the drawn rectangle (left, top, right, bottom) and narrows it at each
		// scrolling ancestor.
		int x = getXX(), y = getYY(), r = x + vmData[4], b = y + vmData[5];
		for (GWidget p = parent; p != null; p = p.parent)
		{
			if (p.needScrollBar)
			{
				int[] v = p.vmData;
				// The ancestor's visible area is its drawn box less its borders: left vmData[14],
				// top [12], right [15], bottom [13].
				x = Math.max(x, p.getXX() + v[14]);
				y = Math.max(y, p.getYY() + v[12]);
				r = Math.min(r, p.getXX() + v[4] - v[15]);
				b = Math.min(b, p.getYY() + v[5] - v[13]);
			}
		}
		// Width and height are clamped to 0 when the widget lies wholly outside, so setClip then
		// gets an empty area.
		return new int[] { x, y, Math.max(0, r - x), Math.max(0, b - y) };
	}

	protected void setClip(Graphics g)
	{
		int[] c = getIntersect();
		g.setClip(c[0], c[1], c[2], c[3]);
	}

	public void addScrollBar(GScrollBar bar)
	{
		scrollBar = bar;
	}

	/** 内容高(vmData[29])超出时滚动dy像素，限制在内容范围内 */
	public void scroll(int dy)
	{
		// Keeps the amount between 0 and content height minus visible height: content 300, height
		// 100, current 180, dy 50 gives 200. Content shorter than the widget makes the upper bound
		// negative, and the max gives 0. setAbs then re-places this widget from its parent;
		// children pick up the new amount when their own setAbs runs.
		vmData[28] = Math.max(0, Math.min(vmData[28] + dy, vmData[29] - vmData[5]));
		setAbs();
	}

	/** 画整棵控件树：自己、子控件、滚动条、顶层绘制；隐藏的整枝跳过 */
	public void paintAll()
	{
		// Returns before layout and paintTree, so nothing reached from this call is drawn under a
		// hidden widget.
		if (!isShow())
			return;
		if ((vmData[16] & 2) != 0)
		{
			// The flag is cleared before layout runs, so a layout that asks for another one keeps
			// it set for the next paint.
			SetNeedLayout(false);
			layout();
			setAbs();
		}
		// A root has no parent to place it, so it re-derives its position on every paint.
		if (parent == null)
			setAbs();
		paintTree();
	}

	protected void paintTree()
	{
		// Widgets that do not implement IGPaint draw nothing themselves; the scroll bar is drawn
		// afterwards so it lies on top.
		if (this instanceof IGPaint)
			((IGPaint) this).paint();
		if (needScrollBar && scrollBar != null)
			scrollBar.paint(this);
	}

	public void setFocusColorTable(int[] table)
	{
		focusColorTable = table;
	}

	/** 没有焦点色时用普通色 */
	public int[] getFocusColorTable()
	{
		return focusColorTable != null ? focusColorTable : colorTable;
	}

	/** 横线色表：前一半普通、后一半焦点；isBottom时底边也画(上下对称) */
	public void setLineColorTable(int[] table, boolean isBottom)
	{
		lineColorTable = table;
		isBottomLine = isBottom;
	}

	private int[] half(boolean focus)
	{
		if (lineColorTable == null)
			return null;
		// An odd length drops the last entry: 5 colours give two normal (0,1) and two focus (2,3).
		// Each call returns a new array.
		int n = lineColorTable.length / 2;
		int[] t = new int[n];
		System.arraycopy(lineColorTable, focus ? n : 0, t, 0, n);
		return t;
	}

	public int[] getShadeColorTable()
	{
		return half(false);
	}

	public int[] getFocusShadeColorTable()
	{
		return half(true);
	}

	/** 底边的横线色表 */
	public int[] getFragmentTable()
	{
		// The bottom lines use the same halves as the top, so top and bottom shading are mirror
		// images.
		return isBottomLine ? half(false) : null;
	}

	public int[] getFocusFragmentTable()
	{
		return isBottomLine ? half(true) : null;
	}

	public void setBack(int[] colors, ImageSet corner, int frame, int bottomFrame)
	{
		colorTable = colors;
		// Colours are always replaced; a null corner keeps the earlier corner set and frames.
		if (corner != null)
		{
			backRes = corner;
			backFrame = frame;
			backBottomFrame = bottomFrame;
		}
	}

	public void setBack(int[] colors, ImageSet corner, int frame)
	{
		setBack(colors, corner, frame, frame);
	}

	/** 画背景框(焦点时用焦点色) */
	protected void paintBack(Graphics g)
	{
		// Focus picks the fill, top-line and bottom-line tables together.
		boolean f = isFocus();
		GameView.drawFrameBox(g, getXX(), getYY(), vmData[4], vmData[5], f ? getFocusColorTable() : colorTable,
				f ? getFocusShadeColorTable() : getShadeColorTable(), f ? getFocusFragmentTable() : getFragmentTable(),
				backRes, backFrame, backBottomFrame);
	}

	protected void resetClip(Graphics g)
	{
		// Undoes setClip by restoring the full game screen.
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	public int[] getVMDataCopy()
	{
		// Only the ints are copied; colour tables and objects are shared by setCloneData.
		return (int[]) vmData.clone();
	}

	public GWidget getClone()
	{
		// Always builds a plain GWidget; subclasses override this to build their own type.
		GWidget clone = new GWidget(getVMDataCopy());
		setCloneData(clone);
		return clone;
	}

	public void setCloneData(GWidget clone)
	{
		// Arrays and the image set are shared by reference, so editing an entry changes both
		// widgets; parent stays null so the clone starts detached, and it gets its own javaID.
		clone.colorTable = colorTable;
		clone.focusColorTable = focusColorTable;
		clone.lineColorTable = lineColorTable;
		clone.isBottomLine = isBottomLine;
		clone.backRes = backRes;
		clone.backFrame = backFrame;
		clone.backBottomFrame = backBottomFrame;
		clone.scrollBar = scrollBar;
		clone.obj = obj;
	}
}
