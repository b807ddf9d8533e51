/*
 * Carries a label from game code to a Form button. BACK and OK are the MIDP type values callers
 * pass in, but the constructor keeps only the label.
 */
package javax.microedition.lcdui;

/**
 * MIDP Command; a Form shows each as a button with its label (type and priority are not used).
 */
public class Command {
	public static final int BACK = 2;
	public static final int OK = 4;

	private String label;

	public Command(String label, int commandType, int priority) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
