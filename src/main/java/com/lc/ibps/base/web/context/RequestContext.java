/*
 * Returns the servlet request that Spring has bound to the current thread.
 */
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <pre> 
 * 描述：当前线程处理的请求
 * </pre>
 */
public class RequestContext {

	public static HttpServletRequest getHttpServletRequest() {
		// Outside a request the holder returns null, so this throws NullPointerException.
		return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
	}
}
