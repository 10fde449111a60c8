/*
 * Maps a request URI to its JSP view by removing the context path and replacing the extension.
 */
package com.lc.ibps.base.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * <pre> 
 * 描述：请求地址对应的视图
 * </pre>
 */
public class RequestViewUtil {

	/**
	 * 去掉上下文路径、扩展名改为.jsp的请求地址，如/ctx/a/b/list.htm为/a/b/list.jsp
	 * @param request
	 * @return
	 */
	public static String getViewUrl(HttpServletRequest request) {
		String uri = request.getRequestURI().substring(request.getContextPath().length());
		int dot = uri.lastIndexOf('.');
		// Only a dot in the last segment counts as the extension: /a.b/list gives /a.b/list.jsp,
		// not /a.jsp.
		if (dot > uri.lastIndexOf('/')) {
			uri = uri.substring(0, dot);
		}
		return uri + ".jsp";
	}
}
