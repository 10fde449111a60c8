/*
 * Holds per-thread request context with one static ThreadLocal per value, so each thread has its
 * own locale, user, org, position, IP, tenant ids, token and id. Getters read the ThreadLocal
 * first; org, position, IP and tenant values fall back to the iCache bean under a key built from
 * the current account, and user, org and position fall back to abstract update hooks. Setters
 * store whatever they receive, null included, which clears that value for the thread, and pass it
 * on to the subclass cache hooks. Named variables are not kept: getVar returns null, and addVar
 * and cleanVar do nothing.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Locale;

/**
 * 
 * <pre> 
 * 描述：支持上下文传递变量控制类
 * </pre>
 */
public abstract class AbstractCurrentContext implements CurrentContext {

	/**
	 * Being static, these ThreadLocals are shared by all instances; a value stays on its thread
	 * until clearCurrentUser, cleanAll or cleanLocale removes it.
	 */
	protected final static ThreadLocal<Locale> currentLocale = new ThreadLocal<Locale>();
	protected final static ThreadLocal<User> currentUser = new ThreadLocal<User>();
	protected final static ThreadLocal<String> currentUserIp = new ThreadLocal<String>();
	protected final static ThreadLocal<String> currentTenantId = new ThreadLocal<String>();
	protected final static ThreadLocal<String> currentTenantIds = new ThreadLocal<String>();
	protected final static ThreadLocal<String> currentAccessToken = new ThreadLocal<String>();
	
	
	protected final static ThreadLocal<PartyEntity> currentOrg = new ThreadLocal<PartyEntity>();
	protected final static ThreadLocal<PartyEntity> currentPosition = new ThreadLocal<PartyEntity>();
	protected final static ThreadLocal<String> currentId = new ThreadLocal<String>();
	/**
	 * Sets zh_CN through setLocale when empty and then rereads it, so the default stays in place
	 * for the thread.
	 */
	@Override
	public Locale getLocale() {
		if(currentLocale.get()!=null){
			return currentLocale.get();
		}else{
			this.setLocale(new Locale("zh","CN"));
			return currentLocale.get();
		}
	}

	/**
	 * Built on getCurrentUser, so it may call updateCurrentUser; null (false for isSuper) when no
	 * user can be obtained.
	 */
	@Override
	public String getCurrentUserId() {
		User user=getCurrentUser();
		if (user == null) return null; 
		return user.getUserId();
	}

	public boolean isSuper() {
		User user=getCurrentUser();
		if (user == null) return false;
		return user.isSuper();
	}

	/**
	 * Only the ThreadLocal is read; there is no cache fallback for the token.
	 */
	@Override
    public String getCurrentAccessToken() {
        return currentAccessToken.get();
    }

	@Override
	public String getCurrentUserAccount() {
		User user=getCurrentUser();
		if (user == null) return null;
		return user.getAccount();
	}

	@Override
	public String getCurrentUserFullName() {
		User user=getCurrentUser();
		if (user == null) return null;
		return user.getFullname();
	}

	/**
	 * A user returned by updateCurrentUser is not stored here; that is left to the subclass.
	 */
	@Override
	public User getCurrentUser() {
		if(currentUser.get()!=null){
			return currentUser.get();
		}
		return this.updateCurrentUser();
	}
	
	protected abstract User updateCurrentUser() ;
	
	/**
	 * Order is ThreadLocal, then the cache key built from "current.org:" plus the account, then
	 * updateCurrentOrg; a cache hit is not written back to the ThreadLocal.
	 */
	@Override
	public PartyEntity getCurrentOrg() {
		if(currentOrg.get()!=null){
			return currentOrg.get();
		}
		ICache cache=(ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator=AppUtil.getBean(ICacheKeyGenerator.class);
		String defKey = keyGenerator.generate("current.org:"+getCurrentUserAccount()).getDefKey();
		if(cache.containKey(defKey)){
			return (PartyEntity)cache.getByKey(defKey);
		}else{
			return this.updateCurrentOrg();
		}
	}
	
	protected abstract PartyEntity updateCurrentOrg();
	
	/**
	 * The value is stored before the empty check, so null or an empty group clears the org for
	 * this thread; only non-empty groups reach cacheCurrentOrg. setCurrentUser and
	 * setCurrentPosition work the same way.
	 */
	@Override
	public void setCurrentOrg(PartyEntity iGroup) {
		currentOrg.set(iGroup);
		if(BeanUtils.isEmpty(iGroup)) return ;
		cacheCurrentOrg(iGroup);
	}
	
	protected abstract void cacheCurrentOrg(PartyEntity iGroup);

	/**
	 * Removes every value except the locale.
	 */
	@Override
	public void clearCurrentUser() {
		currentUser.remove();
		currentOrg.remove();
		currentPosition.remove();
		currentUserIp.remove();
		currentTenantId.remove();
		currentTenantIds.remove();
		currentAccessToken.remove();
		currentId.remove();
	}

	@Override
	public void setCurrentUser(User user) {
		currentUser.set(user);
		if(BeanUtils.isEmpty(user)) return ;
		cacheCurrentUser(user);
	}

	protected abstract void cacheCurrentUser(User user) ;

	
	@Override
	public void clearLocale() {
		currentLocale.remove();
	}

	@Override
	public void setLocale(Locale locale) {
		currentLocale.set(locale);
	}

	@Override
	public PartyEntity getCurrentPosition() {
		
		if(currentPosition.get()!=null){
			return currentPosition.get();
		}
		
		ICache cache=(ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator=AppUtil.getBean(ICacheKeyGenerator.class);
		String defKey = keyGenerator.generate("current.position:"+getCurrentUserAccount()).getDefKey();
		if(cache.containKey(defKey)){
			return (PartyEntity)cache.getByKey(defKey);
		}else{
			return this.updateCurrentPosition();
		}
	}
	
	protected abstract PartyEntity updateCurrentPosition();
	
	@Override
	public void setCurrentPosition(PartyEntity iGroup) {
		currentPosition.set(iGroup);
		if(BeanUtils.isEmpty(iGroup)) return ;
		cacheCurrentPosition(iGroup);
	}
	
	protected abstract void cacheCurrentPosition(PartyEntity iGroup);
	

	/**
	 * When no IP is set but a user exists, the user's own IP (the user must be an AbstractPo) is
	 * returned without being stored; the cache lookup below is reached only after that check finds
	 * no user.
	 */
	@Override
	public String getCurrentUserIp(){
		if(currentUserIp.get()!=null){
			return currentUserIp.get();
		}else if (BeanUtils.isNotEmpty(getCurrentUser())) {
			return ((AbstractPo) getCurrentUser()).getIp();
		}
		
		ICache cache=(ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator=AppUtil.getBean(ICacheKeyGenerator.class);
		String defKey = keyGenerator.generate("current.ip:"+getCurrentUserAccount()).getDefKey();
		if(cache.containKey(defKey)){
			return (String)cache.getByKey(defKey);
		}else if (BeanUtils.isNotEmpty(getCurrentUser())) {
			String ip = ((AbstractPo) getCurrentUser()).getIp();
			setCurrentUserIp(ip);
			return ip;
		}
		
		return null;
	}

	/**
	 * Null or blank IPs are stored too, written onto the user object when one exists, and passed
	 * to cacheCurrentUserIp.
	 */
	@Override
	public void setCurrentUserIp(String ip) {
		currentUserIp.set(ip);
		if (BeanUtils.isNotEmpty(getCurrentUser())) {
			((AbstractPo) getCurrentUser()).setIp(ip);
		}
		cacheCurrentUserIp(ip);
	}
	
	protected abstract void cacheCurrentUserIp(String ip);

	@Override
    public void setCurrentAccessToken(String accessToken) {
        currentAccessToken.set(accessToken);
    }

	
	@Override
	public String getCurrentTenantId(){
		if(currentTenantId.get()!=null){
			return currentTenantId.get();
		}
		ICache cache=(ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator=AppUtil.getBean(ICacheKeyGenerator.class);
		String defKey = keyGenerator.generate("current.tenant.id:"+getCurrentUserAccount()).getDefKey();
		if(cache.containKey(defKey)){
			return (String)cache.getByKey(defKey);
		}
		return null;
	}

	/**
	 * Any value, including null, is stored and passed to the cache hook.
	 */
	@Override
	public void setCurrentTenantId(String tenantId){
		currentTenantId.set(tenantId);
		cacheCurrentTenantId(tenantId);
	}
	
	protected abstract void cacheCurrentTenantId(String tenantId);

	@Override
	public  String getCurrentTenantIds(){
		if(currentTenantIds.get()!=null){
			return currentTenantIds.get();
		}
		ICache cache=(ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator=AppUtil.getBean(ICacheKeyGenerator.class);
		String defKey = keyGenerator.generate("current.tenant.ids:"+getCurrentUserAccount()).getDefKey();
		if(cache.containKey(defKey)){
			return (String)cache.getByKey(defKey);
		}
		return null;
	}

	@Override
	public void setCurrentTenantIds(String tenantIds) {
		currentTenantIds.set(tenantIds);
		cacheCurrentTenantIds(tenantIds);
	}
	
	protected abstract void cacheCurrentTenantIds(String tenantIds);
	
	/**
	 * Org and position are refreshed before the user here. Every value, null included, is written
	 * back, so the IP and tenant cache hooks also receive nulls when nothing is found.
	 */
	@Override
	public void renew() {
		setCurrentOrg(getCurrentOrg());
		setCurrentPosition(getCurrentPosition());
		setCurrentUser(getCurrentUser());
		setCurrentUserIp(getCurrentUserIp());
		setCurrentTenantId(getCurrentTenantId());
		setCurrentTenantIds(getCurrentTenantIds());
		setCurrentAccessToken(getCurrentAccessToken());
	}

	
	@Override
	public String getId() {
		return currentId.get();
	}

	@Override
	public void setId(String id) {
		currentId.set(id);
	}

	/**
	 * Removes every ThreadLocal of this class, locale included.
	 */
	@Override
	public void cleanAll() {
		currentLocale.remove();
		currentUser.remove();
		currentOrg.remove();
		currentPosition.remove();
		currentUserIp.remove();
		currentTenantId.remove();
		currentTenantIds.remove();
		currentAccessToken.remove();
		currentId.remove();
	}

	@Override
	public void cleanLocale() {
		currentLocale.remove();
	}
	
	/**
	 * Named variables are not kept here, so this returns null for any name.
	 */
	public Object getVar(String name) {
		return null;
	}

	public void addVar(String name, Object var) {
	}

	public void cleanVar(String name) {
	}
}
