/*
 * Base class for the map layers that GameMap creates by type code. Each subclass reads its own
 * data in fromBytes and draws itself for the main view and for the small map.
 */
package com.hz.map;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 地图层: one part of a map resource (2 地图块, 3 像素对象, 4 人物层), read by its own fromBytes.
 */
public abstract class MapLayer {
	public int type;
	public GameMap map;

	public MapLayer(int type, GameMap map) {
		this.type = type;
		this.map = map;
	}

	public abstract void draw(Graphics g, int offsetX, int offsetY, int drawWidth, int drawHeight, boolean isDrawPlayer);

	public abstract void fromBytes(DataInputStream dis) throws IOException;

	public abstract void drawSmallMap(Graphics g);
}
