/*
 * Reports whether a list is null or holds no elements, treating both cases as empty.
 */
package com.dallero.utils;

import java.util.List;

public class CollectionUtils {
	
	/**
	 * 判断集合是否为空
	 * @param data 集合数据
	 */
	public static <T> boolean isEmpty(List<T> data) {
		if (data == null || data.size() == 0) {
			return true;
		}
		return false;
	}

}
