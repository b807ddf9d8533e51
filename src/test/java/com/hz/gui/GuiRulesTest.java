/*
 * Checks layout, borders, size limits, key focus, scrolling, hit tests and cloning of GWidget,
 * GContainer and GWindow without drawing anything. box() adds a fixed-size widget, and grid()
 * builds a laid-out window of equal cells. The assertions read a child's relative x and y from
 * vmData[2] and vmData[3]. They read a scrolling window's offset and content height from
 * vmData[28] and vmData[29]. Absolute positions come from setAbs after layout, so that order
 * matters whenever a test moves or nests containers.
 */
package com.hz.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belteria.android.MidpRunner;
import com.hz.common.Utilities;
import com.hz.ui.UIListener;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class GuiRulesTest {
	static GWidget box(GContainer c, int w, int h) {
		// Each widget gets its own 40-int data array; its size is set before add so the parent's
		// layout sees it.
		GWidget b = new GWidget(new int[40]);
		b.setSize(w, h);
		c.add(b);
		return b;
	}

	/** a window of n cells 20x20, 2 px apart, in a 214 x maxH window: 9 columns */
	static GWindow grid(int n, int maxH) {
		GWindow win = new GWindow(new int[40]);
		// Equal minimum and maximum keep the window at 214 x maxH whatever it holds; 9 cells need
		// 9*20+8*2=196 px but 10 need 218, hence 9 columns.
		win.setBounds(0, 0, 214, maxH);
		win.setMinSize(214, maxH);
		win.setMaxSize(214, maxH);
		win.setGrid2Layout(2, 2, 20, 20);
		for (int i = 0; i < n; i++)
			box(win, 20, 20);
		win.layout();
		// setAbs runs after layout because absolute positions are built from the laid-out ones.
		win.setAbs();
		return win;
	}

	@Test
	public void layoutAndBorders() {
		// vertical: inside the borders (top 3, bottom 4, left 5, right 6), 2 px apart; size from the content
		GContainer v = new GContainer(new int[40]);
		v.setBorder(3, 4, 5, 6);
		v.setVLayout(2, 512);
		GWidget a = box(v, 30, 10), b = box(v, 50, 12);
		v.layout();
		// With top 3 and left 5, a sits at (5, 3) and b follows at 3+10+2=15.
		assertArrayEquals(new int[] { 5, 3, 5, 15 }, new int[] { a.vmData[2], a.vmData[3], b.vmData[2], b.vmData[3] });
		assertEquals(50 + 11, v.getW());
		assertEquals(10 + 2 + 12 + 7, v.getH());
		// the minimum wins over the content, the maximum cuts it and asks for a scroll bar
		v.setMinSize(100, 0);
		v.setMaxSize(0, 20);
		v.layout();
		assertEquals(100, v.getW());
		assertEquals(20, v.getH());
		assertTrue(v.needScrollBar);
		// horizontal: side by side, centred in the height
		GContainer h = new GContainer(new int[40]);
		h.setHLayout(4, 1024);
		h.setMinSize(0, 30);
		a = box(h, 10, 10);
		b = box(h, 10, 30);
		h.layout();
		// h is 30 high, so the 10-high a is centred at (30-10)/2=10, and b starts at 10+4=14.
		assertArrayEquals(new int[] { 0, 10, 14, 0 }, new int[] { a.vmData[2], a.vmData[3], b.vmData[2], b.vmData[3] });
		// grid: 9 columns fit 214 px; absolute positions follow the parents
		GWindow g = grid(36, 94);
		assertFalse(g.needScrollBar);
		GWidget c = g.getJavaChild(10);
		// Child 10 is row 1, column 1 of the 9-column grid, so it sits at 22, 22.
		assertArrayEquals(new int[] { 22, 22 }, new int[] { c.vmData[2], c.vmData[3] });
		GContainer root = new GContainer(new int[40]);
		root.setPos(7, 9);
		root.add(g);
		g.setPos(1, 2);
		// Calling setAbs on the root carries the offsets down through g to its cells.
		root.setAbs();
		assertEquals(7 + 1 + 22, c.getAbsX());
		assertEquals(9 + 2 + 22, c.getAbsY());
	}

	@Test
	public void focusMovesWithKeys() {
		GWindow g = grid(11, 94); // rows of 9 and 2
		assertNull(g.focusWidget);
		g.setFirstFocus();
		assertEquals(0, g.focusIndex);
		assertTrue(g.getJavaChild(0).isFocus());
		// From index 0 there is nothing to the left or above; the call answers false and focus
		// stays where it is.
		assertFalse(g.moveFocus(UIListener.ACTION_KEY_LEFT));
		assertFalse(g.moveFocus(UIListener.ACTION_KEY_UP));
		assertTrue(g.moveFocus(UIListener.ACTION_KEY_RIGHT));
		assertEquals(1, g.focusIndex);
		// Down from column 1 lands on index 10, the cell below in row 1; row 1 is the last row, so
		// the next move down fails.
		assertTrue(g.moveFocus(UIListener.ACTION_KEY_DOWN));
		assertEquals(10, g.focusIndex);
		assertFalse(g.moveFocus(UIListener.ACTION_KEY_DOWN));
		assertTrue(g.moveFocus(UIListener.ACTION_KEY_UP));
		assertEquals(1, g.focusIndex);
		assertFalse(g.getJavaChild(0).isFocus());
		// hidden children are skipped
		g.getJavaChild(2).setShow(false);
		// Right from 1 passes over the hidden index 2 to 3.
		assertTrue(g.moveFocus(UIListener.ACTION_KEY_RIGHT));
		assertEquals(3, g.focusIndex);
		// setFirstFocus on an empty window focuses the first child added later
		GWindow e = new GWindow(new int[40]);
		e.setFirstFocus();
		GWidget first = box(e, 5, 5);
		box(e, 5, 5);
		assertSame(first, e.focusWidget);
	}

	@Test
	public void scrolling() {
		GWindow g = grid(40, 94); // 5 rows of 22 px = 108 > 94
		assertTrue(g.needScrollBar);
		// 40 cells make 5 rows, so the content is 5*20+4*2=108 high.
		assertEquals(108, g.vmData[29]);
		g.setFirstFocus();
		GWidget last = g.getJavaChild(39);
		// Row 4 starts at 4*22=88, and its bottom edge at 108 comes into view once the offset is
		// 108-94.
		g.setFocus(39); // the last row comes into view: scrolled by 108 - 94
		assertEquals(14, g.vmData[28]);
		assertEquals(88 - 14, last.getYY());
		assertEquals(88, last.getAbsY());
		// the first row is cut by the viewport
		assertArrayEquals(new int[] { 0, 0, 20, 6 }, g.getJavaChild(0).getIntersect());
		assertTrue(g.getJavaChild(0).parentNeedScroll());
		// scroll clamps the offset to the range 0..14 in both directions.
		g.scroll(-100);
		assertEquals(0, g.vmData[28]);
		g.scroll(100);
		assertEquals(14, g.vmData[28]);
		// a text area with a maximum height follows its wrapped text up to that height, then scrolls
		GTextArea t = new GTextArea(new int[40]);
		t.setBounds(0, 0, 100, 10);
		t.setMaxSize(100, 3 * Utilities.FONT_HEIGHT);
		t.setData("一\n二", 0);
		t.layout();
		// Two lines need only 2 font heights, below the 3-line maximum, so the area takes their
		// height and needs no scroll bar.
		assertEquals(2 * Utilities.FONT_HEIGHT, t.getH());
		assertFalse(t.needScrollBar);
		t.setText("1\n2\n3\n4\n5\n6");
		t.layout();
		assertEquals(3 * Utilities.FONT_HEIGHT, t.getH());
		// Six lines are more than the maximum allows, so the height stops at 3 lines and the
		// scroll bar is asked for.
		assertTrue(t.needScrollBar);
	}

	@Test
	public void hitTests() {
		GWindow g = grid(40, 94);
		g.setPos(10, 10);
		g.setAbs();
		// Cell 10 covers 22..42 relative to the window, so 25, 25 inside the window at 10, 10 hits
		// it; x 21 falls in the 20..22 gap.
		assertSame(g.getJavaChild(10), g.searchPressGWidget(10 + 25, 10 + 25));
		assertNull(g.searchPressGWidget(10 + 21, 10 + 5)); // the gap between cells
		g.scroll(14);
		// At offset 14, view y 2 is content y 16, still inside row 0 (column 1, so child 1); view
		// y 10 is content y 24, in row 1.
		assertSame(g.getJavaChild(1), g.searchPressGWidget(10 + 25, 10 + 2)); // row 0 is mostly scrolled off
		assertSame(g.getJavaChild(10), g.searchPressGWidget(10 + 25, 10 + 10));
		g.getJavaChild(10).setShow(false);
		assertNull(g.searchPressGWidget(10 + 25, 10 + 10));
		// a tap on the scroll bar below its thumb pages down and answers with the scrolled window
		g.addScrollBar(GScrollBar.getScrollBar(0, 2, 0, 1));
		g.scroll(-14);
		// The tap at x 212 is on the bar near the right edge; from offset 0 a page down reaches
		// the maximum of 14.
		assertSame(g, g.searchPressGWidget(10 + 212, 10 + 90));
		assertEquals(14, g.vmData[28]);
		// in a plain container only widgets with an event type answer; the deepest one wins
		GContainer root = new GContainer(new int[40]);
		GContainer row = new GContainer(new int[40]);
		row.setBounds(0, 0, 100, 20);
		row.setEventType(7);
		GWidget cell = box(row, 10, 10);
		root.add(row);
		root.setAbs();
		// The root has no event type of its own; the row answers for a point outside its cell.
		assertSame(row, root.searchPressGWidget(50, 15));
		cell.setEventType(8);
		// Once the cell has a type it wins over the row at a point both cover.
		assertSame(cell, root.searchPressGWidget(5, 5));
		assertSame(cell, root.getJavaChildByEvent(8));
	}

	@Test
	public void panelCloneKeepsViewImagesAndBatchUse() {
		GLinePanel p = new GLinePanel(new int[40]);
		p.setIsDrawViewImage(true);
		p.setIsCanBatchUse(2);
		// The clone must carry over both flags set on the original.
		GLinePanel c = (GLinePanel) p.getClone();
		assertTrue(c.isDrawViewImage);
		assertEquals(2, c.getIsCanBatchUse());
	}
}
