/*
 * Builds a full-screen ranking list. TestList1 loads the digit image set into numSet, then puts a
 * title label and the window from getListWindow into a vertical panel. getListWindow adds one
 * header row and one row for each listTable entry. getLinePanel builds each row as a horizontal
 * line of fixed-width cells. numSet must be loaded before getListWindow runs, because data rows
 * draw their first column with it.
 */
package com.hz.test.ui;

import com.hz.common.Utilities;
import com.hz.gui.GImageNumer;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestList {

	// 数据集结构
	public static final String[] listTitle =  {"排名", "玩家", "杀敌数"};
			
	public static final String[][] listTable = { {"1", "玩家名字1", "100" }, 
			{ "2", "玩家名字2", "100" }, 
			{ "3", "玩家名字3", "100" },
			{ "4", "玩家名字4", "100" }, 
			{ "5", "玩家名字5", "100" },
			{ "8", "玩家名字6", "100" }
	};

	// 数据集结构
	public static final int COL_ID = 0;// 排名
	public static final int COL_NAME = 1;// 玩家名
	public static final int COL_KILL_NUM = 2;// 杀敌数

	/**
	 * col is taken from the title count, 3.
	 */
	public static int col = listTitle.length;
	/**
	 * getLinePanel indexes this by column, so a row may hold at most three cells, or colW[i] goes
	 * out of bounds.
	 */
	public static int[] colW = { 40, 90, 80 };// 每一列宽度

	public static ImageSet numSet;

	public static void TestList1() {
		// Loaded first because getListWindow below builds rows that read numSet.
		numSet = ImageSet.createImageSet("/common/", (short) 1002);

		GWindow window = getListWindow();

		GLinePanel panel = new GLinePanel(new int[40]);
		panel.setBounds(0, 0, GameCanvas.SCREEN_WIDTH,
				GameCanvas.SCREEN_HEIGHT);// 列表窗口的宽高等于屏幕的宽高
		panel.setMinSize(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);// 列表窗口的宽高等于屏幕的宽高
		panel.setVLayout(2, 512);
		int[] bg = { 0xad4619, 0xad4619 };
		panel.setData(bg, null, 0);
		panel.setBorder(2, 0, 0, 0);

		// 特价商品
		int[] s_n_label = new int[40];
		GLabel sLabel = new GLabel(s_n_label);
		sLabel.setData("超值特卖", 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		int[] t_bg = new int[2];
		t_bg[0] = 0xf79044;
		t_bg[1] = 0xffa894;
		sLabel.setBack(t_bg, null, 0);
		sLabel.setMinSize(GameCanvas.SCREEN_WIDTH - 6,
				Utilities.FONT.getHeight());
		panel.add(sLabel);

		panel.add(window);
		
		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);

	}

	public static GWindow getListWindow() {

		int[] n = new int[40];
		GWindow panel = new GWindow(n);
		panel.setVLayout(2, 512);
		int[] bg = { 0xf5e2a9, 0xf4e8b5 };
		panel.setData(bg, null, 0);
		panel.setBounds(0, 0, 234, 272);
		// Only a minimum size of 234x272 is set here; no maximum is set.
		panel.setMinSize(234, 272);

		panel.add(getLinePanel(listTitle, true));
		for (int i = 0; i < listTable.length; i++) {
			panel.add(getLinePanel(listTable[i], false));
		}
		panel.setFirstFocus();
		return panel;
	}

	public static GLinePanel getLinePanel(String[] choice, boolean isTitle) {
		int[] n = new int[40];
		GLinePanel panel = new GLinePanel(n);
		int[] bg = { 0xf5e2a9, 0xe8d195 };
		panel.setData(bg, null, 0);
		panel.setHLayout(3, 1024);
		panel.setBorder(0, 0, 2, 0);
		int[] focuscolor = { 0xe9dbaf, 0x808080 };
		panel.setFocusColorTable(focuscolor);
		for (int i = 0; i < choice.length; i++) {
			int[] label_n;
			// 排名列用图片数字显示，标题行除外
			if (i == 0 && !isTitle) {
				GImageNumer num = new GImageNumer(new int[40]);
				num.setData(numSet, false, 0, 0, 0, Graphics.LEFT | Graphics.VCENTER);
				num.setMinSize(colW[i], Utilities.FONT.getHeight() + 4);
				num.setNumerString(choice[i]);
				panel.add(num);
			} else {
				label_n = new int[40];
				GLabel label1 = new GLabel(label_n);
				label1.setData(choice[i], 0, 0, Graphics.LEFT | Graphics.VCENTER);
				label1.setMinSize(colW[i], Utilities.FONT.getHeight() + 4);
				panel.add(label1);
			}
		}
		return panel;
	}
}
