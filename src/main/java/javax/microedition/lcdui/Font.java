package javax.microedition.lcdui;

import java.util.Hashtable;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP font over an Android Paint. Besides SIZE_SMALL (12 px), SIZE_MEDIUM (14 px) and SIZE_LARGE
 * (16 px), getFont takes any other size as a pixel size (the game passes 12, 14, 16 and 20).
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static final Hashtable fonts = new Hashtable();
	private final int size;
	final Paint paint = new Paint();
	private final int ascent, descent;

	private Font(int face, int style, int size) {
		this.size = size;
		int px = size == SIZE_SMALL ? 12 : size == SIZE_MEDIUM ? 14 : size;
		paint.setAntiAlias(true);
		paint.setTextSize(px);
		paint.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT, style & 3));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = -fm.ascent;
		descent = fm.descent;
	}

	public static Font getFont(int face, int style, int size) {
		Integer key = new Integer((face << 16) | (style << 8) | size);
		Font f = (Font) fonts.get(key);
		if (f == null) {
			f = new Font(face, style, size);
			fonts.put(key, f);
		}
		return f;
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	public int getSize() {
		return size;
	}

	public int getHeight() {
		return ascent + descent;
	}

	public int getBaselinePosition() {
		return ascent;
	}

	public int charWidth(char ch) {
		return substringWidth(String.valueOf(ch), 0, 1);
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return substringWidth(new String(ch, offset, length), 0, length);
	}

	public int stringWidth(String str) {
		return substringWidth(str, 0, str.length());
	}

	public int substringWidth(String str, int offset, int len) {
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}
}
