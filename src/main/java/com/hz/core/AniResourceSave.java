/*
 * Keeps downloaded animation resources as files in a folder on the device and updates them from
 * the server. doGetNewAniResource reads the local version from version.txt and asks the server for
 * a list of resource ids. It then requests each id and writes the returned files under
 * strAniFilePath, first checking each name with isNameInsideFolder. strAniFilePath is shared
 * static state, and the readers return nothing useful until it is resolved.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.MsgHandler;
import com.hz.net.Message;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class AniResourceSave {

	public static final String ANIRESOURCESAVE_ANI_PATH = "sjolani/";

	public static String strAniFilePath = "";

	public static boolean isHasGetNewAniResource = false;

	public static boolean isJavaSupport = false;

	/**
	 * Only the first file system root is used. On an IOException strAniFilePath keeps its previous
	 * value. With isDel set, the folder's contents are emptied before the folder is ensured to
	 * exist.
	 */
	public static void doCheckHasFold(boolean isDel) {
		Enumeration rootEnum = FileSystemRegistry.listRoots();
		String root = (String) rootEnum.nextElement();
		if (Tool.isNullText(root)) {
		} else {
			String str = "file:///" + root + ANIRESOURCESAVE_ANI_PATH;
			FileConnection fc = null;
			try {
				fc = (FileConnection) Connector.open(str, Connector.READ_WRITE);
				if (isDel) {
					if (fc.exists()) {
						doDelDirFiles(str);
					}
				}
				
				if (!fc.exists()) {
					fc.mkdir();
				}
				strAniFilePath = str;
				fc.close();
				fc = null;
			} catch (IOException ioe) {
			} finally {
				if (fc != null)
					if (fc.isOpen()) {
						try {
							fc.close();
						} catch (IOException e) {
						}
					}
			}
		}
	}

	/**
	 * The flag is set only after every id has been processed. A failed or null reply returns early
	 * and leaves the flag false, so a later call retries.
	 */
	public static void doGetNewAniResource() {

		if (!isHasGetNewAniResource) {
			strAniFilePath = com.belteria.common.Tool.doCheckHasFold(false);
			// With no version file the version is 0, so the server is asked about every resource.
			int tempversion = doGetAniResourceVersion(null, "version.txt");
			Message resmsg = new Message(MsgHandler.MSG_ANI_RES_LIST);
			resmsg.putInt(tempversion);
			if (MsgHandler.waitForRequest(resmsg)) {
				resmsg = MsgHandler.getReceiveMsg();
				if (resmsg != null) {
					byte datasize = resmsg.getByte();
					Vector tempv = new Vector();
					int i = 0;
					for (i = 0; i < datasize; i++) {
						int resid = resmsg.getInt();
						Integer res = new Integer(resid);
						tempv.addElement(res);
					}

					for (int j = 0; j < tempv.size(); j++) {
						Object obj = tempv.elementAt(j);
						if (obj != null) {
							int tempresid = ((Integer) obj).intValue();
							Message msg = new Message(MsgHandler.MSG_ANI_RES_GET);
							msg.putInt(tempversion);
							msg.putInt(tempresid);
							if (MsgHandler.waitForRequest(msg)) {
								msg = MsgHandler.getReceiveMsg();
								if (msg != null) {
									boolean isHasResource = msg.getBoolean();
									if (isHasResource) {

										// the folder is cleared before the first resource set is saved
										if (j == 0) {
											strAniFilePath = com.belteria.common.Tool
													.doCheckHasFold(true);
										}

										// A short count of name and data pairs follows, one file
										// each.
										short allsize = msg.getShort();
										for (i = 0; i < allsize; i++) {
											String name = msg.getString();
											byte[] data = msg.getBytes();
											// Names that would land outside the folder are skipped
											// without notice.
											if (!isNameInsideFolder(name)) {
												continue;
											}
											com.belteria.common.Tool
													.doSavedataFile(
															strAniFilePath
																	+ name,
															data);
										}// for end
									}// if end
								} else {
									return;
								}
							} else {
								return;
							}
						}// if end
					}// for end
					isHasGetNewAniResource = true;
				}// if end
			}// if end

		}// end
	}

	/**
	 * Rejects empty names, absolute paths, names containing a colon and any ".." segment once
	 * backslashes are turned into slashes. For example, "a\..\b" becomes "a/../b", whose middle
	 * segment fails, while "img/x.png" passes. The loop uses start <= length so that a trailing
	 * empty segment is checked, and it ends once start passes the length.
	 */
	private static boolean isNameInsideFolder(String name) {
		if (Tool.isNullText(name)) {
			return false;
		}
		String n = name.replace('\\', '/');
		if (n.startsWith("/") || n.indexOf(':') >= 0) {
			return false;
		}
		int start = 0;
		while (start <= n.length()) {
			int end = n.indexOf('/', start);
			if (end < 0) {
				end = n.length();
			}
			if (n.substring(start, end).equals("..")) {
				return false;
			}
			start = end + 1;
		}
		return true;
	}

	public static void doSetFileData(FileConnection fc, String path,
			byte[] data) {
		if (Tool.isNullText(path)) {
			return;
		}

	}

	/**
	 * The fc argument is ignored. The text before the first comma is parsed, so "12,..." gives 12;
	 * it returns 0 when the file is absent or that part is empty.
	 */
	public static int doGetAniResourceVersion(FileConnection fc,
			String fileName) {
		int version = 0;
		if (!Tool.isNullText(fileName)) {
			byte[] b = com.belteria.common.Tool.doGetDataFromFile(strAniFilePath,
					fileName);
			if (b != null) {
				String strinfo = new String(b, 0, b.length);
				int tempa = strinfo.indexOf(",");

				String temps = strinfo.substring(0, tempa);
				if (!Tool.isNullText(temps)) {
					version = Integer.parseInt(temps);
				}
			}

		}
		return version;
	}

	/**
	 * Returns null until the folder path has been resolved.
	 */
	public static byte[] doGetAniResourceFromBytes(String fileName) {
		if (!Tool.isNullText(strAniFilePath) && !Tool.isNullText(fileName)) {
			return com.belteria.common.Tool.doGetDataFromFile(strAniFilePath,
					fileName);
		}
		return null;
	}

	/**
	 * Recursion relies on FileConnection.list() ending directory names with '/', so the
	 * concatenated path stays a valid URL. Files are deleted but directories are kept, and IO
	 * errors are swallowed.
	 */
	public static void doDelDirFiles(String path) {
		if (Tool.isNullText(path)) {
			return;
		}
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
			if (fc.exists()) {
				if (!fc.canWrite()) {
					fc.setWritable(true);
				}
				// directories are emptied recursively but kept
				if (fc.isDirectory()) {
					for (Enumeration e = fc.list(); e.hasMoreElements();) {
						doDelDirFiles(path + (String) e.nextElement());
					}
				} else {
					fc.delete();
				}
			}
			fc.close();
			fc = null;
		} catch (IOException ioe) {
		} finally {
			if (fc != null)
				if (fc.isOpen()) {
					try {
						fc.close();
					} catch (IOException e) {
					}
				}
		}
	}

}
