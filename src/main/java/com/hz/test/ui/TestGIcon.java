/*
 * Builds a 2x8 grid of GIcon cells, each with an image frame and a number, and shows it through
 * UIHandler. TestGIcon1 supplies the layout values and lookup tables, and setIconGroup computes
 * each cell's bounds directly in its data array.
 */
package com.hz.test.ui;

import com.hz.gui.GContainer;
import com.hz.gui.GIcon;
import com.hz.image.ImageSet;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * 测试GIcon的使用
 *
 */
public class TestGIcon {
	
	public static void TestGIcon1() {			
			int dis = 3;
			int x = 30, y=10;
			int rows = 2;
			int cols = 8;
			short imgSetID = 1000;
			// Read as imgSetIndex[i*cols+j], so it needs at least rows*cols = 16 entries.
			// numSetIndex is read the same way.
			short[] imgSetIndex = new short[] { 0,  1,  2,  3,  4,
					               0, 1,  2,  3,  4,
					 			   0, 1,  2,  3,  4,
					 			   0};
			short numSetID = 1002;
			short[] numSetIndex = new short[]{  3, 11, 22,  3,  4,
											    1, 1, 2,  3, 4, 
											    6, 1, 2,  3, 4, 10  };
			int[] colorTable = new int[]{0, 0x123456, 0x236543, 0x888888};
			int w = 0;
			int h = 0;						
			setIconGroup(x, y, rows, cols, dis, imgSetID, imgSetIndex, numSetID ,numSetIndex, w, h, colorTable);
	}	
			
		/** 画icon表组 */
	public static void setIconGroup(int x, int y, int rows, int cols, int dis, short imgSetID, 
				short[] imgSetIndex, short numSetID, short[] numSetIndex, int w, int h, int[] colorTable) {
			GIcon icon;
			GContainer container = new GContainer(new int[40]);
			ImageSet imageSet = ImageSet.createImageSet("/common/",imgSetID);
			ImageSet numSet = ImageSet.createImageSet("/common/",numSetID);
				for (int i=0; i<rows; i++) {
					for (int j=0; j<cols; j++) {
						// 图标数据: [2]=x, [3]=y, [4]=w, [5]=h
						int[] iconData = new int[40];
						// Column pitch is the frame width plus dis. With an example frame width of
						// 20, column 2 lands at x=(20+3)*2+30=76.
						iconData[2] = (imageSet.getFrameWidth(0)+dis)*j+x;
						iconData[3] = (imageSet.getFrameHeight(0)+dis)*i+y;
						// Each cell is 2 px larger than the frame in both directions.
						iconData[4] = imageSet.getFrameWidth(0)+2;
						iconData[5] = imageSet.getFrameHeight(0)+2;
						icon = new GIcon(iconData);
						icon.setBack(colorTable, null, 0);
						icon.setIconData(imageSet, imgSetIndex[i*cols+j], 0, Graphics.HCENTER | Graphics.VCENTER);
						icon.setNumberData(numSet, 0, 0, 0, 0);
						icon.setNumber(numSetIndex[i*cols+j]);
						icon.setPos(iconData[2], iconData[3]);
						// Only the second row gets the translucent mask.
						if (i==1) {
							icon.setMask(true, 0x8f000000);		
						}
						container.add(icon);				
					}
				}
			UIHandler.createUI(container);
	}
	
	
}
