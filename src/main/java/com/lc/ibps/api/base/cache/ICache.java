package com.lc.ibps.api.base.cache;

/**
 * <pre> 
 * 描述：缓存接口
 * </pre>
 */
public interface ICache {

	/**
	 * 添加缓存
	 * @param key
	 * @param value
	 */
	void add(String key, Object value);

	/**
	 * 是否包含指定key的缓存
	 * @param key
	 * @return
	 */
	boolean containKey(String key);

	/**
	 * 根据key获取缓存
	 * @param key
	 * @return
	 */
	Object getByKey(String key);
}
