/*
 * Renders the game at its logical size into an offscreen image. On paint it hands that image to
 * Tool.drawZoomImage to be drawn at the device zoom size.
 */
package com.hz.zoom;

import com.belteria.common.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AndroidZoom extends Zoom {
	public void init(){
		super.init();
		buffer = Image.createImage(gameWidth,gameHeight);
		bufferGraphics = buffer.getGraphics();
		
	}
	public void paint(Graphics g){
		Tool.drawZoomImage(g, buffer, zoomWidth, zoomHeight,false);
	}
}
