/*
 * Checks the configured URL rules for anonymous page access and for anonymous API access, using
 * sample paths taken straight from the Spring context.
 */
package com.lc.ibps.base.web.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class SecurityUrlHandlerTest {
	@Autowired
	private SecurityUrlHandler handler;

	@Test
	public void anonymousUrls() {
		// Pages such as the login page and static scripts need no login, while ordinary pages and
		// API paths do.
		assertTrue(handler.isAnonymousAccess("/login.htm"));
		assertTrue(handler.isAnonymousAccess("/js/app.js"));
		assertFalse(handler.isAnonymousAccess("/user/list.htm"));
		assertFalse(handler.isAnonymousAccess("/api/user/get"));
	}

	@Test
	public void apiUrls() {
		assertTrue(handler.isApiAnymAccess("/api/user/get"));
		assertFalse(handler.isApiAnymAccess("/login.htm"));
		// An api segment in the middle of a path does not count; only paths that start with /api
		// do.
		assertFalse(handler.isApiAnymAccess("/web/api/x"));
	}
}
