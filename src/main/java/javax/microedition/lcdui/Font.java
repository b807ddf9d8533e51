/*
 * Caches fonts by style and size, each with its own anti-aliased Paint. Graphics copies the
 * typeface and text size from that Paint, and measures text through it.
 */
package javax.microedition.lcdui;

import java.util.Hashtable;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP font over an Android Paint. getFont takes the size in pixels (the game passes 12, 14, 16
 * and 20); the default font is 14 px.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;

	private static final Hashtable fonts = new Hashtable();
	final Paint paint = new Paint();
	private final int ascent, descent;

	private Font(int style, int size) {
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		// style & 3 keeps the bold (1) and italic (2) bits, which Typeface.create takes with the
		// same values.
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, style & 3));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Android gives ascent as a negative offset above the baseline, so it is negated into a
		// positive distance.
		ascent = -fm.ascent;
		descent = fm.descent;
	}

	public static Font getFont(int face, int style, int size) {
		// Style sits above bit 16 and size below it: style 1 at 12 px gives 65548. The face is not
		// part of the key.
		Integer key = new Integer((style << 16) | size);
		Font f = (Font) fonts.get(key);
		if (f == null) {
			f = new Font(style, size);
			fonts.put(key, f);
		}
		return f;
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, 14);
	}

	public int getHeight() {
		// For example, ascent 13 and descent 4 give a height of 17.
		return ascent + descent;
	}

	public int getBaselinePosition() {
		return ascent;
	}

	public int stringWidth(String str) {
		return substringWidth(str, 0, str.length());
	}

	public int substringWidth(String str, int offset, int len) {
		// Rounds up, so a measured 20.2 px counts as 21 and layouts never undercount.
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}
}
