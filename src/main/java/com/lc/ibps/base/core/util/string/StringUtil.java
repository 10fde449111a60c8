/*
 * Thin static wrappers over Hutool StrUtil.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
 * <pre> 
 * 描述：字符串工具
 * </pre>
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return StrUtil.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StrUtil.isNotEmpty(str);
	}

	/**
	 * Blank also treats whitespace-only text such as ' ' as empty, unlike isEmpty.
	 */
	public static boolean isBlank(String str) {
		return StrUtil.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StrUtil.isNotBlank(str);
	}

	/**
	 * 是否全部由数字组成
	 */
	public static boolean isNumeric(String str) {
		return StrUtil.isNumeric(str);
	}

	public static boolean endsWith(String str, String suffix) {
		return StrUtil.endWith(str, suffix);
	}

	public static boolean endsWithIgnoreCase(String str, String suffix) {
		return StrUtil.endWithIgnoreCase(str, suffix);
	}
}
