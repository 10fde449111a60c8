/*
 * One where-condition: column, parameter name, comparison operator and value.
 */
package com.lc.ibps.api.base.query;

/**
 * <pre> 
 * 描述：查询字段
 * </pre>
 */
public interface QueryField extends WhereClause {

	String getField();

	String getParam();

	QueryOP getCompare();

	Object getValue();
}
