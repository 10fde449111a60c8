/*
 * Starts the project's dispatcher servlet once on the test MVC configuration and sends mock GET
 * requests through it. The tests check that mapped handlers answer normally, that unmapped .htm
 * URLs are forwarded to a JSP under /WEB-INF/view, that paths climbing out of that folder get a
 * 404, and that nothing is forwarded without a valid session id.
 */
package com.lc.ibps.base.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lc.ibps.base.web.util.ReqMappingUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class ApiAndSpringMvcServletTest {
	private static ApiAndSpringMvcServlet servlet;

	/**
	 * A mapped handler at a URL without .htm, used to show that ordinary handler mappings still
	 * answer.
	 */
	@Controller
	public static class HelloController {
		@RequestMapping("/test/hello")
		@ResponseBody
		public String hello() {
			return "hello";
		}
	}

	@BeforeClass
	public static void init() throws Exception {
		MockServletConfig config = new MockServletConfig("springMvc");
		config.addInitParameter("contextConfigLocation", "classpath:spring-mvc.xml");
		servlet = new ApiAndSpringMvcServlet();
		servlet.init(config);
	}

	/**
	 * The flag sets whether the requested session id counts as valid, which controls whether view
	 * forwarding happens.
	 */
	static MockHttpServletResponse get(String uri, boolean validSession) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.setRequestedSessionIdValid(validSession);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void handlerAnswersNonHtmUrl() throws Exception {
		assertEquals("hello", get("/test/hello", true).getContentAsString());
	}

	@Test
	public void unmappedHtmIsForwardedToView() throws Exception {
		// The .htm suffix is swapped for .jsp and the path is placed under /WEB-INF/view.
		assertEquals("/WEB-INF/view/demo/page.jsp", get("/demo/page.htm", true).getForwardedUrl());
	}

	@Test
	public void pathLeavingViewFolderIsNotFound() throws Exception {
		// The .. segments would resolve to a file outside the view folder, so the servlet answers
		// 404 and forwards nothing.
		MockHttpServletResponse response = get("/a/../../web.htm", true);
		assertEquals(404, response.getStatus());
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void nothingForwardedWithoutValidSession() throws Exception {
		assertNull(get("/demo/page.htm", false).getForwardedUrl());
	}

	@Test
	public void annotationScanAnswersFalseOnThisJava() throws Exception {
		// The test expects false for a path that does have a handler.
		assertFalse(ReqMappingUtil.annotationScan("/test/hello", servlet));
	}
}
