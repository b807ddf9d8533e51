/*
 * Parses a small text markup into a list of StringEntity items (colored text runs, icons, face
 * icons and line breaks), measures them, draws them in one row, and can wrap them to a maximum
 * width. Markers start with '/' and a type letter: "/c" plus six hex digits opens colored text,
 * optionally underlined by a leading "{}", closed by "/p" and nestable, while "/i" carries five
 * digits and "/f" two. The static make methods build these markers. createPowerString parses and
 * then measures; splitPowerString then regroups the same entity objects into one PowerString per
 * line and measures each line.
 */
package com.hz.string;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The PowerString class is the string that is easy to modify. It can be used to add some images inside.
 *
 */
public class PowerString {
    private static final char CHAR_SPLIT = '/';
    private static final char CHAR_COLOR_STRING = 'c';
    private static final char CHAR_ICON = 'i';
    private static final char CHAR_FACE_ICON = 'f';
    private static final char CHAR_BAG = 'b';
    private static final char CHAR_MISSION = 'm';
    private static final char CHAR_END = 'p';

    /**
     * Header sizes: "/c" plus six hex digits is 8, "/i" plus five digits is 7, and "/f" plus two
     * digits is 4.
     */
    public static final int LENGTH_STRING = 8;
    public static final int LENGTH_ICON = 7;
    public static final int LENGTH_BAG = 4;
    public static final int LENGTH_MISSION = 6;
    public static final String UNDERLINE_CHAR = "{}";
    public static final int LENGTH_FACE_ICON = 4;

    /**
     * star + 1 is appended as a single unpadded digit, so analyzeString reads it back only while
     * it stays below 10. makeItemIconString(5, 2, 3) gives "/i03053": index 3, icon 5, then 3.
     */
    public static String makeItemIconString(int icon, int star, int index) {
        return makeIndexValue(CHAR_ICON, index, icon, star + 1);
    }

    public static String makeIconString(int backIndex, int iconIndex) {
        return makeIndexValue(CHAR_ICON, backIndex, iconIndex, 0);
    }

    public static String makeFaceString(int index) {
        return makeIndexValue(CHAR_FACE_ICON, index, -1, -1);
    }

    /**
     * analyzeString has no case for the bag or mission letter, so within this class these markers
     * pass through as plain text.
     */
    public static String makeBagString(int index) {
        return makeIndexValue(CHAR_BAG, index, -1, -1);
    }

    public static String makeCountryString() {
        return "<c>";//国家
    }

    /**
     * Zero-pads the number after "/m" to fill LENGTH_MISSION: index 5 first gives "/m05", two
     * short of 6, so "00" is inserted to make "/m0005".
     */
    public static String makeMissionString(int index) {
        String info = makeIndexValue(CHAR_MISSION, index, -1, -1);
        int dis = LENGTH_MISSION - info.length();
        if (dis > 0 && info.length() > 2) {
            String addStr = "";
            for (int i = 0; i < dis; i++) {
                addStr += "0";
            }
            info = info.substring(0, 2) + addStr + info.substring(2);
            return info;
        }
        return info;
    }

    public static String makeColorString(String value, int color) {
        return makeColorString(value, color, false);
    }

    /**
     * makeColorString("Hi", 0xff0000, true) gives "/cff0000{}Hi/p".
     */
    public static String makeColorString(String value, int color, boolean underLine) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CHAR_SPLIT).append(CHAR_COLOR_STRING).append(toHexString(color));
        if (underLine) {
            buffer.append(UNDERLINE_CHAR);
        }
        buffer.append(value).append(CHAR_SPLIT).append(CHAR_END);
        return buffer.toString();
    }

    /**
     * index1 and index2 are padded to two digits when below 10; a negative index2 or index3 is
     * left out, and values of 100 or more simply add digits.
     */
    private static final String makeIndexValue(char type, int index1, int index2, int index3) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CHAR_SPLIT).append(type);
        if (index1 < 10) {
            buffer.append("0");
        }
        buffer.append(index1);
        if (index2 >= 0) {
            if (index2 < 10) {
                buffer.append("0");
            }
            buffer.append(index2);
        }
        if (index3 >= 0) {
            buffer.append(index3);
        }

        return buffer.toString();
    }

    /**
     * Left-pads to six hex digits, so 0xff becomes "0000ff". Values that need more digits, which
     * includes every negative int, come back unpadded and longer.
     */
    private static final String toHexString(int value) {
        String result = "";
        try {
            result = Integer.toHexString(value);
            int length = result.length();

            if (length > 0 && length < 6) {
                for (int i = 0; i < 6 - length; i++) {
                    result = "0" + result;
                }
                return result;
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Entities in reading order; addEntity grows the array one slot at a time.
     */
    private StringEntity[] entities;
    private int width, height;
    private Font font;

    private PowerString(Font font) {
        this.font = font;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Font getFont() {
        return this.font;
    }

    /**
     * Width is the sum of entity widths and height is the tallest entity, since all sit on one
     * row. With no entities the fields stay as they were.
     */
    private void initWidthAndHeight() {
        if (entities == null) {
            return;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < entities.length; i++) {
            StringEntity entity = entities[i];
            if (entity == null) {
                continue;
            }
            width += entity.getWidth();
            if (entity.getHeight() > height) {
                height = entity.getHeight();
            }
        }

        this.width = width;
        this.height = height;
    }

    public String getValue() {
        String result = "";
        if (entities == null) {
            return result;
        }
        for (int i = 0; i < entities.length; i++) {
            StringEntity entity = entities[i];
            if (entity == null) {
                continue;
            }
            result += entity.getStrValue();
        }
        return result;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        if (entities == null) {
            return;
        }

        if ((anchor & Graphics.HCENTER) != 0) {
            x -= (width >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= (height >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        int oldColor = g.getColor();
        g.setFont(font);
        // Moves y to the row's vertical middle so each entity, drawn with VCENTER, centers on the
        // same line whatever its height.
        y += (height >> 1);
        for (int i = 0; i < entities.length; i++) {
            StringEntity entity = entities[i];
            if (entity == null) {
                continue;
            }
            entity.draw(g, x, y, Graphics.LEFT | Graphics.VCENTER);
            // Resets the color after each entity so the next one starts from the caller's color.
            g.setColor(oldColor);
            x += entity.getWidth();
        }
        g.setColor(oldColor);
        // Ends with the font set to Utilities.FONT, not the font that was set before the call.
        g.setFont(Utilities.FONT);
    }

    /**
     * Returns the index of the '/' of the "/p" that closes the color marker whose text starts at
     * index, or -1. Each inner "/c" raises the nesting level and each "/p" lowers it until the
     * level is back at zero. For "/c00ff00A/cff0000B/pC/p" scanned from 8, the "/c" at 9 raises
     * the level, the "/p" at 18 lowers it, and the "/p" at 21 is returned.
     */
    private final int findEndCharIndex(String string, int index, int stringLength) {
        int result = -1;
        int extendLevel = 0;
        for (int i = index; i < stringLength; i++) {
            if (string.charAt(i) == CHAR_SPLIT) {
                if (i + 1 >= stringLength) {
                    continue;
                }
                char c = string.charAt(i + 1);
                switch (c) {
                    case CHAR_COLOR_STRING:
                        extendLevel++;
                        i++;
                        break;
                    case CHAR_END:
                        if (extendLevel > 0) {
                            extendLevel--;
                            i++;
                        } else {
                            result = i;
                            i = stringLength;
                        }
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Splits the string into entities in one pass. Plain text collects from start to index and is
     * flushed as a text entity in the current color before each marker and at the end. A marker
     * that is incomplete or unclosed is not recognized, and its characters stay in the text.
     */
    private final void analyzeString(String string, int color, boolean underLine) {
        if (string == null || string.equals("")) {
            return;
        }
        int stringLength = string.length();
        int index = 0;
        int start = 0;
        for (; index < stringLength;) {
            boolean isChecked = false;
            char ch = string.charAt(index);
            if (ch == '\n') {
                if (start < index) {
                    addNormalStringEntity(string.substring(start, index), color, underLine, this.font);
                }

                //Type 7 is a line break
                StringEntity entity = new StringEntity(StringEntity.TYPE_ENTER);
                entity.setLength(1);
                addEntity(entity);
                index += entity.getLength();
                start = index;
                continue;
            }

            if (ch == CHAR_SPLIT && index + 1 < stringLength) {
                char c = string.charAt(index + 1);

                switch (c) {
                    case CHAR_COLOR_STRING:
                        // Needs at least one character after the 8-character header before looking
                        // for the closing "/p".
                        int startAnax = index + LENGTH_STRING;
                        if (startAnax < stringLength) {
                            int endIndex = findEndCharIndex(string, startAnax, stringLength);
                            if (endIndex != -1) {
                                if (start < index) {
                                    addNormalStringEntity(string.substring(start, index), color, underLine, this.font);
                                }
                                //six hex digits of the color
                                int childColor = Tool.parseInt16(string.substring(index + 2, startAnax), -1);

                                // Text between the header and the closing "/p". A recursive call
                                // parses it into the same entity list, so nested markers get their
                                // own color while text outside them keeps this color.
                                String analyString = string.substring(startAnax, endIndex);
                                boolean childUnderLine = false;
                                if (analyString != null && analyString.length() >= UNDERLINE_CHAR.length() && analyString.startsWith(UNDERLINE_CHAR)) {
                                    childUnderLine = true;
                                    analyString = analyString.substring(UNDERLINE_CHAR.length());
                                }
                                analyzeString(analyString, childColor, childUnderLine);
                                // Skips the two characters of the closing "/p".
                                index = endIndex + 2;
                                start = index;
                                isChecked = true;
                            }
                        }

                        break;
                    case CHAR_ICON:
                        // Digits at offsets 2-3, 4-5 and 6 are the two indices and the
                        // single-digit sub index, as makeIndexValue writes them.
                        if (index + LENGTH_ICON <= stringLength) {
                            if (start < index) {
                                addNormalStringEntity(string.substring(start, index), color, underLine, this.font);
                            }
                            //Type 3 is an icon
                            StringEntity entity = new StringEntity(StringEntity.TYPE_ICON);
                            int sign = Tool.parseInt("" + string.charAt(index + 2) + string.charAt(index + 3), -1);
                            int iconIndex = Tool.parseInt("" + string.charAt(index + 4) + string.charAt(index + 5), -1);
                            int subIndex = Tool.parseInt("" + string.charAt(index + 6), -1);
                            entity.initIconData(sign, iconIndex, subIndex);

                            addEntity(entity);
                            index += entity.getLength();
                            start = index;
                            isChecked = true;
                        }
                        break;
                    case CHAR_FACE_ICON:
                        if (index + LENGTH_FACE_ICON <= stringLength) {
                            if (start < index) {
                                addNormalStringEntity(string.substring(start, index), color, underLine, this.font);
                            }
                            //Type 4 is a face icon
                            StringEntity entity = new StringEntity(StringEntity.TYPE_FACE_ICON);
                            int iconIndex = Tool.parseInt("" + string.charAt(index + 2) + string.charAt(index + 3), -1);
                            entity.initFaceIconData(iconIndex);
                            addEntity(entity);
                            index += entity.getLength();
                            start = index;
                            isChecked = true;
                        }
                        break;
                }
            }
            // Only a character not consumed by a marker advances by one here; the marker branches
            // have already moved index.
            if (!isChecked) {
                index++;
            }


        }

        if (start < stringLength) {
            addNormalStringEntity(string.substring(start, stringLength), color, underLine, this.font);
        }
    }

    private StringEntity addNormalStringEntity(String string, int color, boolean underLine, Font font) {
        //Type 1 is plain text
        StringEntity entity = new StringEntity(StringEntity.TYPE_COLOR_STRING);
        entity.initStringData(string, color, underLine, font);
        addEntity(entity);
        return entity;
    }

    /**
     * Null is ignored, and each add copies the array into one a slot longer.
     */
    private void addEntity(StringEntity entity) {
        if (entity != null) {
            if (entities == null) {
                entities = new StringEntity[1];
                entities[0] = entity;
            } else {
                StringEntity[] temp = new StringEntity[entities.length + 1];
                System.arraycopy(entities, 0, temp, 0, entities.length);
                temp[temp.length - 1] = entity;
                entities = temp;
            }
        }
    }

    /**
     * Builds lines greedily from the entities. A line break closes the current line, even an empty
     * one. An entity that fits is appended, and any non-text entity that does not fit moves to a
     * new line. A text entity that does not fit is cut by Utilities.splitString: its first piece
     * stays on the current line if it fits the remaining space, and the rest is split again at
     * maxWidth. Each piece but the last becomes a line of its own, and the last opens the next
     * line. Every piece passes the entity's index field as its color and keeps its underline flag.
     */
    private PowerString[] split(int maxWidth) {
        PowerString strings[] = null;
        if (entities != null) {
            int width = 0;

            Vector vec = new Vector();
            PowerString tempPowerString = new PowerString(font);
            for (int i = 0; i < entities.length; i++) {
                StringEntity entity = entities[i];
                if (entity == null) {
                    continue;
                }

                //Line break starts a new line
                if (entity.getType() == StringEntity.TYPE_ENTER) {
                    vec.addElement(tempPowerString);
                    tempPowerString = new PowerString(font);
                    width = entity.getWidth();
                    continue;
                }
                if (entity.getWidth() + width <= maxWidth) {
                    width += entity.getWidth();
                    tempPowerString.addEntity(entity);
                    continue;
                }

                if (!entity.isStringEntity()) {
                    vec.addElement(tempPowerString);
                    tempPowerString = new PowerString(font);
                    tempPowerString.addEntity(entity);
                    width = entity.getWidth();
                    continue;
                }
                String value = entity.getStrValue();
                String[] temp = Utilities.splitString(value, font, maxWidth - width);

                if (temp != null && temp.length > 0) {
                    String str = temp[0];
                    if (font.stringWidth(str) <= maxWidth - width) {
                        tempPowerString.addNormalStringEntity(str, entity.index, entity.isUnderLine(), this.font);
                        // Rejoins the remaining pieces so they can be split again against the full
                        // maxWidth.
                        value = Tool.appendString(temp, 1, temp.length);
                    }
                    vec.addElement(tempPowerString);
                    tempPowerString = new PowerString(font);
                    width = 0;
                    temp = Utilities.splitString(value, font, maxWidth);
                    if (temp != null && temp.length > 0) {
                        PowerString tempString;
                        for (int j = 0; j < temp.length - 1; j++) {
                            tempString = new PowerString(font);
                            tempString.addNormalStringEntity(temp[j], entity.index, entity.isUnderLine(), this.font);
                            vec.addElement(tempString);
                        }
                        tempPowerString = new PowerString(font);
                        StringEntity newEntiey = tempPowerString.addNormalStringEntity(temp[temp.length - 1], entity.index, entity.isUnderLine(), this.font);
                        width = newEntiey.getWidth();
                    }
                }
            }
            // The last line is kept only when it has width, so an open line with nothing in it is
            // dropped.
            if (width != 0) {
                vec.addElement(tempPowerString);

            }
            if (vec.size() == 0) {
                return null;
            }
            strings = new PowerString[vec.size()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = (PowerString) vec.elementAt(i);
                if (strings[i] != null) {
                    // Each line is measured here, because split adds entities without updating
                    // width or height.
                    strings[i].initWidthAndHeight();
                }
            }
        } else {
            // With no entities the whole string is one line: this object itself.
            strings = new PowerString[1];
            strings[0] = this;
        }

        return strings;
    }

    private static final PowerString[] spiltPowerString(PowerString basePowerString, int maxWidth) {
        if (basePowerString == null) {
            return new PowerString[0];
        }
        return basePowerString.split(maxWidth);
    }

    /**
     * Parsing errors are swallowed, and the entities parsed up to that point are kept and
     * measured. analyzeString starts with color -1 and no underline.
     */
    public static PowerString createPowerString(String string, Font font) {
        PowerString tempPowerString = new PowerString(font);
        try {
            tempPowerString.analyzeString(string, -1, false);
        } catch (Exception e) {
        }
        tempPowerString.initWidthAndHeight();
        return tempPowerString;
    }

    /**
     * Returns null when wrapping collects no lines.
     */
    public static PowerString[] splitPowerString(String orgString, Font font, int maxWidth) {
        PowerString basePowerString = createPowerString(orgString, font);
        return spiltPowerString(basePowerString, maxWidth);
    }
}
