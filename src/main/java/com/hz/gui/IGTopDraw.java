/*
 * Drawn after a container's children, so it appears above them.
 */
package com.hz.gui;

/**
 * 放在GContainer.topDrawVector里，在容器的子控件之后画
 */
public interface IGTopDraw
{
	void draw();
}
