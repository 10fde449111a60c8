/*
 * Sort direction with a case-insensitive text parser.
 */
package com.lc.ibps.api.base.query;

/**
 * <pre> 
 * 描述：排序方向
 * </pre>
 */
public enum Direction {
	ASC, DESC;

	/**
	 * 从字符串（不区分大小写）获取排序方向
	 * @param value
	 * @return
	 */
	public static Direction fromString(String value) {
		try {
			// Null input also ends in the IllegalArgumentException, because the catch takes the
			// NullPointerException from toUpperCase.
			return Direction.valueOf(value.toUpperCase());
		} catch (Exception e) {
			throw new IllegalArgumentException("排序方向只能是asc或desc：" + value, e);
		}
	}
}
