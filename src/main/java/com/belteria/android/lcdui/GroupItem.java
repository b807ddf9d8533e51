/*
 * Declares what a choice group must provide. Elements are addressed by index, each with a string,
 * an optional image and a font. Selection is available both per index and as a flags array with
 * one entry per element. The group supplies an Android View that init builds inside a parent
 * ViewGroup and dispose releases. Whether several elements may be selected at once is left to each
 * implementation.
 */
package com.belteria.android.lcdui;

import android.view.View;
import android.view.ViewGroup;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A labelled group of choices shown as an Android view (MIDP's Choice members):
 * CheckBoxGroup (any number ticked) and RadioBoxGroup (one ticked).
 */
public abstract class GroupItem {
	// the subclasses show the label themselves
	public GroupItem(String label) {
	}

	public abstract View getView();

	public abstract void init(MIDlet midlet, ViewGroup parent);

	public abstract void dispose();

	public abstract int size();

	public abstract String getString(int elementNum);

	public abstract Image getImage(int elementNum);

	public abstract int append(String stringElement, Image imageElement);

	public abstract void insert(int elementNum, String stringElement, Image imageElement);

	public abstract void delete(int elementNum);

	public abstract void deleteAll();

	public abstract void set(int elementNum, String stringElement, Image imageElement);

	public abstract boolean isSelected(int elementNum);

	public abstract int getSelectedIndex();

	public abstract int getSelectedFlags(boolean[] selectedArray);

	public abstract void setSelectedIndex(int elementNum, boolean selected);

	public abstract void setSelectedFlags(boolean[] selectedArray);

	public abstract void setFitPolicy(int fitPolicy);

	public abstract int getFitPolicy();

	public abstract void setFont(int elementNum, Font font);

	public abstract Font getFont(int elementNum);
}
