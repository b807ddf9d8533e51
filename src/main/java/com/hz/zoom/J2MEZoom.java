/*
 * Scales the offscreen game image to the device size by hand, using nearest-neighbour lookup
 * tables built once in init. paint reads the buffer's pixels, fills each destination row through
 * tabX and tabY, and draws the result with drawRGB. init must run first, since it allocates the
 * tables and pixel arrays.
 */
package com.hz.zoom;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class J2MEZoom extends Zoom{
	/**
	 * Pixel arrays sized to the game and zoom dimensions, reused every frame.
	 */
	int[] srcBuf,desBuf;
	int[] tabX;
	int[] tabY;
	
	public void init(){
		super.init();
		initZoom(zoomWidth, zoomHeight, gameWidth, gameHeight);
		buffer = Image.createImage(gameWidth,gameHeight);
		bufferGraphics = buffer.getGraphics();
		
	}
	/**
	 * Builds tabX and tabY, which give the source column and row to sample for each destination
	 * column and row. Each axis steps an error accumulator over the larger of the two lengths, and
	 * a later step for the same destination index overwrites an earlier one. For example, 4 source
	 * rows onto 2 destination rows gives tabY = {1, 3}.
	 */
	private final void initZoom(int desw, int desh, int srcw, int srch) {
		int tems,temd,sb,db;
		tabX = new int[desw] ;
		tabY = new int[desh] ;
		int w=desw;
		int h=desh;
		desBuf = new int[w * h];
		srcBuf = new int[srcw * srch];
		sb=0;
		db=0;
		tems=0;
		temd=0;
		int i;
		int distance;
		if(srch>desh){
			distance = srch;
		}else{
			distance = desh;
		}
		for (i=0;i<=distance;i++) {
			tabY[db] = sb;
			tems+=srch;
			temd+=desh;
			if (tems>distance) {
				tems-=distance;
				sb++;
			}
			if (temd>distance) {
				temd-=distance;
				db++;
			}
		}
		sb=0;
		db=0;
		tems=0;
		temd=0;
		if(srcw>desw){
			distance = srcw;
		}else{
			distance = desw;
		}
		for (i=0;i<=distance;i++) {
			tabX[db] = sb;
			tems+=srcw;
			temd+=desw;
			if (tems>distance) {
				tems-=distance;
				sb++;
			}
			if (temd>distance) {
				temd-=distance;
				db++;
			}
		}
	}
	public void paint(Graphics g){
		if(buffer != null){
			int srcw = gameWidth;
			int srch = gameHeight;
			int desw = zoomWidth;
			int desh = zoomHeight;
			// Copies the current game frame into srcBuf with scanline length srcw, so source pixel
			// (x, y) sits at srcw * y + x.
			buffer.getRGB(srcBuf , 0, srcw, 0, 0, srcw, srch); 
			int i, j,  temp;
			int dx = 0;
			int dy = 0;
			int sy = 0;
			int oldy = -1;
			for (i = 0; i < desh; i ++) {
				if (oldy!=tabY[i]) {
					sy = srcw * tabY[i];
					dx = 0;
					for (j = 0; j < desw; j++) {
						temp = tabX[j];
						desBuf[dy + dx] = srcBuf[sy + temp];
						dx++;
					}
				} else {
					// same source row as the previous line: copy it
					System.arraycopy(desBuf, dy - desw, desBuf, dy, desw);
				}
				oldy = tabY[i];
				dy += desw;
			}
			// Draws with alpha processing on, so transparent pixels in the buffer stay
			// transparent.
			g.drawRGB(desBuf, 0, desw, 0, 0, desw, desh, true);
		}
	}
}
