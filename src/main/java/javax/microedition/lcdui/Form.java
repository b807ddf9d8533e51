/*
 * Collects a title, an ordered list of items and the commands, then builds a vertical LinearLayout
 * the first time getView is called. Text fields and strings stack under the title, and a row of
 * buttons comes last. Because the layout is cached, anything appended or added after the first
 * getView is not shown.
 */
package javax.microedition.lcdui;

import java.util.Vector;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * MIDP Form on Android views: the title, the appended text fields and strings top to bottom, then
 * one button per Command; a button press calls the CommandListener (on the UI thread).
 */
public class Form extends Displayable {
	private String title;
	/**
	 * Holds TextField and String entries in the order they were appended.
	 */
	private Vector items = new Vector();
	private Vector commands = new Vector();
	private CommandListener listener;
	private LinearLayout view;

	public Form(String title) {
		this.title = title;
	}

	public int append(TextField item) {
		items.addElement(item);
		// Returns the index of the new item within items.
		return items.size() - 1;
	}

	public int append(String str) {
		items.addElement(str);
		return items.size() - 1;
	}

	public void addCommand(Command cmd) {
		commands.addElement(cmd);
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	public View getView() {
		// Built once; later calls return the same view.
		if (view == null) {
			Context c = MIDlet.DEFAULT_ACTIVITY;
			view = new LinearLayout(c);
			view.setOrientation(LinearLayout.VERTICAL);
			addText(c, title);
			for (int i = 0; i < items.size(); i++) {
				Object o = items.elementAt(i);
				if (o instanceof TextField) {
					view.addView(((TextField) o).createView(c));
				} else {
					addText(c, (String) o);
				}
			}
			// The default horizontal orientation lays the buttons out side by side under the
			// items.
			LinearLayout bar = new LinearLayout(c);
			for (int i = 0; i < commands.size(); i++) {
				// A final copy per pass lets each click listener report its own command.
				final Command cmd = (Command) commands.elementAt(i);
				Button b = new Button(c);
				b.setText(cmd.getLabel());
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// listener is read at click time, so setting it after the form is shown
						// still takes effect.
						if (listener != null) {
							listener.commandAction(cmd, Form.this);
						}
					}
				});
				bar.addView(b);
			}
			view.addView(bar);
		}
		return view;
	}

	private void addText(Context c, String s) {
		TextView t = new TextView(c);
		t.setText(s);
		// Appends into view, so it is called only from getView after the layout exists.
		view.addView(t);
	}
}
