/*
 * Lets a test wait for the game's frame-loop threads, found through their stack traces, and then
 * resets the UI and the stage those threads may have left behind.
 */
package com.hz.main;

import java.util.Iterator;
import java.util.Map;

/**
 * Tests that start the game through its Activity: the frame loop (GameCanvas.run, on its own thread)
 * still finishes its frame, or its start-up, after the destroy; the next test must not meet it.
 */
public class FrameLoop {
	/** waits (30 s at most) for every thread in GameCanvas.run to end, then closes what it left open */
	public static boolean awaitEnd() throws InterruptedException {
		Iterator it = Thread.getAllStackTraces().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			StackTraceElement[] st = (StackTraceElement[]) e.getValue();
			for (int i = 0; i < st.length; i++) {
				// A thread counts if any frame of its stack is GameCanvas.run; the break keeps it
				// from being joined twice, and a thread still alive after the join returns false
				// without any reset.
				if (st[i].getClassName().equals(GameCanvas.class.getName()) && st[i].getMethodName().equals("run")) {
					((Thread) e.getKey()).join(30000);
					if (((Thread) e.getKey()).isAlive())
						return false;
					break;
				}
			}
		}
		com.hz.ui.UIHandler.closeAllUI();
		GameCanvas.gStage = 0;
		return true;
	}
}
