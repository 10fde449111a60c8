/*
 * In-process ICache backed by a ConcurrentHashMap, so all threads see the same entries and add
 * replaces an existing value.
 */
package com.lc.ibps.base.core.cache;

import com.lc.ibps.api.base.cache.ICache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre> 
 * 描述：内存缓存
 * </pre>
 */
public class MemoryCache implements ICache {
	private final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

	@Override
	public void add(String key, Object value) {
		// ConcurrentHashMap rejects null keys and values, so add with either throws
		// NullPointerException.
		map.put(key, value);
	}

	@Override
	public boolean containKey(String key) {
		return map.containsKey(key);
	}

	@Override
	public Object getByKey(String key) {
		return map.get(key);
	}
}
