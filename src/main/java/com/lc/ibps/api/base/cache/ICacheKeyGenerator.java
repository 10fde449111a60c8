package com.lc.ibps.api.base.cache;

/**
 * <pre> 
 * 描述：缓存键生成器
 * </pre>
 */
public interface ICacheKeyGenerator {

	/**
	 * 根据文本生成缓存键
	 * @param key
	 * @return
	 */
	CacheKey generate(String key);
}
