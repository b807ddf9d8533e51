package com.belteria.android.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belteria.app.uc.R;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * <P>
 * <B>Description : </B><BR>
 * Implement a group of elements which can be checked or unchecked.It has CheckBox
 * at the left of any element so you can checked or unchecked a element.<BR>
 * Also includes a label which may optionally used to label the group of user interface elements.<BR>
 * 
 * </P>
 *
 * <P><B>See Also: </B>{@link GroupItem},{@link javax.microedition.lcdui.Item}, {@link javax.microedition.lcdui.List},
 * {@link javax.microedition.lcdui.TextField},</P>
 *
 */
public class CheckBoxGroup extends GroupItem
{
	/**
	 * Each element is a CheckBox view stored directly in the adapter. numOfItems counts elements
	 * separately from the adapter, so every insert and delete updates both.
	 */
	private MIDlet midlet;
	private int numOfItems;
	private int highlightedItemIndex;
	private ListView listView;
	private ArrayAdapter checkBoxAdpt;
	private TextView titleView;
 	private int fitPolicy;
	private LinearLayout view;

	public CheckBoxGroup(String label)
	{
		super(label);
		numOfItems = 0;
		highlightedItemIndex = -1;
		listView = new ListView(MIDlet.DEFAULT_ACTIVITY);
		// The adapter holds the CheckBox views themselves and getView hands back the stored view
		// without reusing convertView, so each row keeps its own text and checked state.
		checkBoxAdpt = new ArrayAdapter(MIDlet.DEFAULT_ACTIVITY,
				R.layout.midplistitem){
			// each item is already its own CheckBox view
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return (View)(getItem(position));
			}
		};
		listView.setAdapter(checkBoxAdpt);
		titleView = new TextView(MIDlet.DEFAULT_ACTIVITY);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(titleView);
		view = (LinearLayout)MIDlet.DEFAULT_TOOLKIT.inflate(MIDlet.DEFAULT_TOOLKIT.getResourceId(
				"layout.linearlayout"));

		titleView.setText(label);
		
		// The title is added before the list so the label sits above the elements.
		view.addView(titleView);
		view.addView(listView);
	}

	public CheckBoxGroup(String label, String[] elements, Image[] images)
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

	@Override
	public int append(String stringElement, Image imageElement)
	{
		// Appending is an insert at the current end. With 3 elements it inserts at 3 and returns
		// 3, the new last index.
		insert(numOfItems, stringElement, imageElement);
		return numOfItems - 1;
	}

	@Override
	public void delete(int elementNum)
	{
		checkBoxAdpt.remove(checkBoxAdpt.getItem(elementNum));
		numOfItems--;
		// Redraw the list after removing the row.
		checkBoxAdpt.notifyDataSetChanged();
	}

	@Override
	public void deleteAll()
	{
		// Reset the count and the highlighted index together with clearing the adapter, so an
		// empty group starts from the same state as a new one.
		numOfItems = 0;
		highlightedItemIndex = -1;
		checkBoxAdpt.clear();
		checkBoxAdpt.notifyDataSetChanged();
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

	/**
	 * @throws NullPointerException
	 *             - if selectedArray is null
	 * @throws IllegalArgumentException
	 *             - in case selectedArray is smaller in size the number of
	 *             elements are in list. 
	 */
	@Override
	public int getSelectedFlags(boolean selectedArray[])
	{
		if (selectedArray == null)
			throw new NullPointerException();
		if (selectedArray.length < numOfItems)
			throw new IllegalArgumentException();
		int numOfSelected = 0;
		// Positions past the last element are set to false, so an array longer than the group
		// comes back with only real elements flagged. The result counts checked elements only.
		for (int i = 0; i < selectedArray.length; i++)
		{
			boolean checked = false;
			if (i < numOfItems)
				checked = ((CheckBox) checkBoxAdpt.getItem(i)).isChecked();
			selectedArray[i] = checked;
			if (selectedArray[i])
				numOfSelected++;
		}

		return numOfSelected;
	}

	/**
	 * Return the view that displays the check box group.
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
		// elementNum equal to the count is allowed and means insert at the end.
		if ((elementNum < 0) || (elementNum > numOfItems))
			throw new IndexOutOfBoundsException();
		if (stringElement == null)
			throw new NullPointerException();
		else
		{
			CheckBox checkBox = new CheckBox(MIDlet.DEFAULT_ACTIVITY);
			checkBox.setText(stringElement);
			checkBoxAdpt.insert(checkBox, elementNum);
			numOfItems++;
			checkBoxAdpt.notifyDataSetChanged();
			return;
		}
	}

	/* (non-Javadoc)
	 * @see com.belteria.android.lcdui.GroupItem#isSelected(int)
	 */
	@Override
	public boolean isSelected(int elementNum)
	{
		return ((CheckBox) checkBoxAdpt.getItem(elementNum)).isChecked();
	}

	@Override
	public void set(int elementNum, String stringElement, Image imageElement)
	{
		((CheckBox) checkBoxAdpt.getItem(elementNum)).setText(stringElement);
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
		if (selectedArray == null)
			throw new NullPointerException();
		if (selectedArray.length < numOfItems)
			throw new IllegalArgumentException();
		// Each element is checked or unchecked as its flag says.
		for (int k = 0; k < numOfItems; k++)
			setSelectedIndex(k, selectedArray[k]);
	}

	@Override
	public void setSelectedIndex(int elementNum, boolean selected)
	{
		((CheckBox) checkBoxAdpt.getItem(elementNum)).setChecked(selected);
	}

	@Override
	public int size()
	{
		// The size is read from the adapter.
		return checkBoxAdpt.getCount();
	}

	@Override
	public int getSelectedIndex()
	{
		// Returns the lowest checked index, or -1 when nothing is checked or the group is empty.
		for (int k = 0; k < numOfItems; k++)
		{
			if (((CheckBox) checkBoxAdpt.getItem(k)).isChecked())
				return k;
		}

		return -1;
	}

	@Override
	public String getString(int elementNum)
	{
		return ((CheckBox) checkBoxAdpt.getItem(elementNum)).getText()
				.toString();
	}
}
