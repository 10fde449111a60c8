/*
 * Key generator that wraps the given text unchanged, so 'current.ip:erin' is used as that exact
 * cache key.
 */
package com.lc.ibps.base.core.cache;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;

/**
 * <pre> 
 * 描述：缓存键生成器，键即给定的文本
 * </pre>
 */
public class DefaultCacheKeyGenerator implements ICacheKeyGenerator {

	@Override
	public CacheKey generate(String key) {
		return new CacheKey(key);
	}
}
