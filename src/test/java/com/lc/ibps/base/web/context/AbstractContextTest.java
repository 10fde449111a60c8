/*
 * Spring-backed tests of the AbstractContext bean from spring-mvc.xml. They cover values read back
 * on the same thread and sharing by account with another thread through iCache. They also cover
 * what clearCurrentUser and cleanAll keep or drop, how null and blank input is ignored, and renew
 * refilling the cache. Each test fills the context itself, and the @After hook calls cleanAll so
 * no thread state reaches the next test.
 */
package com.lc.ibps.base.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class AbstractContextTest {
	@Autowired
	private AbstractContext context;
	/**
	 * Identity-only parties, compared with assertSame.
	 */
	private final PartyEntity org = new PartyEntity() {};
	private final PartyEntity position = new PartyEntity() {};

	/**
	 * Test user whose id and full name derive from the account, e.g. alice gives id-alice and
	 * 'Full alice'; only account admin is super. It extends AbstractPo so the IP the context
	 * writes into the user can be checked.
	 */
	static class TestUser extends AbstractPo implements User {
		private final String account;

		TestUser(String account, String ip) {
			this.account = account;
			this.ip = ip;
		}

		public String getUserId() {
			return "id-" + account;
		}

		public String getAccount() {
			return account;
		}

		public String getFullname() {
			return "Full " + account;
		}

		public boolean isSuper() {
			return "admin".equals(account);
		}
	}

	@After
	public void clean() {
		// Resets the thread's context so one test's values never reach the next test run on the
		// same thread.
		context.cleanAll();
	}

	/**
	 * The user is set first because the cached keys of the values after it include its account.
	 */
	private void fill(User user) {
		context.setCurrentUser(user);
		context.setCurrentOrg(org);
		context.setCurrentPosition(position);
		context.setCurrentUserIp("10.1.1.1");
		context.setCurrentTenantId("t1");
		context.setCurrentTenantIds("t1,t2");
		context.setCurrentAccessToken("token");
		context.setId("ctx-1");
	}

	@Test
	public void valuesOnThisThread() {
		TestUser user = new TestUser("admin", null);
		fill(user);
		assertSame(user, context.getCurrentUser());
		assertEquals("id-admin", context.getCurrentUserId());
		assertEquals("Full admin", context.getCurrentUserFullName());
		// isSuper follows the user, whose account here is admin.
		assertTrue(context.isSuper());
		assertSame(org, context.getCurrentOrg());
		assertSame(position, context.getCurrentPosition());
		// Setting the IP also wrote it into the current user through its AbstractPo field.
		assertEquals("10.1.1.1", user.getIp());
		assertEquals("t1,t2", context.getCurrentTenantIds());
		assertEquals("token", context.getCurrentAccessToken());
		assertEquals("ctx-1", context.getId());
	}

	@Test
	public void otherThreadFindsCachedValuesByAccount() throws Exception {
		fill(new TestUser("alice", null));
		// A single-thread executor gives a thread with none of this thread's values, so reads
		// there depend on the cache.
		List<Object> seen = Executors.newSingleThreadExecutor().submit(new Callable<List<Object>>() {
			public List<Object> call() {
				// Same account alice: org, position, IP and tenant values are found by account,
				// while token and id are not shared and read null.
				context.setCurrentUser(new TestUser("alice", null));
				List<Object> alice = Arrays.<Object>asList(context.getCurrentOrg(), context.getCurrentPosition(),
						context.getCurrentUserIp(), context.getCurrentTenantId(), context.getCurrentTenantIds(),
						context.getCurrentAccessToken(), context.getId());
				// After cleanAll, a different account bob finds nothing cached, so org and tenant
				// id are null, while the IP comes from bob's own user object.
				context.cleanAll();
				context.setCurrentUser(new TestUser("bob", "10.2.2.2"));
				return Arrays.<Object>asList(alice, context.getCurrentOrg(), context.getCurrentUserIp(), context.getCurrentTenantId());
			}
		}).get();
		// Token and id are null because only the thread that set them holds them.
		assertEquals(Arrays.<Object>asList(org, position, "10.1.1.1", "t1", "t1,t2", null, null), seen.get(0));
		// subList(1, 4) picks bob's org, IP and tenant id.
		assertEquals(Arrays.<Object>asList(null, "10.2.2.2", null), seen.subList(1, 4));
	}

	@Test
	public void clearCurrentUserKeepsLocaleIdAndVars() {
		fill(new TestUser("carol", null));
		context.setLocale(Locale.ENGLISH);
		context.addVar("v", "1");
		// Drops the user and token but keeps locale, id and vars.
		context.clearCurrentUser();
		assertNull(context.getCurrentUser());
		assertNull(context.getCurrentAccessToken());
		assertEquals(Locale.ENGLISH, context.getLocale());
		assertEquals("ctx-1", context.getId());
		assertEquals("1", context.getVar("v"));
		context.cleanVar("v");
		assertNull(context.getVar("v"));

		context.addVar("v", "1");
		// cleanAll drops the id and vars and resets the locale to the zh_CN default.
		context.cleanAll();
		assertNull(context.getId());
		assertNull(context.getVar("v"));
		assertEquals(new Locale("zh", "CN"), context.getLocale());
	}

	@Test
	public void emptyValuesIgnored() {
		fill(new TestUser("dave", null));
		// Each null, blank or empty setter below is ignored, so the values from fill remain.
		context.setCurrentUser(null);
		context.setCurrentOrg(null);
		context.setCurrentUserIp(" ");
		context.setCurrentAccessToken("");
		context.setId(null);
		context.setLocale(null);
		// An empty var value is not stored, so getVar returns null.
		context.addVar("v", "");
		assertEquals("dave", context.getCurrentUserAccount());
		assertSame(org, context.getCurrentOrg());
		assertEquals("10.1.1.1", context.getCurrentUserIp());
		assertEquals("token", context.getCurrentAccessToken());
		assertEquals("ctx-1", context.getId());
		assertEquals(new Locale("zh", "CN"), context.getLocale());
		assertNull(context.getVar("v"));
		// Both clearLocale and cleanLocale end at the zh_CN default.
		context.clearLocale();
		context.setLocale(Locale.FRENCH);
		context.cleanLocale();
		assertEquals(new Locale("zh", "CN"), context.getLocale());
	}

	@Test
	public void renewRefillsCacheFromUser() {
		ICache cache = (ICache) AppUtil.getBean("iCache");
		TestUser user = new TestUser("erin", "10.3.3.3");
		context.setCurrentUser(user);
		// setCurrentUser alone has not cached the IP; renew then writes the user and the user's
		// own IP under its account.
		assertFalse(cache.containKey("current.ip:erin"));
		context.renew();
		assertSame(user, cache.getByKey("current.user:erin"));
		assertEquals("10.3.3.3", cache.getByKey("current.ip:erin"));
		// renew brings in no org, none having been set.
		assertNull(context.getCurrentOrg());
	}
}
