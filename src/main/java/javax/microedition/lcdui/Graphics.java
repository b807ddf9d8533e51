/*
 * Each instance wraps one draw pass on an Android canvas. The constructor saves the base state.
 * The MIDP clip rectangle is kept in fields and reapplied from that base by setClip. Colors are
 * always opaque. MIDP anchors become top-left positions or baselines through anchorX, anchorY and
 * the branch in drawString. drawRegion turns a transform into an affine matrix that flips or
 * rotates the region in place.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP drawing over an android.graphics.Canvas. The clip is kept here and applied on a fresh
 * canvas save, so setClip can widen it again.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	// transform -> {a, b, d, e} of x' = a*x + b*y, y' = d*x + e*y (Sprite.TRANS_* order)
	private static final int[][] TRANS = { { 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 },
			{ -1, 0, 0, -1 }, { 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private int saveCount;
	private int clipX, clipY, clipW, clipH;
	private int color;
	private Font font = Font.getDefaultFont();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final Rect src = new Rect(), dst = new Rect();

	Graphics(Canvas canvas, int width, int height) {
		this.canvas = canvas;
		// saveCount is the state before any clip. setClip restores to it, so a new clip replaces
		// the old one instead of intersecting it.
		saveCount = canvas.save();
		setColor(0);
		setFont(font);
		setClip(0, 0, width, height);
	}

	/** The Android canvas under this Graphics (for scaled drawing, see com.belteria.common.Tool). */
	public Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int rgb) {
		// MIDP colors carry no alpha: 0x80FF0000 is stored as 0xFF0000 and painted as 0xFFFF0000.
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font f) {
		// A null font falls back to the 14 px default.
		font = f == null ? Font.getDefaultFont() : f;
		paint.setTypeface(font.paint.getTypeface());
		paint.setTextSize(font.paint.getTextSize());
	}

	public Font getFont() {
		return font;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		// Negative sizes become 0, giving an empty clip.
		clipW = Math.max(w, 0);
		clipH = Math.max(h, 0);
		// Restoring pops the previous clip, so only the new rectangle applies.
		canvas.restoreToCount(saveCount);
		saveCount = canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public void clipRect(int x, int y, int w, int h) {
		// Intersects with the current clip: a clip of (0,0,100,100) and clipRect(50,50,100,100)
		// give (50,50,50,50).
		int x0 = Math.max(clipX, x), y0 = Math.max(clipY, y);
		setClip(x0, y0, Math.min(clipX + clipW, x + w) - x0, Math.min(clipY + clipH, y + h) - y0);
	}

	private Paint stroke() {
		paint.setStyle(Paint.Style.STROKE);
		// Width 0 is Android's one-pixel hairline.
		paint.setStrokeWidth(0);
		return paint;
	}

	private Paint fill() {
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// The +0.5 offsets centre strokes on pixels. drawPoint makes sure the end pixel, which
		// MIDP includes, is drawn.
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke());
		canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		// Zero or negative sizes draw nothing.
		if (w > 0 && h > 0)
			canvas.drawRect(x, y, x + w, y + h, fill());
	}

	public void drawRect(int x, int y, int w, int h) {
		// MIDP outlines cover w+1 by h+1 pixels, so zero width still draws a line.
		if (w >= 0 && h >= 0)
			canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, stroke());
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		// MIDP passes arc diameters and Android takes radii, so both are halved.
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, fill());
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.close();
		canvas.drawPath(p, fill());
	}

	public void drawString(String str, int x, int y, int anchor) {
		x = anchorX(x, font.stringWidth(str), anchor);
		// With ascent 13 and height 17, TOP at y=0, BOTTOM at y=17 and VCENTER at y=8 all give
		// baseline 13.
		if ((anchor & BOTTOM) != 0) {
			y -= font.getHeight() - font.getBaselinePosition();
		} else if ((anchor & VCENTER) != 0) {
			y += font.getBaselinePosition() - font.getHeight() / 2;
		} else {
			y += font.getBaselinePosition();
		}
		// Anti-aliasing is turned on only for text, then off again so shapes keep hard edges.
		paint.setAntiAlias(true);
		canvas.drawText(str, x, y, fill());
		paint.setAntiAlias(false);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// The anchor is resolved against the image's full size.
		canvas.drawBitmap(img.bitmap, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), null);
	}

	/**
	 * Draws the region (xSrc, ySrc, w, h) of img turned by a Sprite.TRANS_* transform, anchored at
	 * (xDest, yDest) by the transformed size.
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest,
			int anchor) {
		// transform must be 0..7; any other value indexes outside TRANS and throws.
		int[] t = TRANS[transform];
		// Transforms whose first entry is 0 swap the axes, so a 30x20 region takes 20x30 on
		// screen.
		int dw = t[0] == 0 ? h : w, dh = t[0] == 0 ? w : h;
		values[0] = t[0];
		values[1] = t[1];
		// The offset brings the flipped region back into positive space: with row {-1,0,0,1}, x' =
		// -x + w maps 0..w onto w..0.
		values[2] = (t[0] < 0 ? w : 0) + (t[1] < 0 ? h : 0);
		values[3] = t[2];
		values[4] = t[3];
		values[5] = (t[2] < 0 ? w : 0) + (t[3] < 0 ? h : 0);
		// values[6] and values[7] stay 0, so the matrix stays affine.
		values[8] = 1;
		matrix.setValues(values);
		// The anchor shift is applied after the flip, using the transformed size.
		matrix.postTranslate(anchorX(xDest, dw, anchor), anchorY(yDest, dh, anchor));
		// A separate save/restore keeps the matrix off later calls while leaving the clip in
		// place.
		canvas.save();
		canvas.concat(matrix);
		src.set(xSrc, ySrc, xSrc + w, ySrc + h);
		// The region is drawn at the origin in its own size, and the matrix then places it.
		dst.set(0, 0, w, h);
		canvas.drawBitmap(img.bitmap, src, dst, null);
		canvas.restore();
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		if (w <= 0 || h <= 0)
			return;
		// The pixels are copied into a packed w*h array, because scanlength can exceed w.
		int[] px = new int[w * h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int c = rgb[offset + j * scanlength + i];
				// Without processAlpha, every pixel is forced opaque.
				px[j * w + i] = processAlpha ? c : c | 0xFF000000;
			}
		Bitmap b = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(b, x, y, null);
		// The temporary bitmap is freed right after drawing.
		b.recycle();
	}

	private static int anchorX(int x, int w, int anchor) {
		// HCENTER wins over RIGHT: width 40 at x=100 gives 80. LEFT, or no horizontal flag, keeps
		// x.
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}
}
