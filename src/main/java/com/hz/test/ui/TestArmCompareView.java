/*
 * Builds a test screen that compares a worn weapon with a candidate, using hard-coded sample data.
 * TestArmCompareView1 loads three image sets and formats both weapons' stats into the static
 * armDetail markup string. It then assembles a centred 240x320 window from a header strip, a panel
 * with two copies of the player sprite and an arrow, a scrolling text area and a grid of action
 * buttons, and registers it with UIHandler. The builders read the static image sets and armDetail,
 * so the loading and the setArmCompareData call must come before them.
 */
package com.hz.test.ui;

import com.hz.common.Tool;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLinePanel;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GScrollBar;
import com.hz.gui.GTextArea;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestArmCompareView {
	/** 图片集 */
	static ImageSet attrSet1;
	static ImageSet attrSet2;
	static ImageSet personSet;
	static int WINDOW_WIDTH = 240;
	static int WINDOW_HEIGHT = 320;
	static int fontHeight = 12;
	static String armDetail = "";
	static String[] buttomName = {"装备","宝石镶嵌","丢弃","装备比较","移动"};
	static int currentPage = 1;
	static int totalPage = 3;
	
	public static void TestArmCompareView1()
	{
		attrSet1 = ImageSet.createImageSet("/common/", (short)100);
		attrSet2 = ImageSet.createImageSet("/common/", (short)101);
		personSet = ImageSet.createImageSet("/common/", (short)102);
		
		ArmInfo armCurrent = new ArmInfo("雪狐剑", "00", "剑", 10,100,100,100,100,100,100);
		ArmInfo armAfter = new ArmInfo("无双剑", "02", "剑", 20, 50,200,200,200,200,200);
		
		// Must run before getTopWindow, whose text area reads armDetail when it is built.
		setArmCompareData(armCurrent, armAfter);
		GWindow baseWin = new GWindow(new int[40]);
		// Centres the 240x320 window on screen; a screen narrower than 240 gives a negative x.
		baseWin.setBounds(( GameCanvas.SCREEN_WIDTH - WINDOW_WIDTH) / 2, ( GameCanvas.SCREEN_HEIGHT - WINDOW_HEIGHT) / 2, WINDOW_WIDTH, WINDOW_HEIGHT);
		GWindow window1 = getTopWindow();
		GWindow buttomWin = getButtomGroup(buttomName);
		buttomWin.setPos(9, 230);// bug 现在是写成定值的，通过GWindow 自适应高度，让其自己排好
		baseWin.add(buttomWin);
		baseWin.add(window1);
		baseWin.layout();
		baseWin.setAbs();
		UIHandler.createUI(baseWin);
	}
	
	/**
	 * Each stat row reads "label current  ->  new", with the new value wrapped in a /c colour
	 * prefix and the /p end marker. The ff0000 prefix is used when the new value is lower, and
	 * 00ff00 when it is higher or equal. With the sample data, HP 100 -> 50 takes the first prefix
	 * and the other five stats, 100 -> 200, take the second. The name row also puts each weapon's
	 * item icon markup before its name.
	 */
	public static void setArmCompareData(ArmInfo armCurrent,ArmInfo armAfter)
	{
		String end = "/p";
		String preIconString = PowerString.makeItemIconString(Tool.parseInt(armCurrent.iconID), 0, 0);
		String armName = "/cff0000"+ armCurrent.name +end;
		String midIconString = PowerString.makeItemIconString(Tool.parseInt(armAfter.iconID), 0, 0);
		String armName2 = "/c00ff00"+ armAfter.name +end;
		
		String armNameDetail = preIconString+armName + "  ->  "+midIconString+armName2+ "\n";
		String typeDetail = "武器类型："+armCurrent.typeName+ "  ->  "+armAfter.typeName + "\n";
		String levelDetail = "等级："+armCurrent.needLevel + "  ->  "+armAfter.needLevel + "\n";
		
		// Assigns rather than appends, so each call rebuilds the text from scratch before the stat
		// rows are added.
		armDetail = armNameDetail + typeDetail+levelDetail;
		String[] name = {"生命：","速度：","物攻：","物防：","魔攻：","魔防："};
		// Both arrays must list stats in the same order as name: HP, SP, AP, AD, MP, MD.
		int[] addInfoArmCurrent = {armCurrent.addHP,armCurrent.addSP,armCurrent.addAP,armCurrent.addAD,armCurrent.addMP,armCurrent.addMD};
		int[] addInfoArmAfter = {armAfter.addHP,armAfter.addSP,armAfter.addAP,armAfter.addAD,armAfter.addMP,armAfter.addMD};
		for(int i = 0; i < name.length; ++i)
		{
			String str = null;
			if(addInfoArmCurrent[i] > addInfoArmAfter[i])
			{
				str = name[i]+addInfoArmCurrent[i]+ "  ->  "+"/cff0000"+addInfoArmAfter[i]+end+"\n";
			}
			else
			{
				str = name[i]+addInfoArmCurrent[i]+ "  ->  "+"/c00ff00"+addInfoArmAfter[i]+end+"\n";
			}
			armDetail += str;
		}
		
		
	}

	public static GWindow getTopWindow()
	{
		GWindow window = new GWindow(new int[40]);
		window.setBounds(3, 0, 232,238);
		
		GPixelLabel plabel = getTopLabel();
		
		GWindow window2 = new GWindow(new int[40]);
		window2.setData(new int[]{0x0597A7,0xC3E9F0},null,0);
		// The body starts below the 22 px header; inside it the sprite panel spans y 2-80 and the
		// text area y 83-198.
		window2.setBounds(0, 22, 232,204);
		GLinePanel linePanel = getPersonCompare();
		
		GTextArea textArea2 = getTextArea();
		
		window2.add(linePanel);
		window2.add(textArea2);
		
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

	public static GLinePanel getPersonCompare()
	{
		GLinePanel linePanel = new GLinePanel(new int[40]);
		linePanel.setBounds(4, 2, 226,79);
		// Both player icons are sized to frame 0 of personSet. The left one sits 15 px in from the
		// panel's left edge and the right one 15 px in from its right edge (226 - width - 15).
		int width = personSet.getFrameWidth(0);
		int height = personSet.getFrameHeight(0);
		GGameIcon icon = new GGameIcon(new int[40]);
		icon.setBackground(personSet,0,Graphics.VCENTER | Graphics.HCENTER);
		// Each icon gets its own cloneSprite result of the current player's sprite, so
		// GameWorld.myPlayer must be non-null here.
		icon.setData( GameSprite.cloneSprite( GameWorld.myPlayer.getPlayerSprite()),true);
		icon.setOffsetXY(0, -5);
		icon.setBounds(15,0,width,height);
		
		int arrowW = attrSet2.getFrameWidth(2);
		int arrowH = attrSet2.getFrameHeight(2);
		
		GIcon iconRight = new GIcon(new int[40]);
		iconRight.setIconData(attrSet2, 2,0,Graphics.VCENTER | Graphics.HCENTER);
		// Centres the arrow in the panel using the arrow frame's own size.
		iconRight.setBounds((linePanel.getW() - arrowW)/2, (linePanel.getH() - arrowH)/2, arrowW, arrowH);
		
		GGameIcon icon1 = new GGameIcon(new int[40]);
		icon1.setBackground(personSet,0,Graphics.VCENTER | Graphics.HCENTER);
		icon1.setData( GameSprite.cloneSprite( GameWorld.myPlayer.getPlayerSprite()),true);
		icon1.setOffsetXY(0, -5);
		icon1.setBounds(226-width-15,0,width,height);
		
		linePanel.add(icon);
		linePanel.add(icon1);
		linePanel.add(iconRight);
		return linePanel;
	}
	
	
	public static GTextArea getTextArea()
	{
		GTextArea text = new GTextArea(new int[40]);
		text.setBounds(3, 83, 226, 116);
		text.setBorder(5, 5, 8, 17);
		text.addScrollBar(GScrollBar.getScrollBar(0,2,0,1));
		text.setLineColor(0xB4B4B4);
		// Passes the string armDetail holds now; a later reassignment of the static field does not
		// reach this text area.
		text.setData(armDetail,0x214570);
		text.setBack(new int[]{0xE8F6F7,0x0B588C,0x3BA9CE,0x0B588C}, attrSet1, 4);
		return text;
	}
	
	/**
	 * Lays the names out row by row, three per row, each 60x25, with 81 px between column starts
	 * and 28 px between rows. With five names, row = 5/3 = 1, bumped to 2 by the remainder, and
	 * the window height is 2*28 - 3 = 53. The third column ends at 162 + 60 = 222, the window
	 * width.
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
			// The second condition stops at the last name, so a short final row gets fewer
			// buttons: here the second row holds two, at x 0 and 81.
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
	
	/**
	 * Plain holder for sample weapon data; the long constructor takes name before iconID, unlike
	 * the field order.
	 */
	static class ArmInfo {
		public String iconID;
		public String name;
		public String typeName;
		public int needLevel;
		public int addHP;
		public int addSP;
		public int addAP;
		public int addAD;
		public int addMP;
		public int addMD;
		public ArmInfo(){
			
		}
		public ArmInfo(String name ,String iconID,String typeName ,int needLevel, int addHP,int addSP,
				int addAP, int addAD,int addMP, int addMD)
		{
			this.iconID = iconID;
			this.name = name;
			this.typeName = typeName;
			this.needLevel = needLevel;
			this.addHP = addHP;
			this.addSP = addSP;
			this.addAP = addAP;
			this.addAD = addAD;
			this.addMP = addMP;
			this.addMD = addMD;	
		}
	}
}
