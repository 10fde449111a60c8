/*
 * Keeps per-thread request context (locale, user, organization, position, IP, tenant ids, access
 * token, an id and free-form variables) in one ConcurrentHashMap held by a static ThreadLocal, so
 * each thread sees only its own values while all instances share the same storage. Getters read
 * the map first; org, position, IP and tenant values then fall back to the iCache bean under a key
 * built from the current account, and user, org and position fall back to abstract update hooks
 * that subclasses implement. Setters ignore empty input, store into the map and hand the value to
 * an abstract cache hook. ThreadLocal values stay with a thread until removed, which cleanAll does
 * for the whole map.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <pre> 
 * 描述：支持上下文传递变量控制类
 * </pre>
 */
public abstract class AbstractContext implements CurrentContext {
	private final static Logger logger = LoggerFactory.getLogger(AbstractContext.class);
	
	/**
	 * 当前语言区域
	 */
	protected final static String CONTEXT_LOCALE = "context.locale";
	/**
	 * ip
	 */
	protected final static String CONTEXT_IP = "context.ip";
	
	/**
	 * 组织
	 */
	protected final static String CONTEXT_ORGANIZATION = "context.org";
	
	/**
	 * 岗位
	 */
	protected final static String CONTEXT_POSITION = "context.position";
	
	/**
	 * 当前用户
	 */
	protected final static String CONTEXT_USER = "context.user";
	
	/**
	 * Token 
	 */
	protected final static String CONTEXT_ACCESS_TOKEN = "context.access.token";

	/**
	 * 租户id
	 */
	protected final static String CONTEXT_TENANT_ID = "context.tenant.id";
	
	/**
	 * 租户ids
	 */
	protected final static String CONTEXT_TENANT_IDS = "context.tenant.ids";

	/**
	 * 上下文 ID
	 */
	protected final static String CONTEXT_ID = "context.id";
	
	/**
	 * 存储上下文数据。
	 */
	private final static ThreadLocal<Map<String, Object>> contextLocal = new ThreadLocal<Map<String,Object>>();
	
	/**
	 * 获取当前数据存储map数据。
	 * @return
	 */
	private static Map<String, Object> contextMap(){
		// Creates the thread's map lazily on first use; every accessor goes through here, so after
		// cleanAll removes the ThreadLocal the next call starts with an empty map.
		if(contextLocal.get() == null){
			Map<String, Object> map = new ConcurrentHashMap<String, Object>();
			contextLocal.set(map);
		}
		return contextLocal.get();
	}
	
	/**
	 * Falls back to zh_CN when no locale is set and stores it, so later calls on the same thread
	 * return that same Locale until cleanLocale or cleanAll.
	 */
	@Override
	public Locale getLocale() {
		if(contextMap().get(CONTEXT_LOCALE) != null){
			return (Locale)contextMap().get(CONTEXT_LOCALE);
		}else{
			Locale locale = new Locale("zh","CN");
			this.setLocale(locale);
			return locale;
		}
	}

	/**
	 * These user-derived helpers all go through getCurrentUser, so they may trigger
	 * updateCurrentUser when no user is stored; each yields null (false for isSuper) when no user
	 * can be obtained.
	 */
	@Override
	public String getCurrentUserId() {
		User user=getCurrentUser();
		if (user == null) return null; 
		return user.getUserId();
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
	
	public boolean isSuper() {
		User user=getCurrentUser();
		if (user == null) return false;
		return user.isSuper();
	}
	/**
	 * Lookup order is thread map, then the cache under a key generated from "current.org:" plus
	 * the account, then updateCurrentOrg. A cache hit is not copied into the map, so later calls
	 * repeat the cache lookup. With account "admin" the generator input is "current.org:admin";
	 * with no user, string concatenation makes it "current.org:null".
	 */
	@Override
	public PartyEntity getCurrentOrg() {
		if(contextMap().get(CONTEXT_ORGANIZATION)!=null){
			return (PartyEntity)contextMap().get(CONTEXT_ORGANIZATION);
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
	 * Empty groups are ignored, so this cannot clear the stored organization; clearCurrentUser or
	 * cleanAll does that. The map is written before the cache hook runs.
	 */
	@Override
	public void setCurrentOrg(PartyEntity iGroup) {
		if(BeanUtils.isEmpty(iGroup)) return ;
		contextMap().put(CONTEXT_ORGANIZATION, iGroup);
		cacheCurrentOrg(iGroup);
 	}
	
	protected abstract void cacheCurrentOrg(PartyEntity iGroup);

	/**
	 * Removes identity-related entries only; locale, context id and the variables under
	 * "context.var" stay on the thread.
	 */
	@Override
	public void clearCurrentUser() {
		contextMap().remove(CONTEXT_USER);
		contextMap().remove(CONTEXT_ORGANIZATION);
		contextMap().remove(CONTEXT_POSITION);
		contextMap().remove(CONTEXT_ACCESS_TOKEN);
		contextMap().remove(CONTEXT_IP);
		contextMap().remove(CONTEXT_TENANT_ID);
		contextMap().remove(CONTEXT_TENANT_IDS);
	}
	
	/**
	 * A user returned by updateCurrentUser is not put into the map here; whether it gets stored is
	 * up to the subclass.
	 */
	@Override
	public User getCurrentUser() {
		if(contextMap().get(CONTEXT_USER)!=null){
			return (User) contextMap().get(CONTEXT_USER);
		}
		return this.updateCurrentUser();
	}
	
	protected abstract User updateCurrentUser();
	
	@Override
	public void setCurrentUser(User user) {
		if(BeanUtils.isEmpty(user)) return ;
		contextMap().put(CONTEXT_USER, user);
		cacheCurrentUser(user);
	}
	
	protected abstract void cacheCurrentUser(User user);


	@Override
	public void clearLocale() {
		this.cleanLocale();
	}

	@Override
	public void setLocale(Locale locale) {
		if(BeanUtils.isEmpty(locale)) return ;
		contextMap().put(CONTEXT_LOCALE, locale);
	}

	/**
	 * Same lookup order as getCurrentOrg, with the "current.position:" key prefix and
	 * updateCurrentPosition as the last resort.
	 */
	@Override
	public  PartyEntity getCurrentPosition() {
		if(contextMap().get(CONTEXT_POSITION)!=null){
			return (PartyEntity)contextMap().get(CONTEXT_POSITION);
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
		if(BeanUtils.isEmpty(iGroup)) return ;
		contextMap().put(CONTEXT_POSITION, iGroup);
		cacheCurrentPosition(iGroup);
	}
	
	protected abstract void cacheCurrentPosition(PartyEntity iGroup);

	/**
	 * There is no update hook here: after the map and the cache, the IP is taken from the user
	 * object, which must be an AbstractPo for the cast, and stored through setCurrentUserIp so the
	 * next call hits the map. Returns null when there is no user.
	 */
	@Override
	public String getCurrentUserIp() {
		if(contextMap().get(CONTEXT_IP)!=null){
			return (String)contextMap().get(CONTEXT_IP);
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
	 * Blank IPs are ignored. Besides the map, the IP is written onto the current user object and
	 * then handed to the cache hook.
	 */
	@Override
	public void setCurrentUserIp(String ip){
		if(StringUtil.isBlank(ip)) return ;
		contextMap().put(CONTEXT_IP, ip);
		if (BeanUtils.isNotEmpty(getCurrentUser())) {
			((AbstractPo) getCurrentUser()).setIp(ip);
		}
		cacheCurrentUserIp(ip);	
	}
	
	protected abstract void cacheCurrentUserIp(String ip);	

	/**
	 * Read only from this thread's map with no cache fallback, so a token set on one thread is not
	 * visible on another; the thread id is logged to help match get and set calls.
	 */
	@Override
    public String  getCurrentAccessToken() {
		logger.debug("get context Thread ID: "+Thread.currentThread().getId());
        return (String)contextMap().get(CONTEXT_ACCESS_TOKEN);
    }

	@Override
    public void setCurrentAccessToken(String accessToken) {
		logger.debug("set context Thread ID: "+Thread.currentThread().getId());
		if(StringUtil.isBlank(accessToken)) return ;
		contextMap().put(CONTEXT_ACCESS_TOKEN, accessToken);
    }
	
	@Override
	public String getId() {
		return (String) contextMap().get(CONTEXT_ID);
	}

	@Override
	public void setId(String id) {
		if(StringUtil.isBlank(id)) return ;
		contextMap().put(CONTEXT_ID, id);
	}

	/**
	 * Map, then cache under "current.tenant.id:" plus the account; with no update hook the result
	 * is null when neither holds a value.
	 */
	@Override
	public String getCurrentTenantId(){
		if(contextMap().get(CONTEXT_TENANT_ID)!=null){
			return (String)contextMap().get(CONTEXT_TENANT_ID);
		}
		ICache cache=(ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator keyGenerator=AppUtil.getBean(ICacheKeyGenerator.class);
		String defKey = keyGenerator.generate("current.tenant.id:"+getCurrentUserAccount()).getDefKey();
		if(cache.containKey(defKey)){
			return (String)cache.getByKey(defKey);
		}
		return null;
	}

	@Override
	public void setCurrentTenantId(String tenantId){
		if(StringUtil.isBlank(tenantId)) return ;
		contextMap().put(CONTEXT_TENANT_ID, tenantId);
		cacheCurrentTenantId(tenantId);
	}
	
	protected abstract void cacheCurrentTenantId(String tenantId);

	/**
	 * Same as getCurrentTenantId with the "current.tenant.ids:" key prefix.
	 */
	@Override
	public  String getCurrentTenantIds(){
		if(contextMap().get(CONTEXT_TENANT_IDS)!=null){
			return (String)contextMap().get(CONTEXT_TENANT_IDS);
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
	public void setCurrentTenantIds(String tenantIds){
		if(StringUtil.isBlank(tenantIds)) return ;
		contextMap().put(CONTEXT_TENANT_IDS, tenantIds);
		cacheCurrentTenantIds(tenantIds);
	}
	
	protected abstract void cacheCurrentTenantIds(String tenantIds);

	/**
	 * Reads each value through its getter, which may hit the cache or update hooks, and writes it
	 * back through its setter, so it lands in this thread's map and passes through the cache hooks
	 * again. Null or blank results are skipped by the setters, so missing values stay missing.
	 */
	@Override
	public void renew() {
		setCurrentUser(getCurrentUser());
		setCurrentOrg(getCurrentOrg());
		setCurrentPosition(getCurrentPosition());
		setCurrentUserIp(getCurrentUserIp());
		setCurrentTenantId(getCurrentTenantId());
		setCurrentTenantIds(getCurrentTenantIds());
		setCurrentAccessToken(getCurrentAccessToken());
	}

	/**
	 * Drops the whole map, including locale, id and variables.
	 */
	@Override
	public void cleanAll() {
		contextLocal.remove();
	}

	@Override
	public void cleanLocale() {
		contextMap().remove(CONTEXT_LOCALE);
	}

	/**
	 * An empty name gives null without touching the variable map.
	 */
	public Object getVar(String name) {
		if(BeanUtils.isEmpty(name)) return null;
		return varMap().get(name);
	}
	
	/**
	 * Empty names or values are skipped; ConcurrentHashMap would reject a null key or value
	 * anyway.
	 */
	public void addVar(String name, Object var) {
		if(BeanUtils.isEmpty(name) || BeanUtils.isEmpty(var)) return;
		varMap().put(name, var);
	}
	
	/**
	 * Variables live in a nested map stored under "context.var" in the thread map and created on
	 * first use, so cleanAll clears them but clearCurrentUser does not.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object>  varMap(){
		Map<String, Object> map = (Map<String, Object>)contextMap().get("context.var");
		if(map == null) {
			map = new ConcurrentHashMap<String, Object>();
			contextMap().put("context.var", map);
		}
		return map;
	}

	/**
	 * name must be non-null: ConcurrentHashMap.remove throws NullPointerException for a null key.
	 */
	public void cleanVar(String name) {
		varMap().remove(name);
	}
}
