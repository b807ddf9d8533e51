/*
 * Forwards drawing and coordinate mapping to one lazily created AndroidZoom, so all callers share
 * the same zoom state.
 */
package com.hz.main;

import com.hz.zoom.AndroidZoom;
import com.hz.zoom.Zoom;

import javax.microedition.lcdui.Graphics;

public class ZoomHandler {
	public static int SOURCE_WIDTH;
	public static int SOURCE_HEIGHT;
	private static Zoom zoomInstance;
	private static final Zoom getInstance() {
		if (zoomInstance == null) {
			zoomInstance = new AndroidZoom();
		}
		return zoomInstance;
	}
	/**
	 * The current screen size is recorded as the source size before the zoom object initializes.
	 */
	public static void init() {
		SOURCE_WIDTH = GameCanvas.SCREEN_WIDTH;
		SOURCE_HEIGHT = GameCanvas.SCREEN_HEIGHT;
		getInstance().init();
	}
	public static void paint(final Graphics g) {
		getInstance().paint(g);
	}
	public static Graphics getGraphics() {
		return getInstance().getGraphics();
	}
	public static int getZoomPointX(final int x) {
		return getInstance().getZoomPointX(x);
	}
	public static int getZoomPointY(final int y) {
		return getInstance().getZoomPointY(y);
	}
}
