/*
 * Supplies the only storage root for building FileConnection URLs: the Android activity's private
 * files directory.
 */
package javax.microedition.io.file;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * One root: the app's own files folder. A root is a path without its leading '/', so
 * "file:///" + root + name is that file's URL.
 */
public class FileSystemRegistry {
	public static Enumeration listRoots() {
		Vector v = new Vector();
		// substring(1) drops the leading '/' and a '/' is added, so "/a/files" becomes "a/files/".
		// MIDlet.DEFAULT_ACTIVITY must be set before this call.
		v.addElement(MIDlet.DEFAULT_ACTIVITY.getFilesDir().getAbsolutePath().substring(1) + "/");
		return v.elements();
	}
}
