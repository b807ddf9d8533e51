/*
 * Loads a tile map from a packed resource and answers questions about it. loadMap parses the
 * header, tile images, tile table, passability grid, jump points and layers, and the instance then
 * serves passability, jump and path queries. updateOffset has to run before draw, because it sets
 * the static screen offset and the range of visible cells that draw and the layers use. draw
 * paints the tile, pixel-object and player layers in that order and adds the escort route on top
 * in escort mode.
 */
package com.hz.map;

import com.hz.actor.Model;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.NewEscortPoint;
import com.hz.image.GameImage;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 地图: the resource /map/<id> holds, in order: string name; byte columns, byte rows; byte tag;
 * byte n, n x short image id (/map/<image id>.png, tiles of 24 px); byte n, n x tile (byte image
 * index, short x, short y in the image, byte transform); rows x columns bytes of passability
 * (0 passable); byte n, n x jump point (byte gx, byte gy, short map id, byte target gx, gy); byte n,
 * n x layer (byte type 2 tile, 3 pixel, 4 player, then the layer's own fromBytes).
 */
public class GameMap {
	/**
	 * Cell size in pixels: cell (gx, gy) starts gx*24, gy*24 px from the map origin.
	 */
	public static final int TILE = 24;
	/** screen position of the map origin */
	public static int offsetLeftX, offsetTopY;

	public int mapID;
	public String mapName;
	public int mapColumns, mapRows;
	public byte tag;
	public GameImage[] mapImages;
	public byte[] tileMapImgIndexs;
	public short[] tileCoordXs, tileCoordYs;
	public byte[] tileTransforms;
	/**
	 * Indexed [gy][gx], one row per map row, where 0 means passable.
	 */
	public byte[][] passData;
	/** jump points: gx, gy, map id, target gx, target gy */
	public short[][] jumps;
	/** the visible cells */
	public int mapStartGx, mapStartGy, mapEndGx, mapEndGy;
	public TileLayer tileLayer;
	public PixelLayer pixelLayer;
	/** the map's players, NPCs and sprite objects (layer 4) */
	public PlayerLayer playerLayer;
	/** escort mode: the points and the one chosen last */
	public NewEscortPoint[] escortPoints;
	public NewEscortPoint escortPoint;

	/** Reads /map/<id>; null when it is missing or broken. */
	public static GameMap loadMap(int id) {
		byte[] b = Utilities.getFileByte("/map/" + id);
		if (b == null) {
			return null;
		}
		GameMap map = new GameMap();
		map.mapID = id;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
		try {
			map.mapName = dis.readUTF();
			// Columns and rows are unsigned bytes, so a map is at most 255 cells on a side.
			map.mapColumns = dis.readUnsignedByte();
			map.mapRows = dis.readUnsignedByte();
			map.tag = dis.readByte();
			map.mapImages = new GameImage[dis.readUnsignedByte()];
			for (int i = 0; i < map.mapImages.length; i++) {
				short imageId = dis.readShort();
				map.mapImages[i] = new GameImage(imageId, 0);
				map.mapImages[i].setImage(Utilities.readPNGFile("/map/" + imageId + ".png"));
			}
			int n = dis.readUnsignedByte();
			map.tileMapImgIndexs = new byte[n];
			map.tileCoordXs = new short[n];
			map.tileCoordYs = new short[n];
			map.tileTransforms = new byte[n];
			for (int i = 0; i < n; i++) {
				map.tileMapImgIndexs[i] = dis.readByte();
				map.tileCoordXs[i] = dis.readShort();
				map.tileCoordYs[i] = dis.readShort();
				map.tileTransforms[i] = dis.readByte();
			}
			// The grid is read row by row, one byte per cell.
			map.passData = new byte[map.mapRows][map.mapColumns];
			for (int y = 0; y < map.mapRows; y++) {
				dis.readFully(map.passData[y]);
			}
			map.jumps = new short[dis.readUnsignedByte()][5];
			for (int i = 0; i < map.jumps.length; i++) {
				// Jump cell coordinates are signed bytes, so they range from -128 to 127.
				map.jumps[i][0] = dis.readByte();
				map.jumps[i][1] = dis.readByte();
				map.jumps[i][2] = dis.readShort();
				map.jumps[i][3] = dis.readByte();
				map.jumps[i][4] = dis.readByte();
			}
			for (int i = dis.readUnsignedByte(); i > 0; i--) {
				MapLayer layer;
				// Any type other than 2 or 3 becomes the player layer. A repeated type replaces
				// the field but is still read, which keeps the stream in step.
				switch (dis.readByte()) {
				case 2:
					layer = map.tileLayer = new TileLayer(map);
					break;
				case 3:
					layer = map.pixelLayer = new PixelLayer(map);
					break;
				default:
					layer = map.playerLayer = new PlayerLayer(map);
					break;
				}
				layer.fromBytes(dis);
			}
		} catch (Exception e) {
			// Any read error, a truncated resource included, gives null rather than a partial map.
			Tool.debug("GameMap.loadMap " + id + ": " + e);
			return null;
		} finally {
			Tool.safeCloseInputStream(dis);
		}
		return map;
	}

	public boolean isTag(byte bit) {
		return (tag & bit) != 0;
	}

	/** false outside the map */
	public boolean isCanPass(int gx, int gy) {
		// The bounds are checked first, so passData is never indexed outside the grid.
		return gx >= 0 && gy >= 0 && gx < mapColumns && gy < mapRows && passData[gy][gx] == 0;
	}

	/** the jump point on this cell: {map id, target gx, target gy}, or null */
	public short[] getJump(int gx, int gy) {
		for (int i = 0; i < jumps.length; i++) {
			if (jumps[i][0] == gx && jumps[i][1] == gy) {
				// A new array is returned, so callers can change it without touching the stored
				// jump.
				return new short[] { jumps[i][2], jumps[i][3], jumps[i][4] };
			}
		}
		return null;
	}

	/**
	 * The shortest way from the start cell to the end cell in the four directions (Byte 0 right,
	 * 1 left, 2 down, 3 up), at most maxStep steps; the end cell itself may be blocked (an NPC
	 * stands there). Empty when there is none or start is end.
	 */
	public Vector findPath(int sgx, int sgy, int egx, int egy, int maxStep) {
		Vector path = new Vector();
		// An end cell off the map, or one equal to the start, gives the empty path.
		if (egx < 0 || egy < 0 || egx >= mapColumns || egy >= mapRows || sgx == egx && sgy == egy) {
			return path;
		}
		// breadth first; from[cell] is the direction that reached it, -1 unreached
		int size = mapColumns * mapRows;
		byte[] from = new byte[size];
		short[] steps = new short[size];
		for (int i = 0; i < size; i++) {
			from[i] = -1;
		}
		int[] queue = new int[size];
		int head = 0, tail = 0;
		int start = sgy * mapColumns + sgx, end = egy * mapColumns + egx;
		if (start < 0 || start >= size) {
			return path;
		}
		from[start] = 8;
		// The start was just marked with 8, a value that is visited but no direction, and the
		// backtrack stops before reading it.
		queue[tail++] = start;
		// The search stops as soon as the end is reached, and breadth-first order makes that path
		// one with the fewest steps.
		while (head < tail && from[end] == -1) {
			int c = queue[head++];
			// Cells already maxStep steps away are not expanded, so no path returned is longer
			// than maxStep.
			if (steps[c] >= maxStep) {
				continue;
			}
			for (byte dir = 0; dir < 4; dir++) {
				int gx = c % mapColumns + (dir == 0 ? 1 : dir == 1 ? -1 : 0);
				int gy = c / mapColumns + (dir == 2 ? 1 : dir == 3 ? -1 : 0);
				int n = gy * mapColumns + gx;
				// The end cell is taken even when blocked. The gx check stops a step off a side
				// edge from wrapping onto the next row, and from[n] is read only after one test
				// has put n inside the grid.
				if ((isCanPass(gx, gy) || n == end && gx >= 0 && gx < mapColumns) && from[n] == -1) {
					from[n] = dir;
					steps[n] = (short) (steps[c] + 1);
					queue[tail++] = n;
				}
			}
		}
		if (from[end] == -1) {
			return path;
		}
		// Each stored direction is undone going back from the end and inserted at the front. For
		// example, on an open row 5 cells wide, (1,1) to (3,1) backtracks from cell 8 to 7 to 6
		// and gives [0, 0].
		for (int c = end; c != start;) {
			byte dir = from[c];
			path.insertElementAt(new Byte(dir), 0);
			c -= dir == 0 ? 1 : dir == 1 ? -1 : dir == 2 ? mapColumns : -mapColumns;
		}
		return path;
	}

	/** Centres the view on the model (a small map is centred on the screen) and sets the visible cells. */
	public void updateOffset(Model m) {
		int w = mapColumns * TILE, h = mapRows * TILE;
		// A null model centres on pixel 0, which shows the top-left of a large map.
		offsetLeftX = getOffset(w, GameCanvas.SCREEN_WIDTH, m == null ? 0 : m.getPx());
		offsetTopY = getOffset(h, GameCanvas.SCREEN_HEIGHT, m == null ? 0 : m.getPy());
		// For example, on a 240 px screen with offsetLeftX -192, the visible columns are 192/24 =
		// 8 to (240+192-1)/24 = 17, each clamped to the map.
		mapStartGx = Math.max(0, -offsetLeftX / TILE);
		mapStartGy = Math.max(0, -offsetTopY / TILE);
		mapEndGx = Math.min(mapColumns - 1, (GameCanvas.SCREEN_WIDTH - offsetLeftX - 1) / TILE);
		mapEndGy = Math.min(mapRows - 1, (GameCanvas.SCREEN_HEIGHT - offsetTopY - 1) / TILE);
	}

	/**
	 * A map no larger than the screen is centred. Otherwise the point p, shifted by half a tile,
	 * is put at mid-screen and clamped to [screen - mapSize, 0] so no empty border shows. With
	 * mapSize 480 and screen 240, p 100 gives 120-100-12 = 8, clamped to 0; p 300 gives -192; p
	 * 460 gives -352, clamped to -240.
	 */
	private static int getOffset(int mapSize, int screen, int p) {
		if (mapSize <= screen) {
			return (screen - mapSize) / 2;
		}
		return Math.max(screen - mapSize, Math.min(0, screen / 2 - p - TILE / 2));
	}

	/** the map, its objects and the models, at the current offset; in escort mode the route over them */
	public void draw(Graphics g) {
		int w = GameCanvas.SCREEN_WIDTH, h = GameCanvas.SCREEN_HEIGHT;
		// The clip is reset and the screen cleared to black, so nothing drawn earlier shows where
		// the map does not reach.
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (tileLayer != null) {
			tileLayer.drawTileLayer(g, offsetLeftX, offsetTopY, 0);
		}
		if (pixelLayer != null) {
			// Order matters: each later layer paints over the earlier ones, and only the player
			// layer is asked to draw players.
			pixelLayer.draw(g, offsetLeftX, offsetTopY, w, h, false);
		}
		if (playerLayer != null) {
			playerLayer.draw(g, offsetLeftX, offsetTopY, w, h, true);
		}
		if (GameCanvas.isEscortStatus() && escortPoints != null) {
			drawEscort(g);
		}
	}

	/** 护送: the route over the map, its ways as lines and each point's icon by its state */
	private void drawEscort(Graphics g) {
		int w = NewEscortPoint.STANDARD_WIDTH, h = NewEscortPoint.STANDARD_HEIGHT;
		g.setColor(0xffe0a0);
		// All connection lines come first so the point icons cover their ends, and connections to
		// unknown ids are skipped.
		for (int i = 0; i < escortPoints.length; i++) {
			NewEscortPoint p = escortPoints[i];
			for (int k = 0; k < p.connectID.length; k++) {
				NewEscortPoint q = getEscortPoint(p.connectID[k]);
				if (q != null) {
					g.drawLine(p.getAbsPx(w), p.getAbsPy(h), q.getAbsPx(w), q.getAbsPy(h));
				}
			}
		}
		for (int i = 0; i < escortPoints.length; i++) {
			NewEscortPoint p = escortPoints[i];
			p.imgSet.drawHVFrame(g, p.getImageIcon(), p.getAbsPx(w), p.getAbsPy(h));
		}
	}

	public NewEscortPoint getEscortPoint(int id) {
		for (int i = 0; escortPoints != null && i < escortPoints.length; i++) {
			if (escortPoints[i].id == id) {
				return escortPoints[i];
			}
		}
		return null;
	}

	/** 护送: a tap on a point that the escort's point connects to (or any, when there is none) goes to the server. */
	public void handleEscortMouse(int x, int y) {
		for (int i = 0; escortPoints != null && i < escortPoints.length; i++) {
			NewEscortPoint p = escortPoints[i];
			// A tap hits a point within 24 px of it on both axes. Only the first hit that is a
			// valid next step is sent to the server.
			if (Math.abs(p.getAbsPx(NewEscortPoint.STANDARD_WIDTH) - x) <= TILE
					&& Math.abs(p.getAbsPy(NewEscortPoint.STANDARD_HEIGHT) - y) <= TILE && isEscortNext(p)) {
				GameWorld.doEscortMove(p);
				return;
			}
		}
	}

	private boolean isEscortNext(NewEscortPoint p) {
		// With no point chosen yet, any point may be chosen.
		if (escortPoint == null) {
			return true;
		}
		for (int i = 0; i < escortPoint.connectID.length; i++) {
			if (escortPoint.connectID[i] == p.id) {
				return true;
			}
		}
		return false;
	}

	public PlayerLayer getPlayerLayer() {
		return playerLayer;
	}
}
