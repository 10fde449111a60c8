package com.lc.ibps.api.base.query;

/**
 * <pre> 
 * 描述：查询条件
 * </pre>
 */
public interface WhereClause {
}
