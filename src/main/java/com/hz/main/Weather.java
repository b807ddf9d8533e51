/*
 * Animates a weather overlay of 40 particles held in static coordinate arrays. update picks the
 * type and scatters the particles over the screen, logic moves them each frame, and draw paints
 * them. Fog uses no particles, only a translucent wash.
 */
package com.hz.main;

import com.hz.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 天气: drawn over the map. 0 none, 1 rain, 2 snow, 3 falling leaves, 4 fog (another value rains).
 */
public class Weather {
	private static final int NUM = 40;
	private static byte type;
	private static int[] xs = new int[NUM], ys = new int[NUM];

	public static void update(byte newType) {
		type = newType;
		for (int i = 0; i < NUM; i++) {
			xs[i] = Tool.rand(0, GameCanvas.SCREEN_WIDTH);
			ys[i] = Tool.rand(0, GameCanvas.SCREEN_HEIGHT);
		}
	}

	/** each frame: the drops fall (rain fast, snow and leaves slowly, drifting) */
	public static void logic() {
		if (type == 0 || type == 4) {
			return;
		}
		// Snow and leaves fall 3 px a frame, while rain and any unknown type fall 12 px and drift
		// 2 px left.
		int fall = type == 2 || type == 3 ? 3 : 12;
		for (int i = 0; i < NUM; i++) {
			ys[i] += fall;
			xs[i] += type == 3 ? Tool.rand(-2, 2) : type == 2 ? Tool.rand(-1, 1) : -2;
			// A particle that leaves the bottom or the left edge starts again at the top at a
			// random x.
			if (ys[i] > GameCanvas.SCREEN_HEIGHT || xs[i] < 0) {
				ys[i] = 0;
				xs[i] = Tool.rand(0, GameCanvas.SCREEN_WIDTH);
			}
		}
	}

	public static void draw(Graphics g) {
		switch (type) {
		case 0:
			return;
		case 4:
			GameView.fillAlphaRect(g, 0x80c8c8c8, 0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
			return;
		}
		g.setColor(type == 2 ? 0xffffff : type == 3 ? 0xd08030 : 0xa0c0ff);
		for (int i = 0; i < NUM; i++) {
			if (type == 2 || type == 3) {
				g.fillRect(xs[i], ys[i], 3, 3);
			} else {
				g.drawLine(xs[i], ys[i], xs[i] - 2, ys[i] + 8);
			}
		}
	}
}
