/*
 * Query condition with final column, parameter name, operator and value; the six-argument
 * constructor also records the database type and the operator text as it arrived in the request.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryOP;

/**
 * <pre> 
 * 描述：查询字段
 * </pre>
 */
public class DefaultQueryField implements QueryField {
	private final String field;
	private final String param;
	private final QueryOP compare;
	private final Object value;
	/**
	 * 数据库类型
	 */
	private String dbType;
	/**
	 * 请求中的原始操作符
	 */
	private String op;

	public DefaultQueryField(String field, String param, QueryOP compare, Object value) {
		this.field = field;
		this.param = param;
		this.compare = compare;
		this.value = value;
	}

	public DefaultQueryField(String field, String param, QueryOP compare, Object value, String dbType, String op) {
		// Chains to the four-argument constructor so the final fields are set once; dbType and op
		// stay null when the shorter constructor is used.
		this(field, param, compare, value);
		this.dbType = dbType;
		this.op = op;
	}

	@Override
	public String getField() {
		return field;
	}

	@Override
	public String getParam() {
		return param;
	}

	@Override
	public QueryOP getCompare() {
		return compare;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
