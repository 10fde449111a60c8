/*
 * One emptiness check shared across strings, collections, maps and arrays.
 */
package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * <pre> 
 * 描述：对象判空工具
 * </pre>
 */
public class BeanUtils {

	/**
	 * null、空字符串、空数组、空集合和空Map都为空
	 * @param o
	 * @return
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			// Length only, so a blank ' ' is not empty.
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		// Array.getLength covers primitive arrays too, which a cast to Object[] would miss.
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		// Any other object, such as 0 or false, counts as non-empty.
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
