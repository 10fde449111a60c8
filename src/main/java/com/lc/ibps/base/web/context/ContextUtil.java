/*
 * Static shortcut to the locale of the CurrentContext bean, looked up through AppUtil on each
 * call.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.util.AppUtil;

import java.util.Locale;

/**
 * <pre> 
 * 描述：取得程序当前上下文中的值
 * </pre>
 */
public class ContextUtil {

	/**
	 * 当前语言区域
	 * @return
	 */
	public static Locale getLocale() {
		return AppUtil.getBean(CurrentContext.class).getLocale();
	}
}
