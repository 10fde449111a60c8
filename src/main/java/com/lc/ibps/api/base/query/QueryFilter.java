/*
 * Read side of a query: paging, the condition group, raw request parameters and the sort list.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.List;
import java.util.Map;

/**
 * <pre> 
 * 描述：查询过滤器
 * </pre>
 */
public interface QueryFilter {

	Page getPage();

	FieldLogic getFieldLogic();

	/**
	 * 添加的原始参数
	 */
	Map<String, Object> getOriginParams();

	List<FieldSort> getFieldSortList();
}
