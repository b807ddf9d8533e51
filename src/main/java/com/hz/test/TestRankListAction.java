/*
 * Listener for a ranking-list layer: on an action it inspects the focused label of the handler's
 * event-type-2 window, and on close it closes the handler.
 */
package com.hz.test;

import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

public class TestRankListAction implements UIListener{

	public static final int PAGE_SIZE = 10;
	int reqPage = 1;
	
	@Override
	public void processLayerAction(UIHandler handler, int bindData) {
		if(handler == null){
			return;
		}
		GWindow win = handler.getGWindowByEventType(2);
		if(win != null){
			
			int[] nums = (int[])win.getObj();
			GWidget focusG = win.focusWidget;
			if(focusG != null){
				if(focusG instanceof GLabel){
					// The layer closes only for action code 0 on a focused GLabel that carries a
					// non-null object; every other case leaves it open.
					if(bindData == 0)
					{
						GLabel focusLabel = (GLabel)focusG;
						if(focusLabel.getObj()!= null)
						{
							String name =(String) focusLabel.getObj();
							handler.close();
							int focusIndex =win.focusIndex;
						}
					}
				}
			}
		}
    }
		

	@Override
	public void processLayerClose(UIHandler handler) {
		handler.close();
	}

}
