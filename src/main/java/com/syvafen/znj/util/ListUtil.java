/*
 * Null-tolerant emptiness check that accepts any Collection, not only lists.
 */
package com.syvafen.znj.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class ListUtil {

	/**
	 * null或没有元素
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
