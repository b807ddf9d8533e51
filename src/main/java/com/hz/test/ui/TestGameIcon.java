/*
 * Shows one game icon over a frame from image set 102 inside a 200x200 panel, which is laid out
 * and passed to UIHandler.createUI. The icon holds the result of cloneSprite applied to the
 * player's sprite.
 */
package com.hz.test.ui;

import com.hz.gui.GGameIcon;
import com.hz.gui.GLinePanel;
import com.hz.image.ImageSet;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class TestGameIcon {
	
	public static void testCase1() {
		int[] n = new int[21];

		GLinePanel panel = new GLinePanel(n);
		panel.setBounds(10, 10, 200, 200);
		int[] c = new int[1];
		c[0] = 0x2992b0;
		panel.setData(c, null, -1);

		ImageSet set = ImageSet.createImageSet("/common/", (short) 102);

		int[] n2 = new int[21];
		GGameIcon icon = new GGameIcon(n2);

		// GameWorld.myPlayer must already exist here, or this dereference fails.
		GameSprite sp = GameWorld.myPlayer.getPlayerSprite();
		sp = GameSprite.cloneSprite(sp);
		int w = 40;
		int h = 60;
		// The icon takes the size of frame 0 when the set loads; otherwise it keeps 40x60.
		if(set != null){
			w = set.getFrameWidth(0);
			h = set.getFrameHeight(0);
		}
			
		icon.setBounds(20, 20, w, h);
		icon.setData(sp, true);
		icon.setBackground(set, 0, Graphics.HCENTER | Graphics.VCENTER);
		icon.setOffsetXY(0, -10);
		
		panel.add(icon);
		
		panel.layout();
		panel.setAbs();
		UIHandler.createUI(panel);
	}

}
