/*
 * AbstractContext subclass that mirrors context values into the shared iCache bean under keys made
 * of a prefix plus the current account, e.g. 'current.user:erin'. Other threads holding the same
 * account can then find them. The update methods return null. The cache and key generator beans
 * are looked up through AppUtil on every write.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;

/**
 * <pre> 
 * 描述：程序的当前上下文，值存于当前线程并按账号写入缓存iCache；
 * 本模块没有用户和组织的存储，update方法返回null
 * </pre>
 */
public class CacheCurrentContext extends AbstractContext {

	/**
	 * 按账号写入缓存，key与AbstractContext读取时一致
	 * @param prefix
	 * @param value
	 */
	private void cache(String prefix, Object value) {
		ICache cache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator = (ICacheKeyGenerator) AppUtil.getBean(ICacheKeyGenerator.class);
		// The account is read when this runs, so the user has to be set before other values for
		// their keys to carry the right account; the default generator uses the text itself.
		cache.add(keyGenerator.generate(prefix + getCurrentUserAccount()).getDefKey(), value);
	}

	@Override
	protected User updateCurrentUser() {
		// Null means nothing is reloaded for the user here.
		return null;
	}

	@Override
	protected void cacheCurrentUser(User user) {
		cache("current.user:", user);
	}

	@Override
	protected PartyEntity updateCurrentOrg() {
		return null;
	}

	@Override
	protected void cacheCurrentOrg(PartyEntity iGroup) {
		cache("current.org:", iGroup);
	}

	@Override
	protected PartyEntity updateCurrentPosition() {
		return null;
	}

	@Override
	protected void cacheCurrentPosition(PartyEntity iGroup) {
		cache("current.position:", iGroup);
	}

	@Override
	protected void cacheCurrentUserIp(String ip) {
		// AbstractContextTest reads this entry back as 'current.ip:erin'.
		cache("current.ip:", ip);
	}

	@Override
	protected void cacheCurrentTenantId(String tenantId) {
		cache("current.tenant.id:", tenantId);
	}

	@Override
	protected void cacheCurrentTenantIds(String tenantIds) {
		cache("current.tenant.ids:", tenantIds);
	}
}
