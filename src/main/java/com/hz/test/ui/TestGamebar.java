/*
 * Shows three game bars at y = 20, 40 and 60 in a 200x200 panel. They share the same background
 * colours and value, and each has its own three foreground colours.
 */
package com.hz.test.ui;

import com.hz.gui.GGameBar;
import com.hz.gui.GLinePanel;
import com.hz.ui.UIHandler;

public class TestGamebar {
	
	public static void testCase1() {
		int[] n = new int[21];

		GLinePanel panel = new GLinePanel(n);
		panel.setBounds(10, 10, 200, 200);
		int[] c = new int[1];
		c[0] = 0x2992b0;
		panel.setData(c, null, -1);

		int[] n2 = new int[21];
		GGameBar bar = new GGameBar(n2);
		bar.setBounds(20, 20, 100, 11);
		bar.setBgColor(0x42d7dc, 0x364c, 0x3F50);
		bar.setFgColor(0xf4aa63, 0xf00202, 0xbb1d11);
		bar.setValue(187, 87);
		panel.add(bar);
		
		// A new int array is created for each bar, so no two bars are built on the same array.
		n2 = new int[21];
		bar = new GGameBar(n2);
		bar.setBounds(20, 40, 100, 11);
		bar.setBgColor(0x42d7dc, 0x364c, 0x3F50);
		bar.setFgColor(0x65d3f7, 0x261f0, 0x9459f);
		bar.setValue(187, 87);
		panel.add(bar);
		
		n2 = new int[21];
		bar = new GGameBar(n2);
		bar.setBounds(20, 60, 100, 11);
		bar.setBgColor(0x42d7dc, 0x364c, 0x3F50);
		bar.setFgColor(0xd8f463, 0xf0a802, 0xac7c0d);
		bar.setValue(187, 87);
		panel.add(bar);

		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);
	}

}
