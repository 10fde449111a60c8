package com.lc.ibps.base.db.util;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import java.text.ParseException;

/**
 * <pre> 
 * 描述：请求参数Q^列名^操作符[^日期格式]的查询条件转换
 * S 等于，SL 包含，SLL 左模糊，SLR 右模糊，D 日期等于，DL 日期小于等于，DG 日期大于等于
 * </pre>
 */
public class DbQueryUtil {

	/**
	 * 取得列的参数名
	 * @param op
	 * @param columnName
	 * @return
	 */
	public static String getField(String op, String columnName) {
		// op is ignored and the column name is used as is.
		return columnName;
	}

	/**
	 * 取得操作符对应的比较方式
	 * @param op
	 * @return
	 */
	public static QueryOP getCompare(String op) {
		if ("SL".equals(op)) {
			return QueryOP.LIKE;
		} else if ("SLL".equals(op)) {
			return QueryOP.LEFT_LIKE;
		} else if ("SLR".equals(op)) {
			return QueryOP.RIGHT_LIKE;
		} else if ("DL".equals(op)) {
			return QueryOP.LESS_EQUAL;
		} else if ("DG".equals(op)) {
			return QueryOP.GREAT_EQUAL;
		}
		// Unknown or null op, including S and D, means EQUAL.
		return QueryOP.EQUAL;
	}

	/**
	 * 取得查询值
	 * @param op
	 * @param value
	 * @param dateOP 日期格式，为空时按yyyy-MM-dd解析
	 * @return
	 */
	public static Object getObjValue(String op, String value, String dateOP) {
		if ("SL".equals(op)) {
			// value is not escaped, so % or _ inside it act as wildcards. For example, SL with ab
			// gives %ab%.
			return "%" + value + "%";
		} else if ("SLL".equals(op)) {
			// SLL puts the wildcard on the left: ab becomes %ab.
			return "%" + value;
		} else if ("SLR".equals(op)) {
			return value + "%";
		} else if ("D".equals(op) || "DL".equals(op) || "DG".equals(op)) {
			try {
				// An empty dateOP parses as yyyy-MM-dd. A parse failure becomes BaseException.
				return StringUtil.isEmpty(dateOP) ? DateFormatUtil.parseDate(value) : DateFormatUtil.parse(value, dateOP);
			} catch (ParseException e) {
				throw new BaseException(e);
			}
		}
		// S and unknown ops keep the text unchanged.
		return value;
	}
}
