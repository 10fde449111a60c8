/*
 * Checks that getUrl appends the request's parameters to a URL as a query string.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ReqMappingUtilTest {

	@Test
	public void appendsParametersToUrl() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertEquals("/a.htm", ReqMappingUtil.getUrl("/a.htm", request));
		// Each value of a multi-valued parameter becomes its own name=value pair, in order, and
		// with no parameters the URL comes back unchanged.
		request.addParameter("x", "1", "2");
		request.addParameter("y", "3");
		assertEquals("/a.htm?x=1&x=2&y=3", ReqMappingUtil.getUrl("/a.htm", request));
	}
}
