package com.lc.ibps.api.base.query;

/**
 * <pre> 
 * 描述：条件之间的关系
 * </pre>
 */
public enum FieldRelation {
	/**
	 * How the clauses of a DefaultFieldLogic are joined. AND is the default.
	 */
	AND, OR
}
