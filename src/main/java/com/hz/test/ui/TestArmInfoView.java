/*
 * Builds a test screen that shows one weapon's details from hard-coded text. TestArmInfoView1
 * loads three image sets and assembles a centred 240x320 window. Its body holds a short
 * description box, the player sprite beside it, a stats box and an arrow page indicator, and below
 * sits the same three-column button grid as the comparison screen; the whole window is registered
 * with UIHandler. The builders read the static image sets, so the loading must happen before any
 * of them.
 */
package com.hz.test.ui;

import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestArmInfoView {
	/** 图片集 */
	static ImageSet attrSet1;
	static ImageSet attrSet2;
	static ImageSet personSet;
	static int WINDOW_WIDTH = 240;
	static int WINDOW_HEIGHT = 320;
	static int fontHeight = 12;
	/**
	 * Computed once at class initialisation: item icon markup from makeItemIconString(2,2,0),
	 * followed by the title and description lines.
	 */
	static String armInfo = PowerString.makeItemIconString(2,2,0) +"破坏长剑(已绑定)\n传说中的神剑，无坚不摧!";
	static String armDetail = "种类：长剑(单手)\n攻击力:20 - 40     命中: 240\n宝石镶嵌:7/20     力量: +50\n效果1：敏捷+5\n效果2：出手速度+20";
	static String[] buttomName = {"装备","宝石镶嵌","丢弃","装备比较","移动"};
	static int currentPage = 1;
	static int totalPage = 3;
	
	public static void TestArmInfoView1()
	{
		attrSet1 = ImageSet.createImageSet("/common/", (short)100);
		attrSet2 = ImageSet.createImageSet("/common/", (short)101);
		personSet = ImageSet.createImageSet("/common/", (short)102);
		
		GWindow baseWin = new GWindow(new int[40]);
		baseWin.setBounds(( GameCanvas.SCREEN_WIDTH - WINDOW_WIDTH) / 2, ( GameCanvas.SCREEN_HEIGHT - WINDOW_HEIGHT) / 2, WINDOW_WIDTH, WINDOW_HEIGHT);
		GWindow window1 = getTopWindow();
		GWindow buttomWin = getButtomGroup(buttomName);
		buttomWin.setPos(9, 247);// bug 现在是写成定值的，通过GWindow 自适应高度，让其自己排好
		baseWin.add(buttomWin);
		baseWin.add(window1);
		baseWin.layout();
		baseWin.setAbs();
		UIHandler.createUI(baseWin);
	}
	
	public static GWindow getTopWindow()
	{
		GWindow window = new GWindow(new int[40]);
		window.setBounds(3, 0, 232,238);
		
		GPixelLabel plabel = getTopLabel();
		int width = personSet.getFrameWidth(0);
		int height = personSet.getFrameHeight(0);
		GGameIcon icon = new GGameIcon(new int[40]);
		icon.setBackground(personSet,0,Graphics.VCENTER | Graphics.HCENTER);
		icon.setData( GameSprite.cloneSprite( GameWorld.myPlayer.getPlayerSprite()),true);
		icon.setOffsetXY(0, -5);
		// Places the sprite icon to the right of the 150-wide description box, which spans x 3-152
		// in the same body window.
		icon.setBounds(155,4,width,height);
		
		GWindow window2 = new GWindow(new int[40]);
		window2.setData(new int[]{0x0597A7,0xC3E9F0},null,0);
		window2.setBounds(0, 22, 232,221);
		GWindow leftRightBar = getLeftRightLabel();
		window2.add(leftRightBar);
		
		GTextArea textArea1 = getTextArea1();
		GTextArea textArea2 = getTextArea2();
		window2.add(textArea1);
		window2.add(textArea2);
		window2.add(icon);
		
		window.add(plabel);
		window.add(window2);
		
	    return window;
	}
	
	public static GPixelLabel getTopLabel()
	{
		GPixelLabel label = new GPixelLabel(new int[40], 12);
		label.setBack(new int[]{0x3B4B,0x5C5A41,0x73ADA6}, attrSet1, 6,-1);
		label.setLineColorTable(new int[]{0x26B71,0x6629F,0,0},true);
		label.setBounds(0, 0, 232, 22);
		return label;
	}
	
	public static GWindow getLeftRightLabel()
	{
		GWindow window = new GWindow(new int[40]);
		// The page indicator sits at y 200, just below the stats box that ends at y 198; its three
		// children get no explicit bounds and are placed by the horizontal layout.
		window.setBounds(59, 200, 112, 19);
		window.setHLayout(10, 1024);
		window.setFirstFocus();
		GIcon iconLeft = new GIcon(new int[40]);
		// The left and right arrows share frame 2 of attrSet2 and differ only in the third
		// argument, 1 here and 0 for the right one.
		iconLeft.setIconData(attrSet2, 2,1,Graphics.VCENTER | Graphics.HCENTER);
		window.add(iconLeft);
		
		GPixelLabel pLabel  = new GPixelLabel(new int[40],fontHeight);// 使用的字体高度
		// Shows the static page counters as text, e.g. 1/3 with the defaults; the string is built
		// here, so later changes to currentPage do not update it.
		pLabel.setData(currentPage + "" + "/" + totalPage, 0xffffff, 0x000000, Graphics.VCENTER | Graphics.HCENTER);
		window.add(pLabel);
		
		GIcon iconRight = new GIcon(new int[40]);
		iconRight.setIconData(attrSet2, 2,0,Graphics.VCENTER | Graphics.HCENTER);
		window.add(iconRight);
		
		return window;
	}
	
	public static GTextArea getTextArea1()
	{
		GTextArea text = new GTextArea(new int[40]);
		text.setBounds(3, 3, 150, 79);
		text.setBorder(5, 5, 8, 8);
		text.setData(armInfo,0x214570,20,true);
		text.setBack(new int[]{0xE8F6F7,0x0B588C,0x3BA9CE,0x0B588C}, attrSet1, 4);
		return text;
	}
	

	public static GTextArea getTextArea2()
	{
		GTextArea text = new GTextArea(new int[40]);
		text.setBounds(3, 83, 226, 116);
		// Uses the same box and colours as the comparison screen's text area but gets no scroll
		// bar.
		text.setBorder(5, 5, 8, 8);
		text.setLineColor(0xB4B4B4);
		text.setData(armDetail,0x214570);
		text.setBack(new int[]{0xE8F6F7,0x0B588C,0x3BA9CE,0x0B588C}, attrSet1, 4);
		return text;
	}
	
	/**
	 * Same grid as the comparison screen: five names give two rows (3 + 2) in a 222x53 window,
	 * which the caller places at y 247.
	 */
	public static GWindow getButtomGroup(String[] buttomName)
	{
		int intervals = 3;
		int itemSpace = 21; 
		int maxCol = 3;
		int col = maxCol;
		int row = buttomName.length/col;
		if(buttomName.length % col != 0)
		{
			row++;
		}
		int buttomW = 60;
		int buttomH = 25;
		int windowW = 222;
		int windowH = row * 28 - intervals;
		GWindow window = new GWindow(new int[40]);
		window.setBounds(0,0,windowW,windowH);
		
		for(int i = 0 ; i < row ; i++)
		{
			for(int j = 0; j < col && i*col + j < buttomName.length ; j++)
			{
				GPixelLabel pLabel = new GPixelLabel(new int[40],fontHeight);// 使用的字体高度
				pLabel.setData(buttomName[col * i + j], 0xFBF0C2, 0xFFFFFF, Graphics.VCENTER | Graphics.HCENTER);
				pLabel.setBack(new int[]{0x048CB0,0x2734},null,0);
				pLabel.setFocusColorTable(new int[]{0x85B912,0x2734});
				pLabel.setLineColorTable(new int[]{0xAAF4D1,0x00BECC,0x04A0B8,0xCEEFA8,0xA0E53E,0x8DCD1E},false);
				pLabel.setBounds( j *( buttomW + itemSpace ), i * 28, buttomW, buttomH);
				window.add(pLabel);
			}
		}
				
		return window;
	}
}
