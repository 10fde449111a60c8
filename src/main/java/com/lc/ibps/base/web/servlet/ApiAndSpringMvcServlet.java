/*
 * Extends the Spring dispatcher so that .htm requests with no mapped controller method are
 * forwarded to a page under /WEB-INF/view. doDispatch decides for each request whether Spring
 * handles it or noHandlerFound runs. noHandlerFound forwards only when the request carries a valid
 * session id, and otherwise falls back to Spring's own no-handler behaviour.
 */
package com.lc.ibps.base.web.servlet;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.util.ReqMappingUtil;
import com.lc.ibps.base.web.util.RequestViewUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.util.StringUtils;

/**
 * <pre> 
 * 描述：包含api和mvc的servlet
 * </pre>
 */
public class ApiAndSpringMvcServlet extends DispatcherServlet {
	private static final long serialVersionUID = -2858195266720449429L;

	@Override
	protected void noHandlerFound(HttpServletRequest request,HttpServletResponse response) throws Exception {
		if (request.isRequestedSessionIdValid()) {
			logger.debug("not foud handle mapping for url: "+ request.getRequestURI());
			String requestURI = RequestViewUtil.getViewUrl(request);
			logger.debug("requestURI:" + request.getRequestURI() + " and forward to /WEB-INF/view" + requestURI);
			String viewPath = StringUtils.cleanPath("/WEB-INF/view" + requestURI);
			// cleanPath collapses "." and ".." segments, so a view path that climbs out of the
			// view folder, or that still holds percent-encoding, gets a 404 instead of a forward.
			if (!viewPath.startsWith("/WEB-INF/view/") || viewPath.contains("%")) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			RequestDispatcher requestDispatcher = request.getRequestDispatcher(viewPath);
			requestDispatcher.forward(request, response);
			return;
		}
		super.noHandlerFound(request, response);
	}

	@Override
	protected void doDispatch(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HandlerExecutionChain mappedHandler = getHandler(request);
		String uri = request.getRequestURI().substring(request.getContextPath().length());

		// Spring handles every URL that does not end in .htm. A .htm URL goes to Spring only when
		// a handler is mapped and the annotation scan also finds a matching controller path; any
		// other .htm URL goes to noHandlerFound.
		if((mappedHandler != null && mappedHandler.getHandler()!=null && ReqMappingUtil.annotationScan(uri, this)) || !StringUtil.endsWith(uri, ".htm")){
			//交给spring进行处理。
			super.doDispatch(request, response);
			return;
		}
	
		noHandlerFound(request, response);
	}
}
