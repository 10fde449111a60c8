package com.lc.ibps.base.core.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * <pre> 
 * 描述：Base64编码
 * </pre>
 */
public class Base64 {

	/**
	 * 对文本的UTF-8字节进行Base64编码
	 * @param text
	 * @return
	 */
	public static String encodeBase64(String text) {
		// UTF-8 bytes in the standard alphabet with padding. For example, "ab" gives "YWI=".
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
