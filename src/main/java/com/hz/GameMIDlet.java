/*
 * Starts the game as a MIDlet: the constructor publishes itself and its Display as statics, and
 * startApp creates the one GameCanvas, registers it as Tool's game listener, shows it and runs it
 * on its own thread.
 */
package com.hz;

import com.hz.main.GameCanvas;
import com.belteria.common.Tool;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 程序入口函数类
 * 
 */
public class GameMIDlet extends MIDlet {
	
	public static GameMIDlet instance;// 对主类的实例静态引用
	public static Display display;
	
	/**
	 * 系统初始化加载
	 */
	public GameMIDlet() {
		instance = this;
		display = Display.getDisplay(this);
	}
	
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

	}
	
	public void pauseApp() {

	}
	
	public void startApp() throws MIDletStateChangeException {
		// startApp runs again after each resume from pause, so this null check keeps a second
		// canvas and game thread from being created.
		if (GameCanvas.instance == null) {
			GameCanvas.instance = new GameCanvas();
			Tool.setGameListener(GameCanvas.instance);
			display.setCurrent(GameCanvas.instance);
			Thread t = new Thread(GameCanvas.instance);
			t.start();
		}
	}
}
