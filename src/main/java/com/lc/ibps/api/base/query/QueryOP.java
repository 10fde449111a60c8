/*
 * Comparison operators, each carrying the text that getByOP matches exactly and case-sensitively.
 */
package com.lc.ibps.api.base.query;

/**
 * <pre> 
 * 描述：查询操作符
 * </pre>
 */
public enum QueryOP {
	EQUAL("="),
	LIKE("like"),
	LEFT_LIKE("leftlike"),
	RIGHT_LIKE("rightlike"),
	LESS_EQUAL("<="),
	GREAT_EQUAL(">=");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}

	/**
	 * 根据操作符文本获取操作符
	 * @param op
	 * @return 找不到时返回null
	 */
	public static QueryOP getByOP(String op) {
		for (QueryOP queryOP : values()) {
			if (queryOP.op.equals(op)) {
				return queryOP;
			}
		}
		// Unknown text, including null, gives null rather than an exception.
		return null;
	}
}
