/*
 * Static helpers used across the game: bit flags, packing two 16-bit coordinates into one int,
 * clamping, bounds checks, lenient number parsing, parallel menu lists, Vector-to-array
 * conversion, a reflective byte count and quiet stream closing. The only state is one unseeded
 * Random, used by rand.
 */
package com.hz.common;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * 通用工具方法
 */
public class Tool {
	private static final Random random = new Random();

	/** mask是标志位的值(1、2、4...)，不是位序号 */
	public static boolean isBit(int mask, int value) {
		return (value & mask) != 0;
	}

	public static int setBit(boolean on, int mask, int value) {
		return on ? value | mask : value & ~mask;
	}

	/** x放高16位，y放低16位，各为有符号16位数；(0,0)为0 */
	public static int setKeyXY(int x, int y) {
		// y is masked so a negative y cannot fill the high half; x bits above 16 are lost. For
		// example, (3, -1) becomes 0x0003FFFF.
		return (x << 16) | (y & 0xffff);
	}

	public static int getXKey(int key) {
		// The arithmetic shift restores x's sign. The key 0x0003FFFF gives 3 here, and the short
		// cast in getYKey gives -1.
		return key >> 16;
	}

	public static int getYKey(int key) {
		return (short) key;
	}

	/** value+add，限制在[min,max]内 */
	public static int sumValue(int value, int add, int min, int max) {
		int v = value + add;
		// For example, sumValue(90, 20, 0, 100) gives 100.
		return v < min ? min : (v > max ? max : v);
	}

	public static boolean isArrayIndexOutOfBounds(int index, Vector v) {
		return v == null || index < 0 || index >= v.size();
	}

	public static boolean isArrayIndexOutOfBounds(int index, byte[] a) {
		return a == null || index < 0 || index >= a.length;
	}

	public static boolean isArrayIndexOutOfBounds(int index, int[] a) {
		return a == null || index < 0 || index >= a.length;
	}

	public static boolean isNullText(String s) {
		return s == null || s.length() == 0;
	}

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int def) {
		try {
			// A null string throws on trim and a bad format throws in parsing; both return def.
			// For example, " 12 " gives 12 and "abc" gives def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int parseInt16(String s, int def) {
		try {
			// Parses base 16, so "ff" gives 255.
			return Integer.parseInt(s.trim(), 16);
		} catch (Exception e) {
			return def;
		}
	}

	/** min到max之间的随机数，含两端 */
	public static int rand(int min, int max) {
		// When max <= min, it returns min without drawing a number.
		return max <= min ? min : min + random.nextInt(max - min + 1);
	}

	public static short byte2short(byte b) {
		// Reads the byte as unsigned, so -1 becomes 255.
		return (short) (b & 0xff);
	}

	/** 把strs[start]到strs[end-1]首尾相接 */
	public static String appendString(String[] strs, int start, int end) {
		StringBuffer sb = new StringBuffer();
		// end is clipped to the array length, and a null array gives "".
		for (int i = start; strs != null && i < end && i < strs.length; i++) {
			sb.append(strs[i]);
		}
		return sb.toString();
	}

	/** 菜单项：menus加文字，events加Integer(event)，两表下标一一对应 */
	public static void addChoiceMenu(Vector menus, String text, Vector events, int event) {
		menus.addElement(text);
		// Each text and its event are added together, so the same index addresses both lists.
		events.addElement(new Integer(event));
	}

	/** 同上，另在keys加热键Integer(key)(-1为无) */
	public static void addChoiceMenu(Vector menus, String text, Vector events, int event, Vector keys, int key) {
		addChoiceMenu(menus, text, events, event);
		keys.addElement(new Integer(key));
	}

	public static String[] getStringArrayByVector(Vector v) {
		String[] strs = new String[v == null ? 0 : v.size()];
		for (int i = 0; i < strs.length; i++) {
			Object o = v.elementAt(i);
			strs[i] = o == null ? null : o.toString();
		}
		return strs;
	}

	public static int[] getIntArrayByVector(Vector v) {
		int[] a = new int[v == null ? 0 : v.size()];
		for (int i = 0; i < a.length; i++) {
			// Every element must be an Integer, or the cast throws.
			a[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return a;
	}

	/** 表中数据的字节数：各值(FragmentData)公有byte[]字段的长度之和 */
	public static int countByteArrayHashSize(Hashtable hash) {
		int size = 0;
		if (hash == null) {
			return 0;
		}
		for (Enumeration e = hash.elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			// getFields returns only public fields, inherited ones included. Fields that are null
			// or not byte[] add nothing, and access errors are ignored.
			Field[] fields = o.getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					Object b = fields[i].get(o);
					if (b instanceof byte[]) {
						size += ((byte[]) b).length;
					}
				} catch (Exception ex) {
				}
			}
		}
		return size;
	}

	public static void safeCloseInputStream(InputStream in) {
		try {
			if (in != null) {
				// Errors from close are swallowed, so callers can use this in finally blocks.
				in.close();
			}
		} catch (Exception e) {
		}
	}

	public static void safeCloseOutputStream(OutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	public static void debug(String s) {
		System.out.println(s);
	}
}
