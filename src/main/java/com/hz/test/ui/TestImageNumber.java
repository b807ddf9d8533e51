/*
 * Places three image-number widgets from image set 2001 in a plain GContainer and shows it without
 * any layout pass. Each widget's x and y come from slots 2 and 3 of its own array through setPos.
 * The third widget passes true where the other two pass false, and it shows all ten digits.
 */
package com.hz.test.ui;

import com.hz.gui.GContainer;
import com.hz.gui.GImageNumer;
import com.hz.image.ImageSet;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestImageNumber {

	public static void TestGImageNumber() {
		ImageSet set = ImageSet.createImageSet("/common/", (short) 2001);

		int[] n = new int[40];
		n[2] = 10;
		n[3] = 50;
		n[4] = 24;
		n[5] = 7;
		GImageNumer gNum = new GImageNumer(n);
		gNum.setData(set, false, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		gNum.setNumerString("1300");
		gNum.setPos(n[2], n[3]);
		gNum.setMinSize(100, 30);
		gNum.setSize(100, 30);

		int[] n2 = new int[40];
		// The second number starts right after the first at 10 + gNum.getW(), which gives 110 when
		// the width of 100 from setSize is reported.
		n2[2] = n[2] + gNum.getW();
		n2[3] = 50;
		GImageNumer gNum2 = new GImageNumer(n2);
		gNum2.setData(set, false, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		gNum2.setNumerString("2450");
		gNum2.setPos(n2[2], n2[3]);
		gNum2.setMinSize(100, 30);
		gNum2.setSize(100, 30);

		int[] n3 = new int[40];
		n3[2] = 20;
		n3[3] = 70;
		GImageNumer gNum3 = new GImageNumer(n3);
		gNum3.setData(set, true, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		gNum3.setNumerString("0123456789");
		gNum3.setPos(n3[2], n3[3]);
		gNum3.setMinSize(200, 30);
		gNum3.setSize(200, 30);

		int[] n4 = new int[40];
		GContainer gc = new GContainer(n4);
		gc.add(gNum);
		gc.add(gNum2);
		gc.add(gNum3);

		UIHandler.createUI(gc);
	}
}
