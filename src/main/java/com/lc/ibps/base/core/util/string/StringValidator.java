package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.ReUtil;

/**
 * <pre> 
 * 描述：字符串校验
 * </pre>
 */
public class StringValidator {

	/**
	 * 文本是否匹配正则表达式
	 * @param regex
	 * @param text
	 * @return
	 */
	public static boolean valid(String regex, String text) {
		// Whole-text match, not a search: "a1" does not match \d.
		return ReUtil.isMatch(regex, text);
	}
}
