/*
 * Covers the cookie helpers with mock requests and responses: adding and deleting cookies with an
 * explicit or a default path, age and domain, looking up values by name alone or by name plus
 * domain and path, and the JSP page-context variants that go through the same request and
 * response.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class CookieUtilTest {
	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * Builds a request-side cookie with a fixed domain and path for the lookup tests.
	 */
	private static Cookie cookie(String name, String value, String domain, String path) {
		Cookie cookie = new Cookie(name, value);
		cookie.setDomain(domain);
		cookie.setPath(path);
		return cookie;
	}

	@Test
	public void addsWithAgeDomainAndPath() {
		request.setContextPath("/ctx");
		CookieUtil.addCookie("a", "1", 60, "example.org", "/other", request, response);
		Cookie cookie = response.getCookie("a");
		assertEquals("/other", cookie.getPath());
		assertEquals("example.org", cookie.getDomain());
		assertEquals(60, cookie.getMaxAge());

		// The short form uses the context path as the cookie path, an age of -1 (kept for the
		// browser session only), and no domain.
		CookieUtil.addCookie("b", "2", request, response);
		assertEquals("/ctx", response.getCookie("b").getPath());
		assertEquals(-1, response.getCookie("b").getMaxAge());
		assertNull(response.getCookie("b").getDomain());
		// With an empty path and an empty context path, the path falls back to /.
		CookieUtil.addCookie("c", "3", -1, null, "", new MockHttpServletRequest(), response);
		assertEquals("/", response.getCookie("c").getPath());
	}

	@Test
	public void deletesOnItsPath() {
		request.setContextPath("/ctx");
		// Deleting writes an empty value with max age 0 on the same path, because the browser
		// drops only the cookie whose path matches.
		CookieUtil.delCookie("a", "example.org", "/other", request, response);
		Cookie cookie = response.getCookie("a");
		assertEquals("/other", cookie.getPath());
		assertEquals(0, cookie.getMaxAge());
		assertEquals("", cookie.getValue());
		CookieUtil.delCookie("b", request, response);
		assertEquals("/ctx", response.getCookie("b").getPath());
		assertEquals(0, response.getCookie("b").getMaxAge());
	}

	@Test
	public void readsByNameAndByDomainAndPath() {
		assertNull(CookieUtil.getValueByName("a", request));
		assertFalse(CookieUtil.isExistByName("a", "example.org", "/", request));
		request.setCookies(cookie("a", "other", "other.org", "/"), cookie("a", "mine", "example.org", "/"));
		// When only a name is given, the first cookie with that name wins, in request order.
		assertEquals("other", CookieUtil.getValueByName("a", request));
		assertEquals("mine", CookieUtil.getValueByName("a", "example.org", "/", request));
		// The domain matches but the path does not, so nothing is found.
		assertNull(CookieUtil.getValueByName("a", "example.org", "/x", request));
		assertTrue(CookieUtil.isExistByName("a", request));
		assertFalse(CookieUtil.isExistByName("b", request));
		assertTrue(CookieUtil.isExistByName("a", "other.org", "/", request));
		assertFalse(CookieUtil.isExistByName("b", "other.org", "/", request));
		request.setCookies(new Cookie("a", "sent"));
		// A cookie sent back by a browser carries only a name and a value, so a cookie with no
		// domain or path is expected to match any requested domain and path.
		assertEquals("sent", CookieUtil.getValueByName("a", "example.org", "/", request));
		assertTrue(CookieUtil.isExistByName("a", "example.org", "/", request));
	}

	@Test
	public void pageContextOverloads() {
		MockPageContext pageContext = new MockPageContext(new MockServletContext(), request, response);
		// The page-context forms read from and write to the page's request and response, and this
		// form gives a session-only age of -1.
		CookieUtil.addCookie("a", "1", "example.org", "/p", pageContext);
		assertEquals("/p", response.getCookie("a").getPath());
		assertEquals(-1, response.getCookie("a").getMaxAge());
		request.setCookies(new Cookie("a", "1"));
		assertEquals("1", CookieUtil.getValueByName("a", pageContext));
	}
}
