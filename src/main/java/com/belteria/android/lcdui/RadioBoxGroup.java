/*
 * RadioBoxGroup shows a titled, single-choice list of Android radio buttons. The constructor puts
 * a title TextView and a RadioGroup in an inflated LinearLayout, which getView returns. Each
 * element is one RadioButton child of the RadioGroup, so element numbers are child positions and
 * getRadioBox maps a position to its button. insert gives each new button a generated id, since
 * selection is read back and set through RadioGroup by id, not by position.
 */
package com.belteria.android.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class RadioBoxGroup extends GroupItem
{
	/**
	 * Set only by init.
	 */
	private MIDlet midlet;
	private RadioGroup RadioBoxList;
	private TextView titleView;
 	private int fitPolicy;
	private LinearLayout view;
	
	public RadioBoxGroup(String label)
	{
		super(label);
		RadioBoxList = new RadioGroup(MIDlet.DEFAULT_ACTIVITY);
		titleView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		titleView.setText(label);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(titleView);
		view = (LinearLayout)MIDlet.DEFAULT_TOOLKIT.inflate(MIDlet.DEFAULT_TOOLKIT.getResourceId(
				"layout.linearlayout"));
		view.addView(titleView);
		view.addView(RadioBoxList);
	}

	/**
	 * The choice value is not used, so this builds the same group as the label-only constructor.
	 */
	public RadioBoxGroup(String label, int choice)
	{
		this(label);
	}

	/**
	 * images may be null; otherwise it needs an entry for every element, because images[i] is read
	 * for each i.
	 */
	public RadioBoxGroup(String label, String elements[], Image images[])
	{
		this(label);
		for (int i = 0; i < elements.length; i++)
			if (images == null)
			{
				append(elements[i], null);
			} else
			{
				append(elements[i], images[i]);
			}

	}

	/**
	 * ViewGroup.getChildAt gives null for a position outside the children, so callers then fail
	 * with a NullPointerException.
	 */
	private RadioButton getRadioBox(int index)
	{
		return ((RadioButton) RadioBoxList.getChildAt(index));
	}

	@Override
	public int append(String stringElement, Image imageElement)
	{
		// Example: with 2 buttons the new one goes to position 2, the count becomes 3, and 2 is
		// returned.
		insert(RadioBoxList.getChildCount(), stringElement, imageElement);
		return RadioBoxList.getChildCount() - 1;
	}

	@Override
	public void delete(int elementNum)
	{
        RadioBoxList.removeViewAt(elementNum);
	}

	@Override
	public void deleteAll()
	{
		RadioBoxList.removeAllViews();
	}

	@Override
	public void dispose()
	{
		
	}

	@Override
	public int getFitPolicy()
	{
		return fitPolicy;
	}

	@Override
	public Font getFont(int itemNum)
	{
		return null;
	}

	@Override
	public Image getImage(int elementNum)
	{
		return null;
	}

	@Override
	public int getSelectedFlags(boolean selectedArray[])
	{
		// Only the selected entry is set to true; the other entries keep whatever the caller
		// passed in. The result is 1 or 0 selected.
		int index = getSelectedIndex();
		if (index >= 0)
			selectedArray[index] = true;
		return index >= 0 ? 1 : 0;
	}

	@Override
	public int getSelectedIndex()
	{
		// The checked button's position. RadioGroup gives -1 when none is checked, and so does this.
		return RadioBoxList.indexOfChild(RadioBoxList.findViewById(RadioBoxList.getCheckedRadioButtonId()));
	}

	@Override
	public String getString(int elementNum)
	{
		return getRadioBox(elementNum).getText().toString();
	}

	/**
	 * Return the view that displays the radio box group.
	 */
	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public void init(MIDlet midlet, ViewGroup parent)
	{
		this.midlet = midlet;
		midlet.getActivity();
		Toolkit tk = midlet.getToolkit();
		tk.inflate(tk.getResourceId("layout.midpform"));

	}
	
	@Override
	public void insert(int elementNum, String stringElement, Image imageElement)
	{
		// A position equal to the child count is allowed and appends at the end.
		if (elementNum < 0 || elementNum > RadioBoxList.getChildCount())
			throw new IndexOutOfBoundsException();
		if (stringElement == null)
			throw new NullPointerException();
		else
		{
			RadioButton rbox = new RadioButton(MIDlet.DEFAULT_ACTIVITY);
			// A fresh id, unique after deletes and inserts, for check() and getCheckedRadioButtonId().
			rbox.setId(View.generateViewId());
			rbox.setText(stringElement);
			RadioBoxList.addView(rbox, elementNum, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(rbox);
			// the first button added becomes the checked one
			if(RadioBoxList.getChildCount()==1)
				setSelectedIndex(0, true);
			return;
		}
	}

	@Override
	public boolean isSelected(int elementNum)
	{
		return getRadioBox(elementNum).isChecked();
	}

	@Override
	public void set(int elementNum, String stringElement, Image imageElement)
	{
		getRadioBox(elementNum).setText(stringElement);
	}

	/* (non-Javadoc)
	 * @see com.belteria.android.lcdui.GroupItem#setFitPolicy(int)
	 */
	@Override
	public void setFitPolicy(int fitPolicy)
	{
		this.fitPolicy = fitPolicy;
	}

	@Override
	public void setFont(int elementNum, Font font)
	{
		
	}

	@Override
	public void setSelectedFlags(boolean selectedArray[])
	{
		// Defaults to 0 when no flag is true. Otherwise the first true flag wins. The button at
		// that position is checked by its id.
		int selectedIndex = 0;
		for (int k = 0; k < selectedArray.length; k++)
			if (selectedArray[k])
			{
				selectedIndex = k;
				break;
			}
		// Example: flags {false, true, false} with 2 buttons check button 1. All-false flags check
		// button 0, and a first true flag beyond the last button leaves the selection as it was.
		if (selectedIndex < RadioBoxList.getChildCount())
			RadioBoxList.check(getRadioBox(selectedIndex).getId());
	}

	@Override
	public void setSelectedIndex(int elementNum, boolean selected)
	{
		// A false value does nothing; a button is unchecked only when another one is checked.
		if (selected)
			RadioBoxList.check(getRadioBox(elementNum).getId());
	}

	@Override
	public int size()
	{
		// Counts the RadioGroup's children, which are exactly the inserted buttons.
		return RadioBoxList.getChildCount();
	}
}
