/*
 * Tests an anonymous AbstractCurrentContext whose cache hooks do nothing and whose update methods
 * return null. In it, a null setter overwrites the stored value. clearCurrentUser drops the id and
 * vars as well as the user but keeps the locale, in contrast to AbstractContext in
 * AbstractContextTest.
 */
package com.lc.ibps.base.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class AbstractCurrentContextTest {
	/**
	 * Every hook is stubbed, so only the values the context keeps itself are exercised.
	 */
	private final AbstractCurrentContext context = new AbstractCurrentContext() {
		protected User updateCurrentUser() {
			return null;
		}

		protected PartyEntity updateCurrentOrg() {
			return null;
		}

		protected PartyEntity updateCurrentPosition() {
			return null;
		}

		protected void cacheCurrentUser(User user) {
		}

		protected void cacheCurrentOrg(PartyEntity iGroup) {
		}

		protected void cacheCurrentPosition(PartyEntity iGroup) {
		}

		protected void cacheCurrentUserIp(String ip) {
		}

		protected void cacheCurrentTenantId(String tenantId) {
		}

		protected void cacheCurrentTenantIds(String tenantIds) {
		}
	};

	@After
	public void clean() {
		// Clears this thread's values between tests.
		context.cleanAll();
	}

	@Test
	public void nullOverwrites() {
		context.setCurrentAccessToken("token");
		// A null here replaces the token, where AbstractContext ignores it.
		context.setCurrentAccessToken(null);
		assertNull(context.getCurrentAccessToken());
		context.setLocale(Locale.ENGLISH);
		// A null locale reads back as the zh_CN default.
		context.setLocale(null);
		assertEquals(new Locale("zh", "CN"), context.getLocale());
	}

	@Test
	public void clearCurrentUserDropsIdAndVarsKeepNothing() {
		context.setId("ctx-1");
		context.setLocale(Locale.ENGLISH);
		context.setCurrentUser(new AbstractContextTest.TestUser("frank", null));
		context.addVar("v", "1");
		assertEquals("frank", context.getCurrentUserAccount());
		// Drops the id, the user and the vars, while the locale set earlier survives.
		context.clearCurrentUser();
		assertNull(context.getId());
		assertNull(context.getCurrentUser());
		assertEquals(Locale.ENGLISH, context.getLocale());
		assertNull(context.getVar("v"));
	}
}
