/*
 * Stores the map's ground as a grid of one-byte tile indices and draws it in three ways: the
 * visible window onto the screen, a single tile at a given spot, or the whole grid as a minimap.
 * Each index selects a source image, source coordinates and a transform from GameMap's parallel
 * tile tables, and index 0xff means an empty cell. fromBytes needs map.mapRows and map.mapColumns
 * set first. draw does nothing here; drawTileLayer is the method that paints tiles to the screen.
 */
package com.hz.map;

import com.hz.common.Utilities;
import com.hz.image.GameImage;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer extends MapLayer {
    /**
     * 存储地图块数据，
     */
    public byte[][] mapData;

    public TileLayer(GameMap map) {
        super(2, map);
    }

    // 绘制地图块层
    public void drawTileLayer(Graphics g, int offsetX, int offsetY, int dis) {

        if (mapData == null) {
            return;
        }

        // 地图块图片
        GameImage[] mapImages = map.mapImages;

        if (mapImages == null) {
            return;
        }

        // A negative offset keeps only its remainder, and Java's % keeps the sign, so the result
        // lies in (-TILE, 0]: with TILE 24, an offsetX of -50 starts the first visible column at
        // -2. A non-negative offset is used as is.
        int mapStartGx = map.mapStartGx, mapStartGy = map.mapStartGy,
                mapEndGx = map.mapEndGx, mapEndGy = map.mapEndGy,
                start_draw_x = offsetX < 0 ? (offsetX % GameMap.TILE) : offsetX,
                start_draw_y = offsetY < 0 ? (offsetY % GameMap.TILE) : offsetY;

        // dis is added as a vertical margin to every row.
        start_draw_y += dis;

        for (int iy = mapStartGy, drawY = start_draw_y; iy <= mapEndGy; iy++, drawY += GameMap.TILE) {

            for (int ix = mapStartGx, drawX = start_draw_x; ix <= mapEndGx; ix++, drawX += GameMap.TILE) {

                // & 0xff reads the signed byte as 0..255, and 0xff marks an empty cell.
                int tileIndex = mapData[iy][ix] & 0xff;

                if (tileIndex < 0 || tileIndex == 0xff) {
                    continue;
                }

                // 获取地图块资源ID
                int imageID = map.tileMapImgIndexs[tileIndex];

                // 获取图片资源并绘图
                Image paletteImage = mapImages[imageID].getImage();

                // 开始绘图
                if (paletteImage != null) {
                    Utilities.drawGameRegion(g, paletteImage, map.tileCoordXs[tileIndex], map.tileCoordYs[tileIndex],
                            GameMap.TILE, GameMap.TILE, map.tileTransforms[tileIndex],
                            drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    @Override
    public void draw(Graphics g, int offsetX, int offsetY, int drawWidth, int drawHeight, boolean isDrawPlayer) {
        
    }

    // 绘制指定地图块
    public boolean drawTiteObject(Graphics g, int ix, int iy, int drawX, int drawY) {
        // 如果非法区域则返回
        if (ix < 0 || ix >= map.mapColumns || iy < 0 || iy >= map.mapRows) {
            return false;
        }

        // Returns true only when a tile was actually drawn; out-of-range cells, empty cells and
        // unloaded images return false.
        int tileIndex = mapData[iy][ix] & 0xff;
        if (tileIndex < 0 || tileIndex == 0xff) {
            return false;
        }

        // 获取地图块资源ID
        int imageID = map.tileMapImgIndexs[tileIndex];

        // 获取图片资源并绘图
        Image paletteImage = map.mapImages[imageID].getImage();
        if (paletteImage == null) {
            return false;
        }

        // 开始绘图
        Utilities.drawGameRegion(g, paletteImage, map.tileCoordXs[tileIndex], map.tileCoordYs[tileIndex],
                GameMap.TILE, GameMap.TILE, map.tileTransforms[tileIndex],
                drawX, drawY, Graphics.TOP | Graphics.LEFT);

        return true;
    }

    // 读取字节之中的地图块层信息
    @Override
    public void fromBytes(DataInputStream dis) throws IOException {
        // 地图块数据
        mapData = new byte[map.mapRows][map.mapColumns];

        // Rows are read one after another, mapColumns bytes per row, so the stream must hold
        // mapRows × mapColumns bytes.
        for (int y = 0; y < map.mapRows; y++) {
            for (int x = 0; x < map.mapColumns; x++) {
                mapData[y][x] = dis.readByte();
            }
        }
    }

    @Override
    public void drawSmallMap(Graphics g) {
        if (mapData != null) {
            int W_H = 2;
            // 逐个进行微缩图绘制
            for (int iy = 0; iy < mapData.length; iy++) {
                for (int ix = 0; ix < mapData[iy].length; ix++) {
                    int tileIndex = mapData[iy][ix] & 0xff;

                    if (tileIndex < 0 || tileIndex == 0xff) {
                        continue;
                    }

                    // 获取地图块资源ID
                    int imageID = map.tileMapImgIndexs[tileIndex];

                    // 获取图片资源并绘图
                    Image paletteImage = map.mapImages[imageID].getImage();

                    // 开始绘图
                    if (paletteImage != null) {
                        // Two minimap pixels per tile, so cell (5, 3) lands at (10, 6).
                        int smaplingX = ix * W_H;
                        int smaplingY = iy * W_H;

                        Utilities.drawThumbnail(g, paletteImage, map.tileCoordXs[tileIndex],
                                map.tileCoordYs[tileIndex], GameMap.TILE, GameMap.TILE,
                                map.tileTransforms[tileIndex], 12,
                                smaplingX, smaplingY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }
}
