/*
 * Renders a throwable's full stack trace, causes included, into a string through a StringWriter.
 */
package com.lc.ibps.base.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <pre> 
 * 描述：异常工具
 * </pre>
 */
public class ExceptionUtil {

	/**
	 * 取得异常的堆栈信息
	 * @param e
	 * @return
	 */
	public static String getStackTraceAsString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
