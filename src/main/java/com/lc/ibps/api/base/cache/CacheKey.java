/*
 * Immutable holder for the exact string an ICache entry is stored and looked up under.
 */
package com.lc.ibps.api.base.cache;

/**
 * <pre> 
 * 描述：缓存键
 * </pre>
 */
public class CacheKey {
	private final String defKey;

	public CacheKey(String defKey) {
		this.defKey = defKey;
	}

	/**
	 * 缓存中使用的key
	 * @return
	 */
	public String getDefKey() {
		return defKey;
	}
}
