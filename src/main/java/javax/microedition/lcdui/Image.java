/*
 * Wraps an Android ARGB_8888 Bitmap as a MIDP image, and the factory used decides whether
 * getGraphics may draw into it. Copies of a transformed region, and images made from int arrays,
 * are drawn into a fresh bitmap through a temporary Graphics, so they follow the same drawing
 * rules as game code.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A MIDP image over an ARGB_8888 Bitmap. Only createImage(int, int) gives a mutable image
 * (white at first) that getGraphics draws into.
 */
public class Image {
	final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	public static Image createImage(int width, int height) {
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A new bitmap is fully transparent; erasing it gives the opaque white start.
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		// decodeByteArray gives null for bytes it cannot decode, and that becomes an exception
		// instead of an image with no bitmap.
		if (b == null)
			throw new IllegalArgumentException("bad image data");
		return new Image(b, false);
	}

	public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
		// Transforms 4 to 7 turn the region a quarter turn, so width and height swap: a 2x1 region
		// with transform 6 gives a 1x2 image.
		boolean swap = transform >= 4;
		Bitmap b = Bitmap.createBitmap(swap ? h : w, swap ? w : h, Bitmap.Config.ARGB_8888);
		new Graphics(new android.graphics.Canvas(b), b.getWidth(), b.getHeight()).drawRegion(src, x, y, w, h,
				transform, 0, 0, Graphics.TOP | Graphics.LEFT);
		return new Image(b, false);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The scan length equals the width, so rgb is read as packed rows from index 0 and must
		// hold at least width*height values.
		new Graphics(new android.graphics.Canvas(b), width, height).drawRGB(rgb, 0, width, 0, 0, width, height,
				processAlpha);
		return new Image(b, false);
	}

	/** The Bitmap behind this image. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public Graphics getGraphics() {
		if (!mutable)
			throw new IllegalStateException();
		return new Graphics(new android.graphics.Canvas(bitmap), getWidth(), getHeight());
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h) {
		bitmap.getPixels(rgb, offset, scanlength, x, y, w, h);
	}
}
