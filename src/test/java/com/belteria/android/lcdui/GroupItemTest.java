/*
 * Shows a choice group's view in a real Activity, changes rows the way a user or code would, and
 * checks that the group's selection methods and the buttons agree both ways. setUp puts a fresh
 * Activity and Toolkit in MIDlet's static fields before each test.
 */
package com.belteria.android.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.belteria.android.MidpRunner;
import com.belteria.app.uc.R;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(MidpRunner.class)
public class GroupItemTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MIDlet.DEFAULT_ACTIVITY = activity;
		MIDlet.DEFAULT_TOOLKIT = new Toolkit(activity);
	}

	// the group's rows, as the user sees them on screen
	private ViewGroup show(GroupItem group) {
		activity.setContentView(group.getView());
		ShadowLooper.idleMainLooper();
		// Child 1 of the group's view holds the rows; idling the looper first runs what
		// setContentView queued.
		return (ViewGroup) ((ViewGroup) group.getView()).getChildAt(1);
	}

	@Test
	public void checkBoxGroupReportsTicks() {
		CheckBoxGroup group = new CheckBoxGroup("物品", new String[] { "刀", "剑", "枪" }, null);
		ViewGroup rows = show(group);
		// One row is clicked and another is set by code, and both routes must show in the group's
		// state.
		rows.getChildAt(1).performClick();
		((CompoundButton) rows.getChildAt(2)).setChecked(true);
		boolean[] flags = new boolean[3];
		// getSelectedFlags fills the array and returns how many rows are ticked: rows 1 and 2 give
		// 2.
		assertEquals(2, group.getSelectedFlags(flags));
		assertArrayEquals(new boolean[] { false, true, true }, flags);
		assertTrue(group.isSelected(2));
		// With several rows ticked, getSelectedIndex reports the first one, row 1.
		assertEquals(1, group.getSelectedIndex());
		group.setSelectedIndex(0, true);
		assertTrue(((CompoundButton) rows.getChildAt(0)).isChecked());
		// each flag sets its own box, ticks and unticks
		group.setSelectedFlags(new boolean[] { true, false, true });
		assertEquals(2, group.getSelectedFlags(flags));
		assertArrayEquals(new boolean[] { true, false, true }, flags);
		// res/values/public.xml pins the packaged ids to R.java's
		assertEquals(R.layout.midplistitem, MIDlet.DEFAULT_TOOLKIT.getResourceId("layout.midplistitem"));
	}

	@Test
	public void radioBoxGroupReportsTick() {
		RadioBoxGroup group = new RadioBoxGroup("性别", new String[] { "男", "女" }, null);
		RadioGroup rows = (RadioGroup) show(group);
		rows.getChildAt(1).performClick();
		assertEquals(1, group.getSelectedIndex());
		assertTrue(group.isSelected(1));
		assertFalse(group.isSelected(0));
		boolean[] flags = new boolean[2];
		group.getSelectedFlags(flags);
		assertArrayEquals(new boolean[] { false, true }, flags);
		// after an insert in the middle and a delete, positions and ids still agree
		group.insert(0, "无", null);
		group.delete(2);
		group.append("未知", null);
		rows.getChildAt(0).performClick();
		assertEquals(0, group.getSelectedIndex());
		rows.getChildAt(2).performClick();
		assertEquals(2, group.getSelectedIndex());
		assertFalse(group.isSelected(0));
		// Setting flags on a radio group selects the single true entry.
		group.setSelectedFlags(new boolean[] { false, true, false });
		assertTrue(group.isSelected(1));
		assertFalse(group.isSelected(2));
		// An empty group reports no selection for an empty array.
		assertEquals(0, new RadioBoxGroup("空").getSelectedFlags(new boolean[0]));
	}
}
