/*
 * Looks up packed animation data by id in parallel arrays, where each byte[][] entry's id sits at
 * the same index in the matching short[] list. The image and palette lookups both go through
 * getPackImageData, so a list that is still null just gives no match.
 */
package com.hz.main;

/**
 * 资源包里的动画数据(FragmentFile用)：数据数组和与它平行的编号表，世界载入资源包时填入；
 * 之前都为空，查找得null。
 */
public class ResourceHandler
{
	public static byte[][] packFrData, packPngData, packPlData;
	public static short[] packFrIDList, packPngIDList, packPlIDList;
	/** 有换色版本(.pl调色板)的编号 */
	public static short[] changeColorIDList;

	/** ids里编号为id的那一项数据 */
	public static byte[] getPackImageData(byte[][] data, short[] ids, int id)
	{
		// Scans only up to the shorter of the two arrays and returns the first entry with the id,
		// so a duplicate id later on is never reached.
		for (int i = 0; data != null && ids != null && i < Math.min(ids.length, data.length); i++)
		{
			if (ids[i] == id)
				return data[i];
		}
		return null;
	}

	public static byte[] getAniPngDataInPack(int id)
	{
		return getPackImageData(packPngData, packPngIDList, id);
	}

	public static byte[] getAniPlDataInPack(short id)
	{
		return getPackImageData(packPlData, packPlIDList, id);
	}

	public static boolean isNeedChangeColorId(short id)
	{
		for (int i = 0; changeColorIDList != null && i < changeColorIDList.length; i++)
		{
			if (changeColorIDList[i] == id)
				return true;
		}
		return false;
	}
}
