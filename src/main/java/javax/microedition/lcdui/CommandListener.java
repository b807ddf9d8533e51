/*
 * Implemented by game code that reacts to Form buttons; Form calls it on the UI thread.
 */
package javax.microedition.lcdui;

/**
 * MIDP CommandListener: told which Command of which Displayable was pressed.
 */
public interface CommandListener {
	public void commandAction(Command c, Displayable d);
}
