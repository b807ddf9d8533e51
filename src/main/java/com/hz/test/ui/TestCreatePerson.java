/*
 * Builds a static character-creation test screen from four stacked regions inside a centred
 * 240x320 panel. These are a portrait panel (y 24–130), an options panel (130–252), a title bar
 * (0–24) and a text area (252–320). The options panel has five row windows, one per labelPanel
 * entry. The first three rows get a prompt label, and every row gets its selectable labels from
 * labelSelectName, placed by labelSelectXY. TestCreatePerson1 must load attrSet1 and personSet
 * before the builders run, since they read them.
 */
package com.hz.test.ui;

import com.hz.gui.GGameIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestCreatePerson {
	static ImageSet attrSet1;
	static ImageSet personSet;	// 玩家的创建页面人物图像
	
	static int WINDOW_WIDTH = 240;
	static int WINDOW_HEIGHT= 320;
	/**
	 * x offset of each row's prompt label inside its row window.
	 */
	static int labelUnSelectXY = 13;
	/** 创建人物面板中,第二层window中标签所对应的坐标，长宽信息,顺序同labelUnSelectName,labelSelectName  */
	static int[][][] labelSelectXY = new int[][][] {
		{ 
			{56, 0, 55,21} , {138,0, 55, 21},
		},{
			{56, 0, 55,21} , {138,0, 55, 21},
		},{
			{56, 0, 55,21} , {138,0, 55, 21},
		},{
			{34, 0, 55, 21}, {92, 0, 55,21}, 		{150,0, 55, 21},
		},{
			{40, 0, 160, 21}, 
		}
	};
	
	/** 创建人物面板中,第二层window的 未选中时 显示标签的名称 */
	static String[] labelUnSelectName = new String[] {
		"性别:", "种族:", "职业:"	
	};
	
	/** 创建人物面板中,第二层window选中后标签名称,顺序同labelUnSelectName */
	static String[][] labelSelectName = new String[][] {
		{"男", "女", },
		{"东方", "西方"},
		{"战士", "巫师"},
		{"造型1", "造型2", "造型3", },
		{"创建角色", },
	};
	
	/** 创建人物面板中,第二层window   未选中后 显示标签的颜色  FontColor, BorderColor  */
	static int[] labelUnSelectColor = new int[] {
		0xbaf1fb, 0x1c5470
	};
	
	static int[] labelSelectColor = new int[] {
		0xffffff, 0x2645a0,	
	};
	
	static int[] labelSelectColor2 = new int[] {
		0xfae3c4, 0x4B00	
	};
	
	/**
	 * Origin {x, y} of each of the five 21-high row windows inside the options panel, on a 23 px
	 * pitch from y=6 to y=98.
	 */
	static int[][] labelPanel = new int[][] {
		{0, 6}, {0, 29}, {0, 52}, {0, 75}, {0, 98}
	} ;
	/** 创建人物最底层文本框 */
	static String textAreaWord ="非打死了科技发达送，都发生非过热阿嘎，范德萨分刚的健康的房间卡克莱德曼，发生过，范德萨分健康。";
	
	/**
	 * The image sets are assigned first because getWindow1, getTopLabel and getWindow3 use them.
	 */
	public static void TestCreatePerson1() {
		attrSet1= ImageSet.createImageSet("/common/",(short)100);
		personSet = ImageSet.createImageSet("/common/",(short)105);
		
		GLinePanel basePanel = new GLinePanel(new int[40]);
		basePanel.setBounds((GameCanvas.SCREEN_WIDTH-WINDOW_WIDTH)/2, (GameCanvas.SCREEN_HEIGHT-WINDOW_HEIGHT)/2, WINDOW_WIDTH, WINDOW_HEIGHT);
		
		GLinePanel linePanel1 = getWindow1();
		GLinePanel linePanel2 = getWindow2();
		// 顶层标签
		GLabel     topLabel  = getTopLabel();
		// 文本框
		GTextArea  textarea  = getWindow3();
		
		basePanel.add(linePanel1);
		basePanel.add(linePanel2);
		// The title bar is added after both panels, which come right under it in the base panel's
		// child order.
		basePanel.add(topLabel);
		basePanel.add(textarea);
		basePanel.layout();
		basePanel.setAbs();
		
		UIHandler.createUI(basePanel);	
	}
	/** 顶层标签 */
	public static GLabel getTopLabel() {
		GPixelLabel label = new GPixelLabel(new int[40], 12);
		label.setData("创建人物", 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
		label.setBack(new int[] {0x3b4b, 0x5c5a41, 0x73ada6}, attrSet1, 6, -1);
		label.setBorderColor(0x172f);
		label.setLineColorTable(new int[] {0x26b71, 0x6629f, 0, 0}, false);
		label.setBounds(0, 0, WINDOW_WIDTH, 24);
		return label;
	}
	
	
	public static GLinePanel getWindow1() {
		GLinePanel linePanel = new GLinePanel(new int[40]);
		linePanel.SetNeedLayout(true);
		linePanel.setData(new int[] {0x65b7b0, 0x65b7b0}, null, 0);
		linePanel.setBounds(0, 24, WINDOW_WIDTH, 106);
		
		// 玩家设置玩家图像
		int width  = personSet.getFrameWidth(0);
		int height = personSet.getFrameHeight(0);
		// Centres the portrait using the bounds just set; with a 106-high panel and, for example,
		// an 80-high frame, y=13.
		int x = (linePanel.getW()-width)/2;
		int y = (linePanel.getH()-height)/2;
		
		GGameIcon icon = new GGameIcon(new int[40]);
		icon.setBackground(personSet, 0, Graphics.HCENTER | Graphics.VCENTER);
		// Requires GameWorld.myPlayer to be set, or this line throws.
		icon.setData(GameSprite.cloneSprite(GameWorld.myPlayer.getPlayerSprite()), true);
		icon.setOffsetXY(0, -20);
		icon.setBounds(x, y, width, height);
		
		linePanel.add(icon);
		return linePanel;
	}
	
	public static GLinePanel getWindow2() {
		GLinePanel linePanel = new GLinePanel(new int[40]);
		linePanel.setData(new int[] {0x2892b0, 0xb7d576, 0,}, null, 0);
		linePanel.setBounds(0, 130, WINDOW_WIDTH, 122);
		linePanel.SetNeedLayout(true);	
		
		// One row window per labelPanel entry, which gives five rows, each spanning the full
		// width.
		GWindow[] windowGroup = new GWindow[labelPanel.length];
		for (int i=0; i<windowGroup.length; i++) {
		windowGroup[i] = new GWindow(new int[40]);
			windowGroup[i].setBounds(labelPanel[i][0], labelPanel[i][1], WINDOW_WIDTH, 21);
			linePanel.add(windowGroup[i]);
		}
		
		// 增加 controler
		for (int i=0; i<labelUnSelectName.length; i++) {
			GPixelLabel labelUnsel = new GPixelLabel(new int[40], 12);
			labelUnsel.setData(labelUnSelectName[i], labelUnSelectColor[0], 0, Graphics.HCENTER | Graphics.VCENTER);
			labelUnsel.setBorderColor(labelUnSelectColor[1]);
			labelUnsel.setBounds(labelUnSelectXY, 0, labelSelectXY[i][0][2], labelSelectXY[i][0][3]);
			windowGroup[i].add(labelUnsel);
			// 未选中时
		}
		
		// 增加 界面
		for (int i=0; i<labelSelectName.length; i++) {
			for (int j=0; j<labelSelectName[i].length; j++) {
				GPixelLabel labelSel = new GPixelLabel(new int[40], 12);
				labelSel.setBack(new int[] {0x6984, 0x104a68, 0xa1cef0, 0x104a68}, attrSet1, 9);
				labelSel.setLineColorTable(new int[] {0xa4f1ff, 0x48da3, 0x48da3, 0xfff49e, 0xd3a000, 0xd3a000}, false);
				labelSel.setFocusColorTable(new int[] {0x7e9000, 0x104a68, 0xa1cef0, 0x104a68});
				labelSel.setData(labelSelectName[i][j], labelSelectColor[0], labelSelectColor2[0], Graphics.HCENTER | Graphics.VCENTER);
				labelSel.setBorderColor(labelSelectColor[1]);
				labelSel.setBounds(labelSelectXY[i][j][0], labelSelectXY[i][j][1],labelSelectXY[i][j][2], labelSelectXY[i][j][3]);
				// Runs for each option added, and marks the row window for initial focus.
				windowGroup[i].setFirstFocus();
				windowGroup[i].add(labelSel);
				// 选中时
			}
		}
		return linePanel;
	}
	
	public static GTextArea getWindow3() {
		GTextArea texta = new GTextArea(new int[40]);
		texta.SetNeedLayout(true);
		// Fills the last 68 px of the window (252+68=320).
		texta.setBounds(0, 252, WINDOW_WIDTH, 68);
		texta.setBack( new int[] {0xe8f6f7, 0xb588c, 0x3ba9ce, 0xb588c}, attrSet1, 4);
		texta.setBorder(5, 5, 16, 16);
		texta.setData(textAreaWord, 0x214570);
		return texta;	
	}
}
