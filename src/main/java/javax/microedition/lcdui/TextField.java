/*
 * Keeps the label, starting text, length limit and constraint until a view is built; after that,
 * getString reads the live EditText and not the stored text.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * MIDP TextField on an Android EditText (made when its Form's view is built), with a label above.
 */
public class TextField {
	public static final int ANY = 0;
	public static final int NUMERIC = 2;

	private String label;
	private String text;
	private int maxSize;
	private int constraints;
	private EditText edit;

	public TextField(String label, String text, int maxSize, int constraints) {
		this.label = label;
		// Null becomes empty, so getString never returns null before the view exists.
		this.text = text == null ? "" : text;
		this.maxSize = maxSize;
		this.constraints = constraints;
	}

	public String getString() {
		return edit == null ? text : edit.getText().toString();
	}

	View createView(Context c) {
		LinearLayout l = new LinearLayout(c);
		l.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(c);
		t.setText(label);
		l.addView(t);
		edit = new EditText(c);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		// Only NUMERIC gives a number keyboard; ANY and every other value get plain text input.
		edit.setInputType(constraints == NUMERIC ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		edit.setText(text);
		l.addView(edit);
		return l;
	}
}
