/*
 * Draws text from PixelFont glyph bitmaps and wraps plain strings into lines of such text. The
 * constructor resolves each character to its glyph bytes once and sums the drawn width. draw then
 * copies every glyph side by side into the shared RGBArray and paints the whole string with one
 * drawRGB call, with unset pixels fully transparent. The border variants call draw several times
 * at offsets, and the last call lands on top; splite wraps greedily by glyph width before any
 * drawing.
 */
package com.hz.string;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * Class PixelString: draws pixel based string
 */
public class PixelString {

    /**
     * Pixel buffer shared by every PixelString; draw replaces it only when a larger one is needed,
     * and PixelFont.clear sets it to null.
     */
    public static int[] RGBArray;

    public static final int [] latticeColorTable ={
        0xffffebb5,  0xffffebb5,  0xffffebb5,
        0xffe7be84,  0xffe7be84,  0xffe7be84,
        0xffd68e31,  0xffd68e31,  0xffd68e31,
        0xffd68e31,  0xffd68e31,  0xffd68e31
    };


    //The font used for this string
    private PixelFont font;

    //datas
    private byte datas[][];

    /**
     * Sum of the widths of the characters that have a glyph; used for alignment and as the row
     * stride of RGBArray.
     */
    private int width;

    //Builds the glyph data and the total width
    public PixelString(String str, PixelFont font) {
        this.font = font;
        if (str != null) {
            datas = new byte[str.length()][];

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                datas[i] = font.getChar(c);
                int charWidth = font.getFontWidth();

                // Half-width chars add half the font width. A char with no glyph is not drawn and
                // adds nothing.
                if (PixelFont.isEnChar(c)) {
                    charWidth = charWidth / 2;
                }
                if (datas[i] != null) {
                    width += charWidth;
                }
            }

        }
    }

    //Splite string
    public static PixelString[] splite(String string, int _width, PixelFont font1) {

        // Greedy wrap: a char joins the current line if it still fits, otherwise the line is
        // closed and the char opens the next. With _width 24 and a 12-pixel font, "ab" uses 6 + 6
        // = 12, a full-width char brings it to 24 and still fits, and any further char starts a
        // new line. Widths here count every char, even one with no glyph. A null string gives null
        // and an empty one an empty array.
        if (string != null) {
            Vector v = new Vector();
            StringBuffer temp = new StringBuffer();
            int width = 0;
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);

                int charWidth = font1.getFontWidth();
                if (PixelFont.isEnChar(c)) {
                    charWidth = charWidth / 2;
                }

                if (width + charWidth > _width) {
                    //if width is greater than line width, then start next line
                    v.addElement(new PixelString(temp.toString(), font1));
                    temp.delete(0, temp.length());
                    temp.append(c);
                    width = charWidth;
                } else {
                    temp.append(c);
                    width = width + charWidth;
                }
            }

            if (temp.length() > 0) {
                v.addElement(new PixelString(temp.toString(), font1));
            }

            //Change into string arrays
            PixelString[] result = new PixelString[v.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (PixelString) v.elementAt(i);
            }

            return result;
        }

        return null;
    }

    /*
     * Draw the border string
     */
    public void drawBorderString(Graphics g, int borderColor, int centerColor, int x, int y, int hAlign, int[] lineColors) {
        // Four copies in the border color go one pixel left, right, below and above (x+1, y+1),
        // then the center copy is drawn last so it covers the outline.
        if (datas != null) {
            int x1 = x + 1;
            int y1 = y + 1;
            draw(g, x1 - 1, y1, hAlign, borderColor);
            draw(g, x1 + 1, y1, hAlign, borderColor);
            draw(g, x1, y1 + 1, hAlign, borderColor);
            draw(g, x1, y1 - 1, hAlign, borderColor);
            draw(g, x1, y1, hAlign, centerColor, lineColors);
        }
    }

    /**
     * Shadow variant: one border-colored copy one pixel down and right of the text, then the text
     * over it.
     */
    public void drawSimpleBorderString(Graphics g, int borderColor, int centerColor, int x, int y, int hAlign, int[] lineColors) {
        if (datas != null) {
            int x1 = x + 1;
            int y1 = y + 1;
            draw(g, x1 + 1, y1 + 1, hAlign, borderColor);
            draw(g, x1, y1, hAlign, centerColor, lineColors);
        }
    }

    public void draw(Graphics g, int x, int y, int hAlign, int color) {
        draw(g, x, y, hAlign, color, null);
    }

    /**
     * Draws one glyph as horizontal lines. Each row is scanned bit by bit, most significant bit
     * first, and each run of set bits becomes one drawLine. A row byte 0x70 sets columns 1 to 3,
     * so at column 4 the run of 3 is drawn from x+1 to x+3. Returns the advance width, which is
     * half the font width for half-width glyphs, or 0 for a null glyph.
     */
    private final int drawLattle(Graphics g, byte[] data, int x, int y, int hAlign, int[] lineColors, boolean isEn) {
        if (data != null) {
            int fontWidth = font.getFontWidth();
            int height = font.getHeight();
            int byteOfRow;
            if (isEn) {
                fontWidth = fontWidth >> 1;
                byteOfRow = font.getBytePerRowEn();

            } else {
                byteOfRow = font.getBytePerRow();
            }

            if ((hAlign & Graphics.RIGHT) != 0) {
                x -= fontWidth;
            } else if ((hAlign & Graphics.HCENTER) != 0) {
                x -= fontWidth >> 1;
            }
            if ((hAlign & Graphics.BOTTOM) != 0) {
                y -= height;
            } else if ((hAlign & Graphics.VCENTER) != 0) {
                y -= height >> 1;
            }

            int tempLength = 0;
            for (int row = 0; row < height; row++) {
                if (lineColors != null && row < lineColors.length) {
                    g.setColor(lineColors[row]);
                }


                int trueRow = y + row;
                int rootPost = row * byteOfRow;

                for (int col = 0; col < fontWidth; col++) {
                    int dataRow = rootPost + (col >> 3);//col / 8;
                    if (dataRow >= data.length)
                        return fontWidth;

                    int dataCol = 7 - (col & 7);
                    if ((data[dataRow] & (1 << dataCol)) != 0) {
                        tempLength++;
                    } else {
                        if (tempLength > 0) {
                            g.drawLine(x + col - 1 - (tempLength - 1), trueRow, x + col - 1, trueRow);
                            tempLength = 0;
                        }
                    }
                }

                // A run that reaches the last column has no clear bit after it, so it is flushed
                // here.
                if (tempLength > 0) {
                    g.drawLine(x + fontWidth - 1 - (tempLength - 1), trueRow, x + fontWidth - 1, trueRow);
                    tempLength = 0;
                }
            }

            return fontWidth;
        }
        return 0;
    }

    /*
     * Draw the string with color
     */
    public void draw(Graphics g, int x, int y, int hAlign, int color, int[] lineColors) {
        if (datas != null) {
            int height = font.getHeight();
            //Do the alignment first
            if ((hAlign & Graphics.RIGHT) != 0) {
                x -= width;
            } else if ((hAlign & Graphics.HCENTER) != 0) {
                x -= (width >> 1);
            }
            if ((hAlign & Graphics.BOTTOM) != 0) {
                y -= height;
            } else if ((hAlign & Graphics.VCENTER) != 0) {
                y -= (height >> 1);
            }

            // Forces full opacity so that drawRGB with alpha processing shows the glyph; colors
            // from lineColors are used as given and need their own alpha byte.
            int alphaColor = color | 0xff000000;


            int sum = width * height * datas.length;
            if (RGBArray == null || RGBArray.length < sum) {
                RGBArray = new int[sum];
            }

            int tempOffset = 0;
            for (int i = 0; i < datas.length; i++) {
                byte[] data = datas[i];
                if (data == null)
                    continue;

                boolean isEn = false;
                // Half-width glyphs are told apart by their byte count, which is smaller than a
                // full glyph's (12 against 24 for a 12-pixel font).
                if (data.length < font.charLength()) {
                    isEn = true;
                }
                // tempOffset is the column where the next glyph starts in the buffer; glyphs with
                // no data are skipped and take no space, matching how width was summed.
                tempOffset += drawRGBLattle(g, datas[i], tempOffset, y, lineColors, isEn, alphaColor);
            }

            g.drawRGB(RGBArray, 0, width, x, y, width, height, true);

        }
    }

    /**
     * Writes one glyph into RGBArray at index tempOffset + width * row + col and sets cleared
     * pixels to transparent. With a string width of 30 and tempOffset 12, row 2, column 3 lands at
     * 12 + 60 + 3 = 75. Returns the glyph's advance width.
     */
    private final int drawRGBLattle(Graphics g, byte[] data, int tempOffset, int y, int[] lineColors, boolean isEn, int alphaColorTemp) {

        int fontWidth = font.getFontWidth();
        int height = font.getHeight();
        int byteOfRow;
        if (isEn) {
            fontWidth = fontWidth >> 1;
            byteOfRow = font.getBytePerRowEn();

        } else {
            byteOfRow = font.getBytePerRow();
        }

        int alphaColor = alphaColorTemp;

        for (int row = 0; row < height; row++) {

            // Once a row takes a line color, later rows past the end of lineColors keep that last
            // color rather than the base color.
            if (lineColors != null && row < lineColors.length) {
                alphaColor = (lineColors[row]);
            }

            int rootPost = row * byteOfRow;
            int maxRowOffset = tempOffset + width * row;
            for (int col = 0; col < fontWidth; col++) {

                int dataRow = rootPost + (col >> 3);
                if (dataRow >= data.length)
                    return fontWidth;

                int dataCol = 7 - (col & 7);
                maxRowOffset = tempOffset + width * row + col;
                if ((data[dataRow] & (1 << dataCol)) != 0) {

                    RGBArray[maxRowOffset] = alphaColor;
                } else {
                    RGBArray[maxRowOffset] = 0x00000000;
                }

            }


        }

        return fontWidth;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public PixelFont getFont() {
        return this.font;
    }

}
