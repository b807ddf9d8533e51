/*
 * Loads bitmap glyph fonts from resource files and caches one PixelFont per pixel size. getFont
 * looks the size up in a shared table and, on a miss, getPixelFont reads "/common/<size>.t" into a
 * per-font map from character code to glyph bytes. Glyphs for printable ASCII are stored at half
 * the font width and all others at full width. PixelString reads these bytes row by row to draw
 * text, and clear drops every cached font together with PixelString's shared pixel buffer.
 */
package com.hz.string;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class PixelFont {
    public static final int FONT_SIZE_12 = 12;
    public static final int FONT_SIZE_16 = 16;
    public static final int FONT_SIZE_14 = 14;
    public static final int FONT_SIZE_20 = 20;

    //Loaded fonts, keyed by size
    private static Hashtable fontHash;

    //The glyph size in pixels
    private int fontWidth = 12, fontHeight = 12;

    /**
     * Bytes per glyph row for full-width and for half-width glyphs; each row starts on a byte
     * boundary.
     */
    private int bytePerRow_char, bytePerRow_en;

    public static final int START_OFFSET_EN =0x0020;//最小英文字体
    public static final int END_OFFSET_EN =0x007E; //最大英文字体

    //The hash map reference for this font
    private Hashtable reference = null;

    //The private constructor
    private PixelFont(int width, int height) {

        reference = new Hashtable();

        this.fontWidth = width;
        this.fontHeight = height;

        // Rounds up to whole bytes: width 12 gives 12/8 + 1 = 2, and the half width 6 gives 0 + 1
        // = 1, so glyphs of a 12-pixel font take 24 and 12 bytes.
        bytePerRow_char = width / 8 + (width % 8 == 0 ? 0 : 1);
        int w = width / 2;
        bytePerRow_en =  w / 8 + (w % 8 != 0 ? 1 : 0);

    }

    /**
     * Resource layout is a short count, then for each glyph a 2-byte char followed by exactly
     * enLength or charLength bytes, chosen by isEnChar, so the file must agree with the size
     * passed in. Any read error, including a short file, yields null, and both streams are closed
     * either way.
     */
    private static final PixelFont getPixelFont(String fileName, int widthTemp, int heightTemp) {

        String path = "/common/" + fileName;

        InputStream ips = Utilities.getResourceAsStream(path);
        if (ips == null) {
            return null;
        }

        //Read the items, attach to the hashcode
        DataInputStream dis = new DataInputStream(ips);
        PixelFont font = new PixelFont(widthTemp, heightTemp);

        //Initialize the data length, for performance boost
        int dt_char = font.charLength(), dt_eng = font.enLength();
        try {
            int length = dis.readShort();

            for (int i = 0; i < length; i++) {
                char ch = dis.readChar();
                Integer ord = new Integer(ch);
                byte datas[];
                if (isEnChar(ch)) {
                    datas = new byte[dt_eng];
                } else {
                    datas = new byte[dt_char];
                }

                dis.readFully(datas);

                font.reference.put(ord, datas);

            }

            return font;
        } catch (Exception e) {

            return null;

        } finally {

            Tool.safeCloseInputStream(ips);
            Tool.safeCloseInputStream(dis);
        }

    }


    public byte[] getChar(char ch) {
        if (reference == null) {
            return null;
        }
        return (byte[]) reference.get(new Integer(ch));
    }

    public int getHeight() {
        return this.fontHeight;
    }

    public int getFontWidth() {
        return this.fontWidth;
    }

    public int getBytePerRow() {

        return this.bytePerRow_char;
    }
    public int getBytePerRowEn() {

        return this.bytePerRow_en;
    }

    public int charLength() {

        return bytePerRow_char * this.fontHeight;
    }

    public  int enLength(){
        return bytePerRow_en * this.fontHeight;
    }

    public static boolean isEnChar(char c) {
        if (c >= PixelFont.START_OFFSET_EN && c <= PixelFont.END_OFFSET_EN)
            return true;
        return false;
    }

    public static PixelFont getFont() {
        return getFont(FONT_SIZE_12);
    }

    /**
     * A failed load is not cached, so a later call for the same size tries the file again.
     */
    public static PixelFont getFont(int size) {
        if (fontHash == null) {
            fontHash = new Hashtable();
        }
        PixelFont ret = (PixelFont) fontHash.get(new Integer(size));
        if (ret == null) {
            ret = getPixelFont(size + ".t", size, size);
            if (ret != null) {
                fontHash.put(new Integer(size), ret);
            }
        }
        return ret;
    }

    public static void clear() {
        if (fontHash != null) {
            fontHash.clear();
            fontHash = null;
            PixelString.RGBArray =null;
        }
    }

}
