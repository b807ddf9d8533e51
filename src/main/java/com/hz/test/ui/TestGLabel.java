/*
 * Builds sample label screens from GLinePanel and GWindow containers and hands them to
 * UIHandler.createUI. TestGLabel1 puts a header label above the scrolling list that getLinePanel1
 * returns. testGLabel2 builds a focusable window of labels, shows it and then returns it. Each
 * screen is built in the same order: configure the container, add the children, call layout, then
 * setAbs, then createUI.
 */
package com.hz.test.ui;

import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GScrollBar;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestGLabel {
	
	public static void TestGLabel1() {
		int[] n = new int[40];

		GLinePanel panel = new GLinePanel(n);
		int[] c = new int[8];
		c[0] = 0xffcd64;
		c[2] = 0xf5b036;
		c[3] = 0xd66f1b;
		c[4] = 0xfffb85;
		c[5] = 0xd66f1b;
		c[6] = 0xf2ab1c;
		c[7] = 0xf2ab1c;

		// b takes the colour table length, so all four border values are 8.
		int b = c.length;

		ImageSet set = ImageSet.createImageSet("/common/", (short) 1003);
		panel.setData(c, set, 0);
		panel.setBorder(b, b, b, b);
		panel.setBounds(20, 20, 116, 200);
		panel.setVLayout(1, 512);

		int[] label_n = new int[40];
		GLabel label = new GLabel(label_n);
		label.setData("请选择:", 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		panel.add(label);
		panel.add(getLinePanel1());
		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);
	}

	/**
	 * Returns a panel of eleven labels with a maximum size of 100x150 and a scroll bar attached.
	 * It calls neither setAbs nor createUI; TestGLabel1 does that on the outer panel.
	 */
	public static GLinePanel getLinePanel1() {
		int[] n = new int[40];
		GLinePanel panel = new GLinePanel(n);

		// 设置背景参数
		int[] bg = { 0xf8ebc4 };
		panel.setData(bg, null, 0);

		// 设置滚动条
		GScrollBar bar = new GScrollBar(new int[40]);
		bar.setAlign(2);
		bar.setOffsetXY(0, 1);
		panel.addScrollBar(bar);

		// 设置边框
		final int borderNum = 2;
		panel.setBorder(borderNum, borderNum, 1, 1);
		panel.setMaxSize(100, 150);
		panel.setVLayout(1, 512);

		String[] test = { "充值菜单", "人物装备", "技能列表", "国家列表", "任务信息", "系统信息",
				"系统信息", "系统信息", "系统信息", "系统信息", "系统信息" };
		for (int t = 0; t < test.length; t++) {
			// 设置标签
			int[] label_n = new int[40];
			GLabel gLabel = new GLabel(label_n);
			gLabel.setBounds(0, 0, 80, 20);
			gLabel.setBorder(1, 1, 2, 2);
			gLabel.setData(test[t], 0x000000, 0xff, Graphics.HCENTER | Graphics.VCENTER);
			int[] back = new int[2];
			back[0] = 0xe8d195;
			back[1] = 0xfaffe4;

			gLabel.setBack(back, null, 0);
			gLabel.setMinSize(100, 20);
			panel.add(gLabel);

		}

		panel.layout();

		// 判断是否需要滚动条
		if (panel.needScrollBar) {
			panel.setSize(panel.getW() + 5, panel.getH());
			panel.align();
		}

		return panel;

	}

	/**
	 * The method returns a GWindow through a GLinePanel return type, so GWindow is assignable to
	 * GLinePanel. The window is already shown by createUI before it is returned.
	 */
	public static GLinePanel testGLabel2() {
		int[] n = new int[40];
		GWindow panel = new GWindow(n);

		int[] bg = { 0xf8ebc4, 0xffcd64, 0x873653 };
		panel.setData(bg, null, 0);
		panel.setBounds(20, 20, 100, 160);
		panel.addScrollBar(GScrollBar.getScrollBar(0, 2,
				0, 1));

		// 设置边框
		final int borderNum = 4;
		// The last border value is 4 + 13 = 17; the other three are 4.
		panel.setBorder(borderNum, borderNum, borderNum, borderNum + 13);
		panel.setMaxSize(150, 150);
		panel.setVLayout(1, 512);

		String[] test = { "充值菜单", "人物装备", "技能列表", "国家列表", "任务信息", "系统信息",
				"测试菜1", "测试菜2", "测试菜3", "测试菜4", "测试菜4", "测试菜4", "测试菜4", "测试菜4",
				"测试菜4" };
		int[] selectColor = new int[3];
		selectColor[0] = 0xffff00;
		// selectColor[1] keeps the int default of 0.
		selectColor[2] = 0xffffff;
		for (int t = 0; t < test.length; t++) {
			// 设置标签
			int[] label_n = new int[40];
			GLabel gLabel = new GLabel(label_n);
			gLabel.setBounds(0, 0, 80, 20);
			gLabel.setBorder(1, 1, 2, 2);
			gLabel.setFocusColorTable(selectColor);
			gLabel.setData(test[t], 0x000000, 0xff, Graphics.HCENTER | Graphics.VCENTER);
			int[] back = { 0x87d87f, 0xca7347 };

			gLabel.setBack(back, null, 0);
			// getMinH() is read after setBounds and setData, and the new minimum height is that
			// value plus 6.
			gLabel.setMinSize(100, gLabel.getMinH() + 6);
			panel.add(gLabel);

		}

		// Focus is set before layout() and setAbs() run.
		panel.setFirstFocus();

		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);
		return panel;
	}
}
