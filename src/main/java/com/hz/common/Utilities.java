/*
 * Loads game resources from the class path, draws images through bounds-checked regions and file
 * flip codes, and formats text and times for the UI. loadColorImage recolours an indexed PNG by
 * overwriting its PLTE chunk and recomputing that chunk's CRC, so the decoder accepts the changed
 * bytes. The text helpers split lines by measured width or fill %U placeholders. The time helpers
 * count down to a local millisecond time through getLeftSec.
 */
package com.hz.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 资源读取、图片绘制与文字处理
 */
public class Utilities {
	public static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16);
	public static final int FONT_HEIGHT = FONT.getHeight();
	public static final int FONT_HEIGHT_HALF = FONT_HEIGHT / 2;

	/** 游戏数据是Java资源，path以"/"开头 */
	public static InputStream getResourceAsStream(String path) {
		return Utilities.class.getResourceAsStream(path);
	}

	/** 资源的全部字节，没有时为null */
	public static byte[] getFileByte(String path) {
		InputStream in = getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			// A read error gives null, the same as a missing resource. The stream is closed in
			// finally either way.
			return null;
		} finally {
			Tool.safeCloseInputStream(in);
		}
	}

	public static Image readPNGFile(String path) {
		return loadColorImage(getFileByte(path), null);
	}

	/**
	 * .pl调色板：n个RGB三字节，按顺序替换PNG的PLTE块的前n个颜色(超出部分不用)；
	 * 非索引色PNG(没有PLTE)不变。pl为null时原样载入。失败返回null。
	 */
	public static Image loadColorImage(byte[] png, byte[] pl) {
		if (png == null) {
			return null;
		}
		try {
			if (pl != null) {
				// The palette is written into a clone, so the caller's png array is left
				// unchanged.
				png = (byte[]) png.clone();
				// Chunks start after the 8-byte PNG signature. Each chunk is a 4-byte big-endian
				// length, a 4-byte type, the data and a 4-byte CRC, hence the step of len + 12.
				for (int p = 8; p + 8 <= png.length;) {
					int len = ((png[p] & 0xff) << 24) | ((png[p + 1] & 0xff) << 16) | ((png[p + 2] & 0xff) << 8) | (png[p + 3] & 0xff);
					if (png[p + 4] == 'P' && png[p + 5] == 'L' && png[p + 6] == 'T' && png[p + 7] == 'E') {
						// The copy is limited to whole RGB triples and to the chunk length. For
						// example, a 10-byte pl writes 9 bytes, three colours.
						System.arraycopy(pl, 0, png, p + 8, Math.min(len, pl.length / 3 * 3));
						CRC32 crc = new CRC32();
						// The CRC covers the chunk type and data, len + 4 bytes. It is written
						// big-endian right after the data.
						crc.update(png, p + 4, len + 4);
						int c = (int) crc.getValue();
						int q = p + 8 + len;
						png[q] = (byte) (c >> 24);
						png[q + 1] = (byte) (c >> 16);
						png[q + 2] = (byte) (c >> 8);
						png[q + 3] = (byte) c;
						break;
					}
					// A length with the top bit set reads as negative and ends the scan, instead
					// of stepping backwards.
					if (len < 0) {
						break;
					}
					p += len + 12;
				}
			}
			// When no PLTE chunk was found, the bytes load unchanged. Any exception, including
			// indexing past a truncated chunk, gives null.
			return Image.createImage(png, 0, png.length);
		} catch (Exception e) {
			return null;
		}
	}

	public static void drawGameImage(Graphics g, Image img, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	/** transform是文件变换码(1水平翻转，2垂直翻转)，见getTranslate */
	public static void drawGameImage(Graphics g, Image img, int x, int y, int anchor, int transform) {
		if (img != null) {
			drawGameRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), getTranslate((byte) transform), x, y, anchor);
		}
	}

	/** transform是MIDP的Sprite变换；区域超出图片时不画 */
	public static void drawGameRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		// Regions outside the image are skipped here instead of being passed to drawRegion, which
		// rejects them.
		if (img == null || w <= 0 || h <= 0 || sx < 0 || sy < 0 || sx + w > img.getWidth() || sy + h > img.getHeight()) {
			return;
		}
		// A transform outside 0..7 is drawn as 0, no transform.
		g.drawRegion(img, sx, sy, w, h, transform < 0 || transform > 7 ? 0 : transform, x, y, anchor);
	}

	/** 缩略图：区域按scale缩小(取每格中心像素)后再画 */
	public static void drawThumbnail(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int scale, int x, int y, int anchor) {
		// For example, w = 64 with scale 4 gives tw = 16, sampling x at sx + 2, sx + 6, and so on.
		int tw = w / scale;
		int th = h / scale;
		if (img == null || tw <= 0 || th <= 0 || sx < 0 || sy < 0 || sx + w > img.getWidth() || sy + h > img.getHeight()) {
			return;
		}
		int[] rgb = new int[tw * th];
		for (int j = 0; j < th; j++) {
			for (int i = 0; i < tw; i++) {
				// Copies one pixel per cell, the centre of each scale-by-scale block.
				img.getRGB(rgb, j * tw + i, 1, sx + i * scale + scale / 2, sy + j * scale + scale / 2, 1, 1);
			}
		}
		// The sampled pixels keep their alpha, since createRGBImage is called with processAlpha
		// true.
		drawGameRegion(g, Image.createRGBImage(rgb, tw, th, true), 0, 0, tw, th, transform, x, y, anchor);
	}

	/** 文件变换码转MIDP变换：1水平翻转、2垂直翻转，其余与Sprite相同(5、6为旋转90、270度)；无效码为0 */
	public static byte getTranslate(byte code) {
		switch (code) {
		case 1:
			return (byte) Sprite.TRANS_MIRROR;
		case 2:
			// The file's vertical flip maps to TRANS_MIRROR_ROT180, which is a mirror flipped
			// upside down.
			return (byte) Sprite.TRANS_MIRROR_ROT180;
		default:
			return code < 0 || code > 7 ? 0 : code;
		}
	}

	/** MIDP变换t之后再水平翻转得到的变换 */
	public static int getTransfromAfterMirror(int t) {
		// For example, TRANS_NONE (0) gives TRANS_MIRROR (2), and TRANS_ROT90 (5) gives
		// TRANS_MIRROR_ROT270 (4).
		return t < 4 ? t ^ 2 : t ^ 1;
	}

	public static String manageString(String str, String value) {
		return manageString(str, new String[] { value });
	}

	/** 依次用values替换str中的每个%U；多余的%U保留 */
	public static String manageString(String str, String[] values) {
		if (str == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int from = 0;
		for (int i = 0; values != null && i < values.length; i++) {
			// Each search starts after the last replacement. For example, "%U has %U" with {"A"}
			// gives "A has %U".
			int at = str.indexOf("%U", from);
			if (at < 0) {
				break;
			}
			// A null value inserts nothing but still consumes its %U.
			sb.append(str.substring(from, at)).append(values[i] == null ? "" : values[i]);
			from = at + 2;
		}
		return sb.append(str.substring(from)).toString();
	}

	/** 按宽度逐字折行，每行至少一个字；各行首尾相接即原文 */
	public static String[] splitString(String str, Font font, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (str != null && start < str.length()) {
			int end = start + 1;
			// end only grows while the text through the next character still fits, so a line can
			// hold one character wider than width but never zero characters.
			while (end < str.length() && font.substringWidth(str, start, end + 1 - start) <= width) {
				end++;
			}
			lines.addElement(str.substring(start, end));
			start = end;
		}
		return Tool.getStringArrayByVector(lines);
	}

	/** 菜单文字的最大宽度 */
	public static int getMenuWidth(String[] menus) {
		int w = 0;
		for (int i = 0; menus != null && i < menus.length; i++) {
			if (menus[i] != null) {
				w = Math.max(w, FONT.stringWidth(menus[i]));
			}
		}
		return w;
	}

	/** 分钟数转文字：isDetail时如"1天2小时3分钟"，否则只取最大单位如"1天" */
	public static String getTimeStrByMin(int min, boolean isDetail) {
		if (min <= 0) {
			return "0分钟";
		}
		// For example, 1565 gives 1 day, 1565 / 60 % 24 = 2 hours and 1565 % 60 = 5 minutes.
		// Without isDetail only the first nonzero unit is kept, "1天".
		int[] values = { min / 1440, min / 60 % 24, min % 60 };
		String[] units = { "天", "小时", "分钟" };
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			if (values[i] > 0) {
				sb.append(values[i]).append(units[i]);
				if (!isDetail) {
					break;
				}
			}
		}
		return sb.toString();
	}

	/** 到endTime(本地毫秒时刻)剩余的时间，如"1小时2分3秒" */
	public static String getTimeStrBySec(long endTime) {
		int sec = getLeftSec(endTime);
		StringBuffer sb = new StringBuffer();
		// For example, 3725 seconds gives "1小时2分5秒". Under 60 seconds only the seconds are shown.
		if (sec >= 3600) {
			sb.append(sec / 3600).append("小时");
		}
		if (sec >= 60) {
			sb.append(sec / 60 % 60).append("分");
		}
		return sb.append(sec % 60).append("秒").toString();
	}

	/** 画到endTime(本地毫秒时刻)的倒计时"时:分:秒"，isBorder时带黑边 */
	public static void drawPlanTime(Graphics g, long endTime, int x, int y, int anchor, boolean isBorder) {
		int sec = getLeftSec(endTime);
		// Minutes and seconds are built digit by digit to keep two places each. For example, 3725
		// gives "1:02:05"; hours are not padded.
		String s = sec / 3600 + ":" + sec / 600 % 6 + sec / 60 % 10 + ":" + sec % 60 / 10 + sec % 10;
		g.setFont(FONT);
		if (isBorder) {
			// Four black copies offset by one pixel form the border under the white text.
			g.setColor(0);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x, y - 1, anchor);
			g.drawString(s, x, y + 1, anchor);
		}
		g.setColor(0xffffff);
		g.drawString(s, x, y, anchor);
	}

	private static int getLeftSec(long endTime) {
		// A time already past gives 0, never a negative count.
		long left = (endTime - System.currentTimeMillis()) / 1000;
		return left < 0 ? 0 : (int) left;
	}
}
