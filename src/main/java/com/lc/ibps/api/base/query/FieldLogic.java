package com.lc.ibps.api.base.query;

import java.util.List;

/**
 * <pre> 
 * 描述：条件组合
 * </pre>
 */
public interface FieldLogic {

	/**
	 * 条件列表（可直接添加）
	 * @return
	 */
	List<WhereClause> getWhereClauses();
}
