/*
 * Declares the per-request context: locale, the current user with its account, id and full name,
 * current org and position, client IP, access token, a context id, and tenant id plus tenant id
 * list. Implementations choose where values live; AbstractContextTest shows one that keeps them
 * per thread and shares some through a cache by account.
 */
package com.lc.ibps.api.base.context;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;

import java.util.Locale;

/**
 * <pre> 
 * 描述：当前上下文接口
 * </pre>
 */
public interface CurrentContext {

	Locale getLocale();

	void setLocale(Locale locale);

	void clearLocale();

	/**
	 * In the tested implementation, clearLocale and cleanLocale both bring the locale back to
	 * zh_CN.
	 */
	void cleanLocale();

	String getCurrentUserId();

	String getCurrentUserAccount();

	String getCurrentUserFullName();

	User getCurrentUser();

	void setCurrentUser(User user);

	void clearCurrentUser();

	PartyEntity getCurrentOrg();

	void setCurrentOrg(PartyEntity iGroup);

	PartyEntity getCurrentPosition();

	void setCurrentPosition(PartyEntity iGroup);

	String getCurrentUserIp();

	void setCurrentUserIp(String ip);

	String getCurrentAccessToken();

	void setCurrentAccessToken(String accessToken);

	String getId();

	void setId(String id);

	String getCurrentTenantId();

	void setCurrentTenantId(String tenantId);

	String getCurrentTenantIds();

	void setCurrentTenantIds(String tenantIds);

	void renew();

	void cleanAll();
}
