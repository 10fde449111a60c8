/*
 * Parses dates with a fresh SimpleDateFormat per call, using a given pattern or one of the two
 * fixed ones.
 */
package com.lc.ibps.base.core.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre> 
 * 描述：日期解析
 * </pre>
 */
public class DateFormatUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按格式解析日期
	 * @param text
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String text, String pattern) throws ParseException {
		// A new instance per call avoids sharing SimpleDateFormat across threads; parse reads from
		// the start and ignores trailing text, so date-time text also parses with the date pattern
		// and loses its time.
		return new SimpleDateFormat(pattern).parse(text);
	}

	public static Date parseDate(String text) throws ParseException {
		return parse(text, DATE_FORMAT);
	}

	public static Date parseDateTime(String text) throws ParseException {
		return parse(text, DATETIME_FORMAT);
	}
}
