/*
 * Loads the table on the first getText; the method is synchronized so only one thread loads, and
 * the table is kept for the rest of the run. A read failure is logged and keeps the lines read so
 * far, so ids after it return "".
 */
package com.hz.main;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * 游戏文字表，资源/text/text.txt：UTF-8，每行"编号=文字"，#开头为注释
 */
public class GameText {
	private static Hashtable texts;

	/** 没有该编号时返回"" */
	public static synchronized String getText(int id) {
		if (texts == null) {
			texts = load();
		}
		String s = (String) texts.get(new Integer(id));
		return s == null ? "" : s;
	}

	private static Hashtable load() {
		Hashtable table = new Hashtable();
		InputStream in = Utilities.getResourceAsStream("/text/text.txt");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int at = line.indexOf('=');
				// A line with no '=' or starting with '=' or '#' is skipped. The value is
				// everything after the first '=', untrimmed; a repeated id keeps the later line.
				if (at > 0 && !line.startsWith("#")) {
					table.put(new Integer(Tool.parseInt(line.substring(0, at))), line.substring(at + 1));
				}
			}
		} catch (Exception e) {
			Tool.debug("GameText: " + e);
		} finally {
			Tool.safeCloseInputStream(in);
		}
		return table;
	}
}
