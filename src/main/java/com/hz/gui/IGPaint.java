/*
 * Implemented by widgets that draw themselves; GWidget.paintTree calls paint.
 */
package com.hz.gui;

/**
 * 能画自己的控件：画在GameCanvas.g上，先设自己的裁剪区，画完恢复全屏裁剪
 */
public interface IGPaint
{
	void paint();
}
