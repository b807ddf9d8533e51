/*
 * Picks a logical game resolution from the device size and translates device coordinates into it.
 * init reads the device size from ZoomHandler and keeps its aspect ratio, fixing the shorter side
 * at 320 and raising the longer side to at least 480. It then publishes the result to GameCanvas's
 * static screen size. Subclasses create the offscreen buffer whose Graphics getGraphics returns,
 * and override paint to draw it at device size.
 */
package com.hz.zoom;

import com.hz.main.GameCanvas;
import com.hz.main.ZoomHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Zoom {
	private static final short WIDTH = 320;
	private static final short HEIGHT = 480;
	protected int zoomWidth,zoomHeight,gameWidth,gameHeight;
	protected Image buffer;
	protected Graphics bufferGraphics;
	
	/**
	 * Example: an 800x480 device gives 533x320, since 800*320/480 truncates to 533. A 320x400
	 * portrait device first gives 320x400, which is then raised to 320x480.
	 */
	public void init(){
		zoomWidth = ZoomHandler.SOURCE_WIDTH;
		zoomHeight = ZoomHandler.SOURCE_HEIGHT;
		
		if(zoomWidth > zoomHeight){
			gameHeight = WIDTH;
			gameWidth = zoomWidth * gameHeight / zoomHeight;
			if(gameWidth < HEIGHT){
				gameWidth = HEIGHT;
			}
		}else{
			gameWidth = WIDTH;
			gameHeight = zoomHeight * gameWidth / zoomWidth;
			if(gameHeight < HEIGHT){
				gameHeight = HEIGHT;
			}
		}
		GameCanvas.SCREEN_WIDTH = gameWidth;
		GameCanvas.SCREEN_HEIGHT = gameHeight;

	}
	public Graphics getGraphics(){
		return bufferGraphics;
	}
	public void paint(Graphics g){}
	/**
	 * Maps a device x to a game x. For example, with device width 480 and game width 320, x = 240
	 * gives 160. A zero device width leaves x unchanged.
	 */
	public int getZoomPointX(int x){
		int result = x;
		if(zoomWidth > 0){
			result = (gameWidth * x) / zoomWidth;   
		}
		return result;
	}
	public int getZoomPointY(int y){
		int result = y;
		if(zoomHeight > 0){
			result = (gameHeight * y) / zoomHeight;   
		}
		return result;
	}
}
