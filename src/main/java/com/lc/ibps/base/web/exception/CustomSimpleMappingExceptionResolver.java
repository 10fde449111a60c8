/*
 * Handles exceptions raised by Spring MVC handlers and picks the response by request type. When
 * the superclass mapping finds a view for the exception, the exception is logged. JSON or AJAX
 * requests then get the bare message text, while other requests get the error view with an error
 * text and a back-step value. When no view is mapped, it returns null.
 */
package com.lc.ibps.base.web.exception;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.core.util.ExceptionUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * <pre>
 * 实现:自定义返回异常的处理，根据是否ajax请求返回不同内容
 * 当是ajax请求时，只返回错误信息，而不跳转到错误界面
 * </pre>
 *
 */
public class CustomSimpleMappingExceptionResolver extends SimpleMappingExceptionResolver {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
	{
		String viewName = determineViewName(ex, request);
		if(viewName != null) {// JSP格式返回
			logger.error(ex.getMessage(), ex);

			//是否ajax请求
			if(request.getHeader("accept") != null && request.getHeader("accept").indexOf("application/json") > -1
					|| request.getHeader("X-Requested-With") != null && request.getHeader("X-Requested-With").indexOf("XMLHttpRequest") > -1) {
				// A request counts as AJAX when Accept contains application/json or
				// X-Requested-With contains XMLHttpRequest, since && binds tighter than ||. Such
				// requests get only the message, or toString() when the message is null.
				try {
					//只返回错误消息文本
					PrintWriter writer = response.getWriter();
					writer.write(ex.getMessage() != null ? ex.getMessage() : ex.toString());
					writer.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Spring treats a null result as unresolved, so later resolvers in the chain may
				// still run after the text has been written.
				return null;
			} else {//直接跳转到错误界面
				Integer statusCode = determineStatusCode(request, viewName);
				if(statusCode != null) {
					applyStatusCodeIfPossible(request, response, statusCode);
				}

				//返回的错误信息
				String content = "";
				if(ex != null){
					// PermissionException and BaseException show only their message. Any other
					// exception shows its full stack trace as text.
					if(ex instanceof PermissionException || ex instanceof BaseException){
						content = ex.getMessage();
					}else{
						content = ExceptionUtil.getStackTraceAsString(ex);
					}
				}

				ModelAndView mv = new ModelAndView(viewName);
				mv.addObject("error", content);
				// backPageNumber is "-2" for PermissionException and "-1" for every other
				// exception.
				mv.addObject("backPageNumber", (ex instanceof PermissionException) ? "-2" : "-1");
				return mv;
			}
		}
		else {
			return null;
		}
	}
}
