/*
 * Listener that ignores layer actions and closes the handler when its layer is asked to close.
 */
package com.hz.test;

import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

public class TestRankDataAction implements UIListener{

	@Override
	public void processLayerAction(UIHandler handler, int bindData) {
		
	}
	@Override
	public void processLayerClose(UIHandler handler) {
		handler.close();
	}
}
