/*
 * Reads the database type from property jdbc.dbType through AppUtil, falling back to mysql.
 */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * <pre> 
 * 描述：数据源工具
 * </pre>
 */
public class DbUtil {

	/**
	 * 当前数据库类型，取自配置jdbc.dbType，默认mysql
	 * @return
	 */
	public static String getCurDBtype() {
		return AppUtil.getProperty("jdbc.dbType", "mysql");
	}
}
