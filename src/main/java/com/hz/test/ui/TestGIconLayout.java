/*
 * Creates 60 numbered 20x20 icons and lets a container place them through its layout mode instead
 * of setting positions by hand. The container is 200x160 at (20,20). layout and setAbs run only
 * after all icons are added, then the container goes to UIHandler.
 */
package com.hz.test.ui;

import com.hz.gui.GContainer;
import com.hz.gui.GIcon;
import com.hz.image.ImageSet;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestGIconLayout {
	public static int LAYOUTTYPE= 0;
	public static void testGIconLayout1() {
		ImageSet imageSet = ImageSet.createImageSet("/common/", (short) 1000);
		ImageSet numSet = ImageSet.createImageSet("/common/", (short) 1002);
		GIcon[] iconArray = new GIcon[60];
		for (int i=0; i<iconArray.length; i++) {
			// 图标数据: [4]=w, [5]=h
			int[] iconData = new int[80];
			iconData[4] = 20;
			iconData[5] = 20;
			GIcon icon = new GIcon(iconData);
			int[] colorTable = new int[4];
			colorTable[1] = 0x123456;
			colorTable[2] = 0x236543;
			colorTable[3] = 0x888888;
			icon.setBack(colorTable, null, 0);
			icon.setIconData(imageSet, 1, 0, Graphics.HCENTER | Graphics.VCENTER);
			icon.setNumberData(numSet, 0, 0, 0, 0);
			// Numbers run 1..60, one per icon in the order it is added.
			icon.setNumber(i+1);
			iconArray[i] = icon;
		}
		// 容器数据: [2]=x, [3]=y, [4]=w, [5]=h
		int[] containerData = new int[40];
		containerData[2] = 20;
		containerData[3] = 20;
		containerData[4] = 200;
		containerData[5] = 160;
		GContainer container = new GContainer(containerData);
		container.setLayoutMode(4, 0, 2, 0, 4, 10);
		for (int i=0; i<iconArray.length; i++) {
			container.add(iconArray[i]);
		}
		container.layout();
		container.setAbs();
		UIHandler.createUI(container);
	}
}
