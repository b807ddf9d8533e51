/*
 * Builds a full-screen shop screen: TestShop1 stacks a title label over the panels from
 * initIconGroupPanel and initIconGroupPanel2. Each of those pairs a caption label with a grid
 * window made by getIconGroupPanel. The two builders differ in icon count (36 and 40), in the
 * frame argument given to the first 20 icons, and in the caption. Icons past index 19 get a null
 * image set and keep only the background and focus colour tables.
 */
package com.hz.test.ui;

import com.hz.common.Utilities;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestGrid2Layout {

	public static void TestShop1() {
		int[] n = new int[40];

		GLinePanel panel = new GLinePanel(n);
		panel.setVLayout(3, 512);
		panel.setBorder(2, 0, 0, 0);
		panel.setBounds(0, 0, GameCanvas.SCREEN_WIDTH,
				GameCanvas.SCREEN_HEIGHT);
		panel.setMinSize(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		panel.setMaxSize(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		int[] bg = { 0xad4619, 0xad4619 };
		panel.setData(bg, null, 0);

		// 特价商品
		int[] s_n = new int[40];
		GLabel specialLabel = new GLabel(s_n);
		specialLabel.setData("超值特卖", 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		int[] t_bg = new int[2];
		t_bg[0] = 0xf79044;
		t_bg[1] = 0xffa894;
		specialLabel.setBack(t_bg, null, 0);
		// The title's minimum width is the screen width minus 6, and its height is one font line.
		specialLabel.setMinSize(GameCanvas.SCREEN_WIDTH - 6,
				Utilities.FONT.getHeight());
		panel.add(specialLabel);

		GLinePanel linePanel = initIconGroupPanel();
		GLinePanel linePanel2 = initIconGroupPanel2();

		panel.add(linePanel);
		panel.add(linePanel2);
		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);
	}

	public static GLinePanel initIconGroupPanel() {
		GIcon[] icon = new GIcon[36];

		ImageSet iconDe = ImageSet.createImageSet("/common/", (short) 1000);

		// bg[0] keeps the int default of 0; only entries 1 to 3 are filled.
		int[] bg = new int[4];
		bg[1] = 0x123456;
		bg[2] = 0x236543;
		bg[3] = 0x888888;

		int[] focuBg = new int[4];
		focuBg[0] = 0xFFFFFFFF;
		focuBg[1] = 0xFF0000;
		focuBg[2] = 0xFF0000;
		focuBg[3] = 0xFF0000;
		for (int i = 0; i < icon.length; i++) {
			int[] n = new int[40];
			GIcon gi = new GIcon(n);
			gi.setFocusColorTable(focuBg);
			// Every icon is 20x20. getIconGroupPanel sizes all grid cells from icon[0], so these
			// sizes must stay equal.
			gi.setBounds(-1, -1, 20, 20);

			// Indices 0 to 19 use frame argument 0 of set 1000; indices 20 to 35, sixteen icons,
			// get a null set.
			if (i < 20) {
				gi.setBack(bg, null, 0);
				gi.setIconData(iconDe, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				gi.setBack(bg, null, 0);
				gi.setIconData(null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			icon[i] = gi;
		}
		int[] label_n = new int[40];
		GLabel icongrouplabel = new GLabel(label_n);
		String textLabel = "英雄要买点什么？";
		icongrouplabel.setData(textLabel, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		// The caption's minimum size is the measured width of its text by one font line.
		icongrouplabel.setMinSize(Utilities.FONT.stringWidth(textLabel),
				Utilities.FONT.getHeight());
		GLinePanel iconGroupPanel = getIconGroupPanel(214, 94, icon, 2, 2, null);

		System.out.println(iconGroupPanel.getJavaID()
				+ ", panel.getW()=" + iconGroupPanel.getW()
				+ ",panel.getH() =" + iconGroupPanel.getH());

		GLinePanel groupPanel = new GLinePanel(new int[40]);
		groupPanel.setVLayout(2, 512);

		int[] BG = new int[2];
		BG[0] = 0xf5e2a9;
		BG[1] = 0xf2f0d1;

		groupPanel.setData(BG, null, 0);
		// Bounds, minimum and maximum are all 234x123, while the grid placed inside is 214x94.
		groupPanel.setBounds(0, 0, 234, 123);
		groupPanel.setMinSize(234, 123);
		groupPanel.setMaxSize(234, 123);

		groupPanel.add(icongrouplabel);
		groupPanel.add(iconGroupPanel);

		return groupPanel;
	}

	public static GLinePanel initIconGroupPanel2() {
		// Forty icons here: indices 0 to 19 use frame argument 1 of set 1000, and indices 20 to 39
		// get a null set.
		GIcon[] icon = new GIcon[40];

		ImageSet iconDe = ImageSet.createImageSet("/common/", (short) 1000);

		int[] bg = new int[4];
		bg[1] = 0x123456;
		bg[2] = 0x236543;
		bg[3] = 0x888888;

		int[] focuBg = new int[4];
		focuBg[0] = 0xFFFFFFFF;
		focuBg[1] = 0xFF0000;
		focuBg[2] = 0xFF0000;
		focuBg[3] = 0xFF0000;
		for (int i = 0; i < icon.length; i++) {
			int[] n = new int[40];
			GIcon gi = new GIcon(n);
			gi.setFocusColorTable(focuBg);
			gi.setBounds(-1, -1, 20, 20);

			if (i < 20) {
				gi.setBack(bg, null, 0);
				gi.setIconData(iconDe, 1, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				gi.setBack(bg, null, 0);
				gi.setIconData(null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			icon[i] = gi;
		}
		int[] label_n = new int[40];
		GLabel icongrouplabel = new GLabel(label_n);
		String textLabel = "（背包27/40）";
		icongrouplabel.setData(textLabel, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		icongrouplabel.setMinSize(Utilities.FONT.stringWidth(textLabel),
				Utilities.FONT.getHeight());
		GLinePanel iconGroupPanel = getIconGroupPanel(214, 94, icon, 2, 2, null);

		GLinePanel groupPanel = new GLinePanel(new int[40]);
		groupPanel.setVLayout(2, 512);

		int[] BG = new int[2];
		BG[0] = 0xf5e2a9;
		BG[1] = 0xf2f0d1;

		groupPanel.setData(BG, null, 0);
		groupPanel.setBounds(0, 0, 234, 123);
		groupPanel.setMinSize(234, 123);
		groupPanel.setMaxSize(234, 123);

		groupPanel.add(icongrouplabel);
		groupPanel.add(iconGroupPanel);

		return groupPanel;
	}

	/**
	 * Builds a fixed-size GWindow in a grid layout whose cell size is taken from icon[0], with
	 * disx and disy passed through to setGrid2Layout. icon must hold at least one element, or
	 * icon[0] throws. Both callers pass 214x94, a spacing of 2 and a null colour table.
	 */
	public static GLinePanel getIconGroupPanel(int panelw, int panelh,
			GIcon[] icon, int disx, int disy, int[] colorTabel) {
		int[] n = new int[40];
		GWindow panel = new GWindow(n);
		System.out.println(panel.getJavaID()
				+ ",========================");

		panel.setData(colorTabel, null, 0);
		panel.setBounds(0, 0, panelw, panelh);
		panel.setMinSize(panelw, panelh);
		panel.setMaxSize(panelw, panelh);
		panel.setGrid2Layout(disx, disy, icon[0].getW(), icon[0].getH());

		for (int i = 0; i < icon.length; i++) {
			panel.add(icon[i]);
		}
		// The first focus is set only after all icons have been added.
		panel.setFirstFocus();
		return panel;
	}
	
	
}
