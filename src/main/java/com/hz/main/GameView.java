/*
 * Caches "/common" image sets by id and offers shared drawing routines. The static fields load
 * several sets when the class loads, each null or empty if its files are missing, so users test
 * before drawing. drawFrameBox is what GWidget.paintBack uses for widget backgrounds; the number,
 * outline and alpha helpers are plain Graphics routines.
 */
package com.hz.main;

import com.hz.actor.NPC;
import com.hz.common.Utilities;
import com.hz.image.ImageSet;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 界面图片集缓存和公用画法(框、半透明、描边字、图片数字)
 */
public class GameView
{
	/**
	 * Declared before the image fields because static initialisers run in text order; the
	 * getImageSet calls below need the table to exist. Failed loads are not stored, so they are
	 * retried on every call.
	 */
	static Hashtable imageSets = new Hashtable();
	/** 表情图片集(/f标记) */
	public static ImageSet faceImage = getImageSet(3);
	/** 物品品质底图(/i标记的第5位) */
	public static Image[] backIcons = getFrameImages(2);
	public static Image topViewImg, bottomViewImg;
	public static int topImgHeight;
	/** 最后一次点击：位置和种类(1点中控件，0点地图) */
	public static int pointerX, pointerY, pointerKind;
	// sprites: 创建角色的人物图(东男战士、东男巫师、东女战士、东女巫师、西男..、西女..)
	public static ImageSet newCreatPlayer = getImageSet(1070), newCreatPlayer1 = getImageSet(1071),
			newCreatPlayer2 = getImageSet(1072), newCreatPlayer3 = getImageSet(1073), newCreatPlayer4 = getImageSet(1074),
			newCreatPlayer5 = getImageSet(1075), newCreatPlayer6 = getImageSet(1076), newCreatPlayer7 = getImageSet(1077);

	// world: an NPC without its sprite, a stall, a fight, the sign over an NPC that talks
	public static Image defaultNpcImg, stallImg, fightImg, npcSignImg;

	static
	{
		// Fewer than four frames leaves all four images null.
		Image[] w = getFrameImages(5);
		if (w.length > 3)
		{
			defaultNpcImg = w[0];
			stallImg = w[1];
			fightImg = w[2];
			npcSignImg = w[3];
		}
		// Missing frames leave both images null and topImgHeight 0.
		Image[] v = getFrameImages(4);
		if (v.length > 1)
		{
			topViewImg = v[0];
			bottomViewImg = v[1];
			topImgHeight = topViewImg.getHeight();
		}
	}

	/** "/common/<id>"图片集，载入一次；没有时为null */
	public static ImageSet getImageSet(int id)
	{
		Integer key = new Integer(id);
		ImageSet set = (ImageSet) imageSets.get(key);
		if (set == null)
		{
			set = ImageSet.createImageSet("/common/", (short) id);
			if (set != null)
				imageSets.put(key, set);
		}
		return set;
	}

	static Image[] getFrameImages(int id)
	{
		ImageSet set = getImageSet(id);
		return set == null ? new Image[0] : set.getFrameImages();
	}

	public static Image getBackIcon(byte index)
	{
		// The index is clamped: -3 gives the first icon, 10 with 6 icons gives the last.
		return backIcons.length == 0 ? null : backIcons[Math.max(0, Math.min(index, backIcons.length - 1))];
	}

	/** 对话标记: bobbing over an NPC that talks (not type 1 or 4) */
	public static void drawNPCSign(Graphics g, NPC npc, int x, int y)
	{
		// Sits a font height above (x, y) and bobs 2 px with isMotion.
		if (npcSignImg != null && npc.npcType != 1 && npc.npcType != 4 && npc.isEnable())
			g.drawImage(npcSignImg, x, y - Utilities.FONT_HEIGHT - 2 - GameCanvas.isMotion * 2, Graphics.BOTTOM | Graphics.HCENTER);
	}

	public static void setPointer(int x, int y, int kind)
	{
		pointerX = x;
		pointerY = y;
		pointerKind = kind;
	}

	/**
	 * 框：colors[0]填充，colors[1..]从外到内的1像素边；topLines从内边顶上往下画横线，bottomLines从底往上；
	 * corner的frame画在上两角(右边镜像)，bottomFrame画在下两角。表为null或帧为-1时不画
	 */
	public static void drawFrameBox(Graphics g, int x, int y, int w, int h, int[] colors, int[] topLines, int[] bottomLines, ImageSet corner, int frame, int bottomFrame)
	{
		// Each colours[i+1] rectangle is inset one more pixel, so only a 1 px ring of it stays
		// visible; {fill, a, b} gives n 2, ring a, ring b, then fill inset 2.
		int n = 0;
		if (colors != null && colors.length > 0)
		{
			n = colors.length - 1;
			for (int i = 0; i < n; i++)
			{
				g.setColor(colors[i + 1]);
				g.fillRect(x + i, y + i, w - 2 * i, h - 2 * i);
			}
			g.setColor(colors[0]);
			g.fillRect(x + n, y + n, w - 2 * n, h - 2 * n);
		}
		// Lines start at the top inner edge and span the inner width; bottom lines mirror them
		// upward.
		for (int i = 0; topLines != null && i < topLines.length; i++)
		{
			g.setColor(topLines[i]);
			g.drawLine(x + n, y + n + i, x + w - n - 1, y + n + i);
		}
		for (int i = 0; bottomLines != null && i < bottomLines.length; i++)
		{
			g.setColor(bottomLines[i]);
			g.drawLine(x + n, y + h - n - 1 - i, x + w - n - 1, y + h - n - 1 - i);
		}
		if (corner != null && frame >= 0)
		{
			// The left corner is drawn as is, the right one mirrored and anchored to the right
			// edge.
			corner.drawFrame(g, frame, x, y, 0, Graphics.TOP | Graphics.LEFT);
			corner.drawFrame(g, frame, x + w, y, Sprite.TRANS_MIRROR, Graphics.TOP | Graphics.RIGHT);
		}
		if (corner != null && bottomFrame >= 0)
		{
			corner.drawFrame(g, bottomFrame, x, y + h, Sprite.TRANS_MIRROR_ROT180, Graphics.BOTTOM | Graphics.LEFT);
			corner.drawFrame(g, bottomFrame, x + w, y + h, Sprite.TRANS_ROT180, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/** argb的高8位是不透明度 */
	public static void fillAlphaRect(Graphics g, int argb, int x, int y, int w, int h)
	{
		if (w <= 0 || h <= 0)
			return;
		// One row of w pixels serves every line: scanlength 0 makes drawRGB read the same row h
		// times.
		int[] row = new int[w];
		for (int i = 0; i < w; i++)
			row[i] = argb;
		g.drawRGB(row, 0, 0, x, y, w, h, true);
	}

	/** 当前颜色的圆角矩形 */
	public static void fillArcRect(Graphics g, int x, int y, int w, int h)
	{
		g.fillRoundRect(x, y, w, h, 8, 8);
	}

	/** 箭头：尖在(x, y)，底边宽w、中点baseX，dir为2时底在上方(尖朝下)，3时底在下方(尖朝上) */
	public static void fillTriangle(Graphics g, int color, int x, int y, int w, int h, int baseX, byte dir)
	{
		// Any dir other than 2 is drawn as 3.
		int by = dir == 2 ? y - h : y + h;
		g.setColor(color);
		g.fillTriangle(x, y, baseX - w / 2, by, baseX + w / 2, by);
	}

	/** 四面描边的字 */
	public static void drawBorderString(Graphics g, int border, int color, String s, int x, int y, int anchor)
	{
		// Four 1 px offsets in the border colour, then the text in its colour on top.
		g.setColor(border);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 右下阴影的字 */
	public static void drawSimpleBorderString(Graphics g, int border, int color, String s, int x, int y, int anchor)
	{
		g.setColor(border);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 图片数字：'0'..'9'为start+数字，'/'、'+'、'-'为start+10..12，字间加space */
	public static void drawImageNumber(Graphics g, ImageSet set, int start, String num, int x, int y, int space, int anchor)
	{
		if (set == null || num == null)
			return;
		int[] f = new int[num.length()];
		int w = 0, h = 0;
		for (int i = 0; i < f.length; i++)
		{
			// Characters outside "0123456789/+-" get frame -1.
			int d = "0123456789/+-".indexOf(num.charAt(i));
			f[i] = d < 0 ? -1 : start + d;
			// Spacing is added between glyphs only: "12" with 8 px glyphs and space 1 gives w 17.
			w += set.getFrameWidth(f[i]) + (i > 0 ? space : 0);
			h = Math.max(h, set.getFrameHeight(f[i]));
		}
		// The anchor is turned into a top-left corner; each glyph is then drawn bottom-left at y+h
		// so glyphs of different heights share a baseline.
		x -= (anchor & Graphics.HCENTER) != 0 ? w / 2 : (anchor & Graphics.RIGHT) != 0 ? w : 0;
		y -= (anchor & Graphics.VCENTER) != 0 ? h / 2 : (anchor & Graphics.BOTTOM) != 0 ? h : 0;
		for (int i = 0; i < f.length; i++)
		{
			set.drawFrame(g, f[i], x, y + h, 0, Graphics.BOTTOM | Graphics.LEFT);
			x += set.getFrameWidth(f[i]) + space;
		}
	}
}
