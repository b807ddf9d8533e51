/*
 * Builds a static test layout of a player equipment screen and hands it to UIHandler. TestArmView1
 * loads two image sets into the static fields, then creates a 240x320 base panel centred on the
 * screen. Into it go a title bar, an upper window holding the player sprite and 18 equipment
 * slots, an item-name bar, a row of three bag tabs, and a lower window with a 10x3 slot grid and
 * three value labels. Two image-backed buttons are added last, and the whole tree is laid out and
 * made absolute. The getters read attrSet1 and personSet, so they only work after TestArmView1 has
 * assigned both.
 */
package com.hz.test.ui;

import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * 玩家装备页面
 *
 */
public class TestArmView {
	
	/**
	 * Image set shared by every builder in this class for backgrounds and button art; it stays
	 * null until TestArmView1 loads it.
	 */
	static ImageSet attrSet1;
	static ImageSet personSet; // 玩家的装备页面人物图像
	
	static int WINDOW_WIDTH = 240;
	static int WINDOW_HEIGHT= 320;
	
	static int fontHeight = 12;
	
	/**
	 * Parallel to labelX: getWindow2 loops over labelX.length and reads labelValue[i], so this
	 * array must be at least as long as labelX.
	 */
	static String[] labelValue = new String[] {"124", "124", "124"}; 
	static int[] labelX = new int[] { 33, 111, 189 };
	static int labelY = 75; 
	static int labelW = 47;
	static int labelH = 17;
	
	/**
	 * Parallel to iconArmXY: getArmIconGroup loops over iconArmXY.length and reads iconArmName[i],
	 * so both need 18 entries in the same slot order.
	 */
	static String[] iconArmName = new String[] {"链", "宠", "戒", "时", "背", "衣", "手", "武", "鞋", "武", 
		"腰", "裤", "肩", "头", "符", "骑", "戒", "VIP"};
	static int[][] iconArmXY = new int[][] { {18, 13}, {18, 39}, {18, 65}, {18, 91},
		{57, 14}, {46, 47}, {56, 81}, {82, 106}, {109, 106}, {136, 106},
		{160, 14}, {171, 47}, {160, 81}, {109, 3}, {199, 13}, {199, 39}, {199, 65}, {199, 91}};
	
	/**
	 * Both image sets must be loaded before any getter is called, because getTopLabel, getWindow1
	 * and the others read them straight away.
	 */
	public static void TestArmView1() {
		attrSet1  = ImageSet.createImageSet("/common/", (short) 100);
		personSet = ImageSet.createImageSet("/common/", (short)  102);
		
		GLinePanel basePanel = new GLinePanel(new int[40]);
		basePanel.setData(new int[]{0x11325d, 0x11325d}, null, 0);
		// Centres the fixed 240x320 window. On a 240x320 screen the origin is (0,0); on a smaller
		// screen the offsets go negative.
		basePanel.setBounds((GameCanvas.SCREEN_WIDTH-WINDOW_WIDTH)/2, (GameCanvas.SCREEN_HEIGHT-WINDOW_HEIGHT)/2, WINDOW_WIDTH, WINDOW_HEIGHT);
		// 顶层标签
		GLabel topLabel = getTopLabel();
		GLabel midLabel = getMidLabel();
		// window面板1
		GWindow window1 = getWindow1();
		// window面板2
		GWindow window2 = getWindow2();
		// The tabs sit at y=179 and are 25 high, filling exactly the gap between the item-name bar
		// (157+22=179) and window2 (y=204).
		GWindow labelBar = getTopLabelGroup();
		
		basePanel.add(topLabel);
		basePanel.add(window1);
		basePanel.add(midLabel);
		basePanel.add(window2);
		basePanel.add(labelBar);
		
		GPixelLabel labelLeft = new GPixelLabel(new int[40], fontHeight);
		labelLeft.setData("确定", 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
		labelLeft.setBorderColor(0x4887);
		labelLeft.setBackground(attrSet1, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		int width = attrSet1.getFrameWidth(0);
		int height = attrSet1.getFrameHeight(0);
		// Both buttons take the size of frame 0 of attrSet1 and rest on the window's bottom edge,
		// one at the left and one at x=WINDOW_WIDTH-width on the right.
		labelLeft.setBounds(0, WINDOW_HEIGHT-height, width, height);
		
		GPixelLabel labelRight = new GPixelLabel(new int[40], fontHeight);
		labelRight.setData("返回", 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
		labelRight.setBorderColor(0x4887);
		labelRight.setBackground(attrSet1, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		labelRight.setBounds(WINDOW_WIDTH-width, WINDOW_HEIGHT-height, width, height);
		
		basePanel.add(labelLeft);
		basePanel.add(labelRight);
		// Layout and setAbs come after every child, the buttons included, has been added, so that
		// all of them take part.
		basePanel.layout();
		basePanel.setAbs();
		
		UIHandler.createUI(basePanel);	
	}
	/** 顶层标签 */
	public static GLabel getTopLabel() {
		GPixelLabel label = new GPixelLabel(new int[40], 12);
		label.setData("装备", 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
		label.setBack(new int[] {0x3b4b, 0x5c5a41, 0x73ada6}, attrSet1, 6, -1);
		label.setLineColorTable(new int[] {0x26b71, 0x6629f, 0, 0}, true);
		label.setBounds(0, 0, WINDOW_WIDTH, 24);
		return label;
	}
	/** window面板1 */
	public static GWindow getWindow1() {
		GWindow baseWin = new GWindow(new int[40]);
		baseWin.SetNeedLayout(true);
		baseWin.setData( new int[] {0x77a88, 0x104a68, 0xa1cef0, 0x104a68}, attrSet1, 9);
		// Starts just below the 24-high title bar and is 133 high, so it ends at y=157, where the
		// item-name bar begins.
		baseWin.setBounds(0, 24, WINDOW_WIDTH, 133);
		
		// 玩家设置玩家图像
		int width  = personSet.getFrameWidth(0);
		int height = personSet.getFrameHeight(0);
		// getW and getH return the bounds set just above, so setBounds must come first or the
		// portrait would not be centred.
		int x = (baseWin.getW()-width)/2;
		int y = (baseWin.getH()-height)/2;
		
		GGameIcon icon = new GGameIcon(new int[40]);
		icon.setBackground(personSet, 0, Graphics.HCENTER | Graphics.VCENTER);
		// Dereferences GameWorld.myPlayer, so a player must already exist when this screen is
		// built.
		icon.setData(GameSprite.cloneSprite(GameWorld.myPlayer.getPlayerSprite()), true);
		icon.setOffsetXY(0, -5);
		icon.setBounds(x, y, width, height);
		
		baseWin.add(icon);
		
		GPixelLabel[] pLabel = getArmIconGroup();
		for (int i=0; i<pLabel.length; i++) {
			baseWin.add(pLabel[i]);
		}
		
		return baseWin;
	}
	/** 物品名称标签 */
	public static GLabel getMidLabel() {
		GPixelLabel label = new GPixelLabel(new int[40], 12);
		label.setData("物品名称", 0xfae3c4, 0, Graphics.HCENTER | Graphics.VCENTER);
		label.setBack( new int[] {0x705600, 0xe8e1c4, 0x624b00}, attrSet1, 3);
		label.setLineColorTable(new int[] {0xd1a036, 0xa17d13, 0x866800, 0x866800, 0, 0, 0, 0}, false);
		label.setBounds(0, 157, WINDOW_WIDTH, 22);
		return label;
	}
	/** 物品图标格子组 */
	public static GWindow getIconGroup(int dx, int dy) {
		// Cells are 22 px on a 23 px pitch starting at (1,1). The last column is at x=9*23+1=208
		// and ends at 230, and the last row is at y=2*23+1=47 and ends at 69, so all of it fits
		// inside the 231x70 window.
		int x = 1;
		int y = 1;
		int cols = 10;
		int rows = 3;
		
		GWindow window = new GWindow(new int[40]);
		window.setData(new int[]{0x20373c, 0x20373c,}, null, 0);
		window.setBounds(dx, dy, 231, 70);
		window.setFirstFocus();
		
		for (int i=0; i<rows; i++) {
			for (int j=0; j<cols; j++) {
				GIcon icon;
				icon = new GIcon(new int[40]);
				icon.setFocusColorTable(new int[] {0xa424b, 0xff, 0x83d5d});
				icon.setBack(new int[] {0xa424b, 0xd3e9e6, 0x83d5d}, null, 0);
				icon.setIconData(null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
				icon.setFocusColorTable(new int[] {0xa424b, 0xf7b551, 0x181818});
				icon.setLineColorTable(new int[] {0x147e6f, 0xc5356, 0xc5356, 0x147e6f, 0xc5356, 0xc5356}, false);
				icon.setBounds(j*(23)+x, i*(23)+y, 22, 22);
				window.add(icon);
			}
		}	
		return window;
	}
	/** window的面板2 */
	public static GWindow getWindow2() {
		GWindow window = new GWindow(new int[40]);
		window.setData( new int[] {0x2892b0, 0x2734, 0xb7d576,}, null, 0);
		// Spans y=204 to 300 of the base panel and sits just above the bottom buttons, given that
		// their frame is 20 px high or less.
		window.setBounds(0, 204, 240, 96);
		
		// The grid is offset (5,3) inside this window and is added after the three value labels.
		GWindow window1 = getIconGroup(5, 3);
		
		for (int i=0; i<labelX.length; i++) {
			GPixelLabel label = new GPixelLabel(new int[40], 12);
			int x = labelX[i];
			int y = labelY;
			int w = labelW;
			int h = labelH;
			label.setData(labelValue[i], 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
			label.setBack(new int[] {0x37637c, 0x37637c}, null, 0);
			label.setLineColorTable(new int[] {0x259db2, 0x359dda, 0x411db2}, false);
			label.setBounds(x, y, w, h);
			window.add(label);
		}
		window.add(window1);	
		return window;
	}
	/** 背包切换标签组 */
	public static GWindow getTopLabelGroup() {
		int[] data = new int[40];
		GWindow window = new GWindow(data);
		window.setFirstFocus();
		String[] labelName = new String[] {"背包1", "背包2", "背包3"};
		for (int i=0; i<labelName.length; i++) {
			int[] vmData = new int[40];
			GPixelLabel label = new GPixelLabel(vmData, fontHeight);
			label.setBackground(attrSet1, 2, 1, Graphics.HCENTER | Graphics.BOTTOM);
			label.setData(labelName[i], 0xfae3c4, 0xffffff, Graphics.HCENTER | Graphics.BOTTOM);
			// Tabs step 38 px but are 41 wide, so x=0, 38 and 76 make neighbours overlap by 3 px.
			label.setBounds(i*38, 179, 41, 25);
			window.add(label);
		}
		return window;
	}
	/** 装备面板 */
	public static GPixelLabel[] getArmIconGroup() {
		// The array size comes from iconArmXY, and each label is a 24x24 slot placed at that
		// table's coordinates.
		GPixelLabel[] label = new GPixelLabel[iconArmXY.length];
		for (int i=0; i<iconArmXY.length; i++) {
			int[] vmData = new int[40];
			label[i] = new GPixelLabel(vmData, fontHeight);
			label[i].setBack(new int[] {0x262626 ,0x21c3b, 0xcae4e0, 0x181818}, null, 0);
			label[i].setLineColorTable(new int[] {0x4c4a4a, 0x343333, 0x343333, 0x4c4a4a, 0x343333, 0x343333}, false);
			label[i].setData(iconArmName[i], 0x605f5f, 0x605f5f, Graphics.HCENTER | Graphics.VCENTER);
			label[i].setFocusColorTable(new int[] {0x171717, 0x21c3b, 0xf7b551, 0xd0d0d});
			label[i].setBounds(iconArmXY[i][0], iconArmXY[i][1], 24, 24);
		}
		return label;
	}
	
}
