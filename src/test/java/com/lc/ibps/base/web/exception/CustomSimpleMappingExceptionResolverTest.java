/*
 * Checks how the MVC exception resolver answers failures depending on the request type. For
 * AJAX-style requests it returns no view and writes only the message to the response. For page
 * requests it returns /error.jsp with the error text and a back-page count. One response object is
 * shared by every call, so bodies written by several calls end up concatenated.
 */
package com.lc.ibps.base.web.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.PermissionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.servlet.ModelAndView;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class CustomSimpleMappingExceptionResolverTest {
	@Autowired
	private CustomSimpleMappingExceptionResolver resolver;

	/**
	 * This response is reused on purpose, so ajaxGetsMessageOnly can check the text of all three
	 * calls in one string.
	 */
	private MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * Builds a GET request for /x.htm with at most one header and passes a null handler to the
	 * resolver.
	 */
	private ModelAndView resolve(String header, String value, Exception ex) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/x.htm");
		if (header != null) {
			request.addHeader(header, value);
		}
		return resolver.resolveException(request, response, null, ex);
	}

	@Test
	public void ajaxGetsMessageOnly() throws Exception {
		// A JSON Accept header or an X-Requested-With header marks the request as AJAX. The
		// resolver returns null and writes the exception message, or the class name when the
		// exception has no message, as the NullPointerException case shows.
		assertNull(resolve("Accept", "application/json, text/plain", new BaseException("bad json")));
		assertNull(resolve("X-Requested-With", "XMLHttpRequest", new IllegalStateException(" and xhr")));
		assertNull(resolve("Accept", "application/json", new NullPointerException()));
		assertEquals("bad json and xhrjava.lang.NullPointerException", response.getContentAsString());
	}

	@Test
	public void pageGetsErrorView() {
		ModelAndView mv = resolve(null, null, new BaseException("base"));
		assertEquals("/error.jsp", mv.getViewName());
		assertEquals("base", mv.getModel().get("error"));
		// BaseException sends the user one page back; the PermissionException below uses -2.
		assertEquals("-1", mv.getModel().get("backPageNumber"));

		mv = resolve("Accept", "text/html", new PermissionException("denied"));
		assertEquals("denied", mv.getModel().get("error"));
		assertEquals("-2", mv.getModel().get("backPageNumber"));

		mv = resolve(null, null, new IllegalStateException("boom"));
		// Any exception other than the project's own gets its full stack trace as the error text.
		assertTrue(mv.getModel().get("error").toString().startsWith("java.lang.IllegalStateException: boom\n\tat "));
		assertEquals("-1", mv.getModel().get("backPageNumber"));
	}
}
