/*
 * Mutable query filter that collects paging, a condition group, raw parameters and sorting. It
 * starts with an empty AND-based DefaultFieldLogic and an empty parameter map, while page and sort
 * list stay null until set.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre> 
 * 描述：查询过滤器
 * </pre>
 */
public class DefaultQueryFilter implements QueryFilter {
	private Page page;
	private FieldLogic fieldLogic = new DefaultFieldLogic();
	private final Map<String, Object> originParams = new HashMap<String, Object>();
	private List<FieldSort> fieldSortList;

	@Override
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public FieldLogic getFieldLogic() {
		return fieldLogic;
	}

	public void setFieldLogic(FieldLogic fieldLogic) {
		// Replaces the whole group, so conditions added to the previous one are no longer seen.
		this.fieldLogic = fieldLogic;
	}

	@Override
	public Map<String, Object> getOriginParams() {
		return originParams;
	}

	/**
	 * 添加参数
	 * @param name
	 * @param value
	 */
	public void addParamsFilter(String name, Object value) {
		// A repeated name replaces the earlier value.
		originParams.put(name, value);
	}

	public void addParamsFilter(Map<String, Object> params) {
		// Copies every entry, overwriting names already present; a null map throws
		// NullPointerException.
		originParams.putAll(params);
	}

	@Override
	public List<FieldSort> getFieldSortList() {
		return fieldSortList;
	}

	public void setFieldSortList(List<FieldSort> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}
}
