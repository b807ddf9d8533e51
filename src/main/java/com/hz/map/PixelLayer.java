/*
 * Holds map images placed freely by pixel position and draws them in three ways: culled onto the
 * screen, into one strip of a scroll buffer that wraps around, or as a minimap. fromBytes fills
 * four parallel arrays with one index per object. Each draw method walks those arrays together and
 * skips entries whose image index is negative or whose image in map.mapImages is not loaded.
 * fromBytes must run before draw, drawColObject and drawRowObject, because they read
 * imagesIndex.length without a null check; only drawSmallMap checks for null.
 */
package com.hz.map;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameView;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PixelLayer extends MapLayer {
    /**
     * Map pixel x of each object's top-left corner; xs, ys, imagesIndex and transforms share
     * indices and have equal length after fromBytes.
     */
    public short[] xs = null;

    public short[] ys = null;

    /**
     * Index into map.mapImages for each object; negative entries are skipped by every draw method.
     */
    public short[] imagesIndex = null;

    /**
     * Transform code passed unchanged to Utilities.drawGameRegion and Utilities.drawThumbnail.
     */
    public byte[] transforms = null;


    public PixelLayer(GameMap map) {
        super(3, map);
    }

    @Override
    public void draw(Graphics g, int offsetX, int offsetY, int drawWidth, int drawHeight, boolean isDrawPlayer) {
        // Screen rectangle used for culling; when players are drawn, its top moves down by
        // GameView.topImgHeight, so objects lying wholly under that band are skipped.
        int top = 0, left = 0;
        if (isDrawPlayer)
            top += GameView.topImgHeight;
        int bottom = top + drawHeight, right = left + drawWidth;

        for (int i = 0; i < imagesIndex.length; i++) {
            int imageIndex = imagesIndex[i];
            if (imageIndex >= 0) {
                Image image = map.mapImages[imageIndex].getImage();
                if (image != null) {

                    // Map pixel position plus the camera offset gives the screen position.
                    int drawX = xs[i] + offsetX;
                    int drawY = ys[i] + offsetY;
                    int imageWidth = image.getWidth();
                    int imageHeight = image.getHeight();

                    // 如果不能位于绘图区域内
                    if (drawX + imageWidth <= left ||
                            drawX >= right ||
                            drawY + imageHeight <= top ||
                            drawY >= bottom)
                        continue;

                    Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Draws the objects that overlap one TILE-wide column of a scroll buffer that wraps
     * vertically. (bufferX, bufferY) is where map point (mapX, mapY) sits in the buffer. Buffer
     * rows above bufferY hold the map continued past the buffer's bottom edge. The caller's clip
     * is saved first and restored after each clipped draw; clipRect intersects with it rather than
     * replacing it.
     */
    public void drawColObject(Graphics g, int bufferX, int bufferY, int bufferHeight, int mapX, int mapY) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // leaveHeight is the buffer space from bufferY down to the bottom, so bufferBottomY works
        // out to bufferHeight itself.
        int leaveHeight = bufferHeight - bufferY;
        int bufferBottomY = bufferY + leaveHeight;
        for (int i = 0; i < imagesIndex.length; i++) {
            int imageIndex = imagesIndex[i];
            if (imageIndex >= 0) {
                Image image = map.mapImages[imageIndex].getImage();
                if (image != null) {

                    int imageBufferX = xs[i] - mapX, imageBufferY = ys[i] - mapY;
                    int imageWidth = image.getWidth(), imageHeight = image.getHeight();
                    int drawX = bufferX + imageBufferX, drawY = bufferY + imageBufferY;
                    int drawBottomY = drawY + imageHeight;

                    // 如果不与Col绘图区域相交则直接忽略
                    if (drawX + imageWidth <= bufferX ||
                            drawX >= bufferX + GameMap.TILE ||
                            drawBottomY <= bufferY ||
                            drawY >= bufferY + bufferHeight) {
                        continue;
                    }

                    // An object starting above bufferY is clipped to rows bufferY through
                    // bufferHeight-1, so its upper part does not spill into the wrapped area
                    // above.
                    if (drawY < bufferY) {
                        //如果在缓冲顶端，则进行裁剪绘制
                        g.clipRect(clipX, bufferY, clipW, leaveHeight);
                        Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(clipX, clipY, clipW, clipH);
                    } else if (drawY < bufferBottomY) {
                        //对象位于缓冲内则直接绘制
                        Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    }

                    // 如果在缓冲底部，则进行裁剪绘制；不能在地图顶端
                    if (drawBottomY > bufferBottomY && bufferY > 0) {
                        // Example: with bufferHeight 200, bufferY 50, drawY 180 and height 40, the
                        // object is drawn at 180 and 20 rows overflow; it is redrawn at -20 with
                        // clip rows -20..49, which puts those 20 rows at the top of the buffer.
                        // When bufferY is 0 there is no wrapped area, so this step is skipped.
                        drawY -= bufferHeight;
                        g.clipRect(clipX, drawY, clipW, bufferY - drawY);
                        Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(clipX, clipY, clipW, clipH);
                    }
                }
            }
        }
    }

    /**
     * Horizontal counterpart of drawColObject for one TILE-high row strip of a buffer that wraps
     * horizontally. bufferRightX equals bufferWidth, and any part past the right edge is redrawn
     * bufferWidth further left, clipped to the columns left of bufferX.
     */
    public void drawRowObject(Graphics g, int bufferX, int bufferY, int bufferWidth, int mapX, int mapY) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        int leaveWidth = bufferWidth - bufferX;
        int bufferRightX = bufferX + leaveWidth;
        for (int i = 0; i < imagesIndex.length; i++) {
            int imageIndex = imagesIndex[i];
            if (imageIndex >= 0) {
                Image image = map.mapImages[imageIndex].getImage();
                if (image != null) {

                    int imageBufferX = xs[i] - mapX, imageBufferY = ys[i] - mapY;
                    int imageWidth = image.getWidth(), imageHeight = image.getHeight();
                    int drawX = bufferX + imageBufferX, drawY = bufferY + imageBufferY;
                    int drawRightX = drawX + imageWidth;

                    // 如果不与Row绘图区域相交则直接忽略
                    if (drawY + imageHeight <= bufferY ||
                            drawY >= bufferY + GameMap.TILE ||
                            drawRightX <= bufferX ||
                            drawX >= bufferX + bufferWidth) {
                        continue;
                    }

                    if (drawX < bufferX) {
                        //如果在缓冲左端，则进行裁剪绘制
                        g.clipRect(bufferX, clipY, leaveWidth, clipH);
                        Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(clipX, clipY, clipW, clipH);
                    } else if (drawX < bufferRightX) {
                        //对象位于缓冲内则直接绘制
                        Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    }

                    // 如果在缓冲右端，则进行裁剪绘制；当然不能在地图左端
                    if (drawRightX > bufferRightX && bufferX > 0) {
                        // Shifting by the buffer width puts the overflowing part into the wrapped
                        // columns left of bufferX; this is skipped when bufferX is 0.
                        drawX -= bufferWidth;
                        g.clipRect(drawX, clipY, bufferX - drawX, clipH);
                        Utilities.drawGameRegion(g, image, 0, 0, imageWidth, imageHeight, transforms[i], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(clipX, clipY, clipW, clipH);
                    }
                }
            }
        }
    }

    @Override
    public void fromBytes(DataInputStream dis) throws IOException {
        // Record layout: a short count, then for each object a short x, a short y, an image-index
        // byte widened by Tool.byte2short, and a transform byte; the reads must stay in this
        // order.
        int size = dis.readShort();
        xs = new short[size];
        ys = new short[size];
        imagesIndex = new short[size];
        transforms = new byte[size];

        for (int i = 0; i < size; i++) {
            xs[i] = dis.readShort();
            ys[i] = dis.readShort();
            imagesIndex[i] = Tool.byte2short(dis.readByte());
            transforms[i] = dis.readByte();
        }
    }

    @Override
    public void drawSmallMap(Graphics g) {
        if (imagesIndex != null && imagesIndex.length > 0) {
            int W_H = 2;
            for (int i = 0; i < imagesIndex.length; i++) {
                int imageIndex = imagesIndex[i];
                if (imageIndex >= 0) {
                    Image image = map.mapImages[imageIndex].getImage();
                    if (image != null) {
                        // Each object snaps to its tile cell at two minimap pixels per tile, so an
                        // object in tile column 5 lands at minimap x 10 whatever its offset within
                        // that tile.
                        int smaplingX = xs[i] / GameMap.TILE * W_H;
                        int smaplingY = ys[i] / GameMap.TILE * W_H;

                        Utilities.drawThumbnail(g, image, 0, 0,
                                image.getWidth(), image.getHeight(),
                                transforms[i], 12,
                                smaplingX, smaplingY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }
}
