/*
 * Defers guide screens until the world stage returns. Callers queue GuideManager records with
 * doAddGuideManager, and doRunGuideManager drains the shared static queue in arrival order,
 * opening the matching UI for each.
 */
package com.hz.core;

import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 引导: guides that come while the player is not in the world (stage 20) are queued here and run
 * when the world comes back (doRunGuideManager). guideType 5: the pet evolve screen.
 */
public class GuideManager {
	public int guideType;
	public PetEvolve petEvolve;
	/** queued guides, oldest first */
	static Vector guides = new Vector();

	public static void doAddGuideManager(GuideManager guide) {
		guides.addElement(guide);
	}

	/** stage 20 again: runs the queued guides in turn */
	public static void doRunGuideManager() {
		while (!guides.isEmpty()) {
			GuideManager guide = (GuideManager) guides.elementAt(0);
			// The guide is removed before it is handled, so each runs only once; types other than
			// 5 are dropped with no effect.
			guides.removeElementAt(0);
			switch (guide.guideType) {
			case 5:
				UIHandler.closeAllUI();
				UIHandler.createPetEvolveUI(guide.petEvolve);
				break;
			}
		}
	}
}
