/*
 * Gives the MIDP layer access to the activity Context: resources looked up by "type.name" strings,
 * layouts inflated without a parent, and the default typeface for text views.
 */
package com.belteria.android.lcdui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Android resources and views for the MIDP layer (MIDlet.DEFAULT_TOOLKIT).
 */
public class Toolkit {
	private final Context context;

	public Toolkit(Context context) {
		this.context = context;
	}

	/** "layout.midpform" -> R.layout.midpform of the app. */
	public int getResourceId(String name) {
		// The text before the first dot is the resource type and the rest is the name. A name with
		// no dot throws, because substring(0, -1) is invalid. getIdentifier returns 0 when nothing
		// matches.
		int dot = name.indexOf('.');
		return context.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot),
				context.getPackageName());
	}

	public View inflate(int resId) {
		return LayoutInflater.from(context).inflate(resId, null);
	}

	public void setDefualTypeface(TextView view) {
		view.setTypeface(Typeface.DEFAULT);
	}
}
