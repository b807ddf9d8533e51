/*
 * Checked exception that startApp and destroyApp declare, for refusing a state change.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
