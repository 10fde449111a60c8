package com.lc.ibps.api.base.page;

/**
 * <pre> 
 * 描述：分页接口
 * </pre>
 */
public interface Page {

	/**
	 * 当前页
	 */
	Integer getPageNo();

	/**
	 * 每页记录数
	 */
	Integer getPageSize();
}
