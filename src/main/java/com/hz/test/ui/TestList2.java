/*
 * Builds a full-screen ranking list like TestList, but with text-only cells and corner images from
 * set 100. TestList loads cornerSet and stores the title label's minimum height in titleHeight
 * before it calls getListWindow. getListWindow needs both values: cornerSet for its background and
 * titleHeight to take the screen height left below the title. getLinePanel splits the width it is
 * given into three equal cells.
 */
package com.hz.test.ui;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestList2 {

	// 数据集结构
	public static final String[] listTitle =  {"排名", "玩家", "杀敌数"};
			
	public static final String[][] listTable = { {"11", "玩家名字1", "100" }, 
			{ "12", "玩家名字2", "100" }, 
			{ "13", "玩家名字3", "100" },
			{ "14", "玩家名字4", "100" }, 
			{ "15", "玩家名字5", "100" },
			{ "18", "玩家名字6", "100" }
	};

	// 数据集结构
	public static final int COL_ID = 0;// 排名
	public static final int COL_NAME = 1;// 玩家名
	public static final int COL_KILL_NUM = 2;// 杀敌数

	public static int col = listTitle.length;
	public static ImageSet cornerSet;
	public static int titleHeight;// 标题高度
	public static void TestList() {
		cornerSet = ImageSet.createImageSet("/common/", (short) 100);

		GLinePanel panel = new GLinePanel(new int[40]);
		panel.setBounds(0, 0, GameCanvas.SCREEN_WIDTH,
				GameCanvas.SCREEN_HEIGHT);// 列表窗口的宽高等于屏幕的宽高
		panel.setMinSize(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);// 列表窗口的宽高等于屏幕的宽高
		panel.setVLayout(0, 512);

		// 标题
		int[] s_n_label = new int[40];
		GLabel sLabel = new GLabel(s_n_label);
		sLabel.setData("排行榜", 0xfae3c4, 0xffffffff, Graphics.HCENTER | Graphics.VCENTER);
		int[] t_bg = new int[3];
		t_bg[0] = 0x172f;
		t_bg[1] = 0x5c5a41;
		t_bg[2] = 0x73ada6;
		sLabel.setBack(t_bg, cornerSet, 0x0006, 0xffffffff);
		sLabel.setMinSize(GameCanvas.SCREEN_WIDTH,
				Utilities.FONT.getHeight() + 6);
		// This is read after setMinSize, so it reflects the font height plus 6 just given to the
		// label. It must be set before getListWindow runs.
		titleHeight = sLabel.getMinH();
		panel.add(sLabel);

		GWindow lsitWindow = getListWindow();
		panel.add(lsitWindow);
		
		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);

	}

	public static GWindow getListWindow() {

		int[] n = new int[40];
		GWindow panel = new GWindow(n);
		panel.setVLayout(2, 512);
		int[] bg = { 0x70bcba, 0xb588c, 0x3ba9ce, 0xb588c };
		panel.setData(bg, cornerSet, 4);
		panel.setBounds(0, 0, GameCanvas.SCREEN_WIDTH,
				GameCanvas.SCREEN_HEIGHT - titleHeight);
		panel.setMinSize(GameCanvas.SCREEN_WIDTH,
				GameCanvas.SCREEN_HEIGHT - titleHeight);

		final int borderLeft = 3;
		final int border = 6;
		panel.setBorder(border, borderLeft, border, borderLeft);

		// The width left for rows is the window width minus 3 and minus 6; a window width of 240,
		// for example, gives 231.
		int panelWidth = panel.getW() - borderLeft - border;
		
		panel.add(getLinePanel(listTitle, true, panelWidth));
		for (int i = 0; i < listTable.length; i++) {
			panel.add(getLinePanel(listTable[i], false, panelWidth));
		}
		panel.setFirstFocus();
		return panel;
	}

	public static GLinePanel getLinePanel(String[] choice, boolean isTitle, int panelWidth) {
		int[] n = new int[40];
		GLinePanel panel = new GLinePanel(n);
		int[] bg = { 0xe8f6f7};
		panel.setData(bg, null, 0);
		panel.setHLayout(0, 1024);
		final int borderLeft = 2;
		panel.setBorder(0, 0, borderLeft, 0);
		// contentWidth subtracts the border of 2, and pieWidth splits it into three by integer
		// division. Traced through: 231 gives 229, then 76 per cell, with 1 pixel left over. The
		// split assumes exactly three cells per row.
		int contentWidth = panelWidth - borderLeft;
		int pieWidth = contentWidth / 3;
		Tool.debug("panelWidth ================================= " + contentWidth + ", pieWidth=" + pieWidth);
		int[] focuscolor = { 0xe5dc86, 0xb08b44 };
		panel.setFocusColorTable(focuscolor);
		for (int i = 0; i < choice.length; i++) {
			int[] label_n;
				label_n = new int[40];
				GLabel label1 = new GLabel(label_n);
				// Header and data cells share the same colours and left alignment; only the text
				// differs.
				label1.setData(choice[i], 0x214570, 0x214570, Graphics.LEFT | Graphics.VCENTER);
				label1.setMinSize(pieWidth, Utilities.FONT.getHeight() + 4);
				panel.add(label1);
		}
		return panel;
	}
}
