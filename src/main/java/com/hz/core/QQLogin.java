/*
 * Opens a choice menu of the qqLoginMenu entries, each event value being its index, 150 px wider
 * than the measured text and handled by the shared UIAction under id 62.
 */
package com.hz.core;

import com.hz.common.Utilities;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class QQLogin {

	public static final String[] qqLoginMenu = new String[]{"qq登陆","微信登陆"};
	
	public static void doQQLoginMenu()
	{
		Vector eventList = new Vector();
		String[] menu = qqLoginMenu;
		for (int i = 0; i < qqLoginMenu.length; i++)
		{
			eventList.addElement(new Integer(i));
		}
		int menuMaxWidth = Utilities.getMenuWidth(menu)+150;
		UIHandler.createChoiceMenu(menu, eventList, menuMaxWidth, UIAction.getUIActionInstance(),
				(short) 62, null);
	}
	
}
