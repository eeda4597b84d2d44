package com.daltalin.quickpai.compareprice.utility;

/**
 * 字符串数组查找工具
 */
public class StringSearchUtil {

	/**
	 * 在数组中查找与 key 相同的字符串
	 * 
	 * @param array 被查找的字符串数组
	 * @param key 要查找的字符串
	 * @return 第一个相同元素的下标，找不到时返回 -1
	 */
	public static int search(String[] array, String key) {
		if (array == null || key == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (key.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

}
