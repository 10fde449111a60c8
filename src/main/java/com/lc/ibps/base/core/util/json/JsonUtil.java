package com.lc.ibps.base.core.util.json;

import net.sf.json.util.JSONUtils;

/**
 * <pre> 
 * 描述：JSON工具
 * </pre>
 */
public class JsonUtil {

	/**
	 * 文本转为加引号并转义的JSON字符串值
	 * @param text
	 * @return
	 */
	public static String getJSONString(String text) {
		// The result already includes the enclosing quotes.
		return JSONUtils.quote(text);
	}
}
