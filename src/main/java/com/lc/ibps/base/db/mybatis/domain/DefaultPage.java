/*
 * Paging values that start at page 1 with 20 rows per page; the setters can replace either, null
 * included.
 */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.page.Page;

/**
 * <pre> 
 * 描述：分页，未设置时为第1页、每页20条
 * </pre>
 */
public class DefaultPage implements Page {
	public static final int DEFAULT_PAGE = 1;
	public static final int DEFAULT_LIMIT = 20;

	private Integer page = DEFAULT_PAGE;
	private Integer limit = DEFAULT_LIMIT;

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	@Override
	public Integer getPageNo() {
		return page;
	}

	@Override
	public Integer getPageSize() {
		return limit;
	}
}
