/*
 * Static helpers around HttpServletRequest that read request parameters as typed values with
 * defaults, join or filter them, build URLs and parameter strings, work out the client address,
 * stream file downloads and reach the session. Most typed getters follow one pattern: read the
 * parameter, return the supplied default (or null) when the StringUtil empty check passes, and
 * otherwise parse with the matching JDK parser. A NumberFormatException on bad input goes to the
 * caller. filterInject is the shared rewriting step behind getSecureString and the filtered branch
 * of getParameterValueMap. Both download methods use setDownloadHeader to set the attachment
 * header before the body is written, and forward to ERROR_MSG_URL when there is nothing to send.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.encrypt.Base64;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import nl.bitwalker.useragentutils.Browser;
import nl.bitwalker.useragentutils.UserAgent;

/**
 * HttpServlet 请求工具类
 */
public class RequestUtil {
	/**
	 * Name of the request parameter that getPrePage checks first, before it falls back to the
	 * Referer header.
	 */
	public final static String RETURNURL = "returnUrl";
	
	/**
	 * 错误提示页面URL
	 */
	public static final String ERROR_MSG_URL = "/msg.htm";
	
	/**
	 * Private constructor, so the class is only used through its static methods.
	 */
	private RequestUtil() {
	}

	/**
	 * 取得查询条件的值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @param strDefault
	 *            默认值
	 * @param blnAddSlashes
	 *            是否转义
	 * @return 参数值
	 */
	public static String getString(HttpServletRequest request, String strName,
			String strDefault, boolean blnAddSlashes) {
		// The empty check runs on the raw value before any trimming, so the default is returned
		// only for an absent or empty parameter.
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return strDefault;
		}
		if (blnAddSlashes) {
			// Doubles each single quote and then trims, so " O'Brien " becomes "O''Brien".
			return strRequestName.replace("'", "''").trim();
		} else {
			return strRequestName.trim();
		}
	}

	/**
	 * 取得查询条件的值
	 * 
	 * 没有值时，默认返回""
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名称
	 * @return 参数值
	 */
	public static String getString(HttpServletRequest request, String strName) {
		// Missing or empty parameters come back as "" and quotes are left as they are.
		return getString(request, strName, "", false);
	}

	/**
	 * 取得查询条件的值
	 * 
	 * 没有值时，默认返回""
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @param blnAddSlashes
	 *            是否转义
	 * @return 参数值
	 */
	public static String getString(HttpServletRequest request, String strName,
			boolean blnAddSlashes) {
		return getString(request, strName, "", blnAddSlashes);
	}

	/**
	 * 取得查询条件的值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名称
	 * @param strDefault
	 *            默认值
	 * @return 参数值
	 */
	public static String getString(HttpServletRequest request, String strName,
			String strDefault) {
		return getString(request, strName, strDefault, false);
	}

	/**
	 * 根据参数中的前缀取得请求的数据
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strPrefix
	 *            参数名称前缀
	 * @return Map {key:id,value:value} 参数值
	 */
	public static Map<String, Object> getMapByProfix(HttpServletRequest request,
			String strPrefix) {
		// Gathers every parameter whose name starts with the prefix, joins all of its values with
		// commas and stores them under the name with the prefix removed. For example, prefix "Q_"
		// and Q_name=[a,b] gives name -> "a,b". replace removes every occurrence of the prefix in
		// the name, not only the leading one.
		Map<String,String[]> params = request.getParameterMap();
		Map<String, Object> nvMap = new HashMap<String, Object>();
		// 根据参数去查找参数的值
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> entry : params.entrySet()) {
			// 获取参数名
			if (!entry.getKey().startsWith(strPrefix)){
				// Keeps the shared buffer empty so that the next matching entry starts clean.
				sb.setLength(0);
				continue;
			}
			String[] values = entry.getValue();
			for (int i = 0; i < values.length; i++) {
				sb.append(values[i]).append(",");
			}
			
			// Drops the trailing comma left by the loop, so "a,b," becomes "a,b".
			if (sb.length() > 0) {
				// 去掉最后的逗号
				sb.setLength(sb.length() - 1);
			}
			
			// 将参数值放入参数列表中
			if (sb.length() > 0) {
				// Only non-empty joined values are stored. A single "" value becomes "," and then
				// "" after trimming, so that key is skipped.
				nvMap.put(entry.getKey().replace(strPrefix, ""), sb.toString());
			}
			// Resets the buffer so that values never carry over into the next entry.
			sb.setLength(0);
		}
		return nvMap;
	}
	
	/**
	 * 取得查询条件的值数组
	 * 
	 * 没有值时，默认返回""
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名称
	 * @return 参数值
	 */
	public static String getStringAry(HttpServletRequest request, String strName) {
		// Joins all values of the parameter with commas, or returns "" when it is absent.
		String[] requestValues = request.getParameterValues(strName);
		if (requestValues == null || requestValues.length == 0) {
			return "";
		}
		String oAryList = "";
		for (String value : requestValues) {
			// The first-element test looks at the text built so far, so leading empty values add
			// no comma. For example, ["", "a"] gives "a", while ["a", "", "b"] gives "a,,b".
			if("".equals(oAryList)){
				oAryList += value;
			}else{
				oAryList += ","+value;
			}
		}
		return oAryList;
	}
	
	/**
	 * 获取参数值
	 * @param request
	 * @param strName
	 * @return
	 */
	public static String[] getStringAryValues(HttpServletRequest request, String strName) {
		// Returns the container's array unchanged, which is null when the parameter is absent.
		return request.getParameterValues(strName);
	}
	
	/**
	 * 取得查询条件的值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @param strDefault
	 *            默认值
	 * @return 参数值
	 */
	public static String getSecureString(HttpServletRequest request,
			String strName, String strDefault) {
		// Same default handling as getString, but the value is passed through filterInject instead
		// of being trimmed.
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return strDefault;
		}
		return filterInject(strRequestName);
	}
	
	/**
	 * 取得查询条件的值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @return 参数值
	 */
	public static String getSecureString(HttpServletRequest request,
			String strName) {
		return getSecureString(request, strName, "");
	}
	
	// 注入的关键字
	private static final String  INJECTSTR = "\\||;|\\b(exec|insert|select|delete|update|count|chr|truncate|char)\\b";
	/**
	 * 过滤注入
	 * 
	 * @param sqlText
	 * @return
	 */
	public static String filterInject(String sqlText) {

		// Removes every "|" and ";" and the listed keywords as whole words in any case, all in one
		// replaceAll pass. "a;SELECT x" becomes "a x". The pattern is compiled again on each call.
		String sqlReplace = Pattern.compile(INJECTSTR,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE | Pattern.CANON_EQ)
				.matcher(sqlText).replaceAll("");

		// The quote doubling runs after keyword removal, so it applies to the text that is left.
		if (sqlReplace.indexOf("'") >= 0) {
			sqlReplace = sqlReplace.replace("'", "''");
		}

		if (sqlReplace.indexOf("-") >= 0) {
			// Hyphens become an em dash, so no run of two ASCII hyphens can remain.
			sqlReplace = sqlReplace.replace("-", "—");
		}

		if (sqlReplace.indexOf("(") >= 0) {
			// The bracket and percent replacements use full-width characters. Because keywords are
			// removed first, "count(*)" becomes "(*)" and then "（*）".
			sqlReplace = sqlReplace.replace("(", "（");
		}

		if (sqlReplace.indexOf(")") >= 0) {
			sqlReplace = sqlReplace.replace(")", "）");
		}

		if (sqlReplace.indexOf("%") >= 0) {
			sqlReplace = sqlReplace.replace("%", "％");
		}

		return sqlReplace;
	}

	public static String getLowercaseString(HttpServletRequest request,
			String strName) {
		String oRequestName = getString(request, strName);
		// getString never returns null here, so toLowerCase is always safe to call. It uses the
		// JVM default locale.
		return oRequestName.toLowerCase();
	}

	/**
	 * 取得查询条件的整数值
	 * 
	 * 如果为空，则返回0
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @return int 参数值
	 */
	public static int getInt(HttpServletRequest request, String strName) {
		return getInt(request, strName, 0);
	}

	/**
	 * 取得查询条件的整数值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @param iDefault
	 *            默认值
	 * @return int 参数值
	 */
	public static int getInt(HttpServletRequest request, String strName,
			int iDefault) {
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return iDefault;
		}
		// The value is not trimmed, so " 5" throws NumberFormatException. The long getters do
		// trim.
		return Integer.parseInt(strRequestName);
	}
	/**
	 * 取得查询条件的长整数值
	 * 
	 * 如果为空，则返回0
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @return Long 参数值
	 */
	public static long getLong(HttpServletRequest request, String strName) {
		// A long literal picks the primitive overload, not the Long one.
		return getLong(request, strName, 0L);
	}

	/**
	 * Returns null when the parameter is absent or empty. Otherwise each value is parsed in order,
	 * and the first bad value throws.
	 */
	public static Long[] getLongAry(HttpServletRequest request, String strName) {
		String[] requestValuesStr = request.getParameterValues(strName);
		if (BeanUtils.isEmpty(requestValuesStr)) {
			return null;
		}
		Long[] requestValues = new Long[requestValuesStr.length];
		for (int i = 0; i < requestValuesStr.length; i++) {
			requestValues[i] = Long.parseLong(requestValuesStr[i]);
		}
		return requestValues;
	}

	/**
	 * 没有日期格式的ajax传输，数组值
	 */
	public static Long[] getLongAryByStr(HttpServletRequest request,
			String strName) {
		String requestValuesStr = request.getParameter(strName);
		if (StringUtil.isEmpty(requestValuesStr)) {
			return null;
		}
		// Strips the brackets of a JSON-style list before splitting, so "[1,2,3]" becomes [1, 2,
		// 3]. Elements are not trimmed, so "1, 2" fails on " 2".
		requestValuesStr = requestValuesStr.replace("[", "").replace("]", "");
		String[] requestValueStrByArray = requestValuesStr.split(",");
		Long[] requestValues = new Long[requestValueStrByArray.length];
		for (int i = 0; i < requestValueStrByArray.length; i++) {
			requestValues[i] = Long.parseLong(requestValueStrByArray[i]);
		}
		return requestValues;
	}

	/**
	 * 没有日期格式的ajax传输，数组值
	 */
	public static String[] getStringAryByStr(HttpServletRequest request,
			String strName) {
		String requestValuesStr = request.getParameter(strName);
		if (StringUtil.isEmpty(requestValuesStr)) {
			return null;
		}
		// String.split drops trailing empty strings, so "a,b," gives [a, b], while ",a" gives ["",
		// "a"].
		String[] requestValueStrByArray = requestValuesStr.split(",");
		// Copies the split result element by element into a new array of the same length.
		String[] requestValues = new String[requestValueStrByArray.length];
		for (int i = 0; i < requestValueStrByArray.length; i++) {
			requestValues[i] = requestValueStrByArray[i];
		}
		return requestValues;
	}

	/**
	 * Same shape as getLongAry: null for no values, otherwise each value is parsed with
	 * Integer.parseInt.
	 */
	public static Integer[] getIntAry(HttpServletRequest request, String strName) {
		String[] requestValuesStr = request.getParameterValues(strName);
		if (BeanUtils.isEmpty(requestValuesStr)) {
			return null;
		}
		Integer[] requestValues = new Integer[requestValuesStr.length];
		for (int i = 0; i < requestValuesStr.length; i++) {
			requestValues[i] = Integer.parseInt(requestValuesStr[i]);
		}
		return requestValues;
	}

	/**
	 * Same shape again, parsing each value with Float.parseFloat.
	 */
	public static Float[] getFloatAry(HttpServletRequest request, String strName) {
		String[] requestValuesStr = request.getParameterValues(strName);
		if (BeanUtils.isEmpty(requestValuesStr)) {
			return null;
		}
		Float[] requestValues = new Float[requestValuesStr.length];
		for (int i = 0; i < requestValuesStr.length; i++) {
			requestValues[i] = Float.parseFloat(requestValuesStr[i]);
		}
		return requestValues;
	}

	/**
	 * 取得查询条件的长整数值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @param lDefault
	 *            默认值
	 * @return Long 参数值
	 */
	public static long getLong(HttpServletRequest request, String strName, long lDefault) {
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return lDefault;
		}
		// Trims before parsing, so " 42 " gives 42.
		return Long.parseLong(strRequestName.trim());
	}

	/**
	 * 取得查询条件的长整数值
	 * 
	 * @param request HttpServletRequest
	 * @param strName 参数名
	 * @param lDefault 默认值
	 * @return Long 参数值
	 */
	public static Long getLong(HttpServletRequest request, String strName, Long lDefault) {
		// Boxed overload that can return a null default, for callers that need to tell "absent"
		// apart from zero.
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return lDefault;
		}
		return Long.parseLong(strRequestName.trim());
	}
	
	/**
	 * 取得查询条件的浮点值
	 * 
	 * 默认值为0
	 * 
	 * @param request HttpServletRequest
	 * @param strName 参数名
	 * @return float 参数值
	 */
	public static float getFloat(HttpServletRequest request, String strName) {
		return getFloat(request, strName, 0.0F);
	}

	/**
	 * 取得查询条件的浮点值
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @param fDefault
	 *            默认值
	 * @return float 参数值
	 */
	public static float getFloat(HttpServletRequest request, String strName,
			float fDefault) {
		// Reads the parameter twice, once for the empty check and once for parsing.
		if (StringUtil.isEmpty(request.getParameter(strName))) {
			return fDefault;
		}
		return Float.parseFloat(request.getParameter(strName));
	}

	/**
	 * 取得查询条件的boolean
	 * 
	 * 默认值为false
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param strName
	 *            参数名
	 * @return boolean 参数值
	 */
	public static boolean getBoolean(HttpServletRequest request, String strName) {
		return getBoolean(request, strName, false);
	}

	/**
	 * 数字参数值为1时返回true，其他数字返回false；非数字按boolean解析
	 * 
	 * @param request
	 * @param strName
	 * @param bDefault
	 * @return
	 */
	public static boolean getBoolean(HttpServletRequest request, String strName, boolean bDefault) {
		String strResult = request.getParameter(strName);
		if (StringUtil.isEmpty(strResult)) {
			return bDefault;
		}
		// Numeric text is true only when it equals 1, so "0" and "2" are false. Any other text
		// goes to Boolean.parseBoolean, which is true only for "true" in any case, so "yes" gives
		// false.
		if (StringUtil.isNumeric(strResult)) {
			if (Integer.parseInt(strResult)==1) {
				return true;
			}
			return false;
		}
		return Boolean.parseBoolean(strResult);
	}

	/**
	 * 获取请求数据
	 * @param request
	 * @param strName
	 * @return
	 */
	public static Short getShort(HttpServletRequest request, String strName) {
		// The zero default is boxed to Short, so this overload never returns null for a missing
		// parameter.
		return getShort(request, strName, (short)0);
	}

	public static Short getShort(HttpServletRequest request, String strName, Short shDefault) {
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return shDefault;
		}
		// No trimming is done, and values outside the short range throw NumberFormatException.
		return Short.parseShort(strRequestName);
	}

	/**
	 * 取得日期的值
	 * 
	 * @param request
	 * @param strName
	 *            参数名
	 * @param strSpFormat
	 *            日期的格式
	 * @return Date 参数值
	 * @throws ParseException
	 */
	public static Date getDate(HttpServletRequest request, String strName,
			String strSpFormat) throws ParseException {
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return null;
		}
		if (StringUtil.isEmpty(strSpFormat)) {
			// Falls back to the date-time pattern when the caller passes no format.
			strSpFormat = "yyyy-MM-dd HH:mm:ss";
		}
		return DateFormatUtil.parse(strRequestName, strSpFormat);
	}

	/**
	 * 取得日期的值
	 * 
	 * @param request
	 * @param strName
	 *            参数名
	 * @return Date 参数值
	 * @throws ParseException
	 */
	public static Date getDate(HttpServletRequest request, String strName)
			throws ParseException {
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return null;
		}

		// The format is chosen by DateFormatUtil.parseDate. getTimestamp uses parseDateTime
		// instead.
		return DateFormatUtil.parseDate(strRequestName);
	}

	/**
	 * 取得Timestamp日期的值，按日期时间格式解析
	 * 
	 * @param request
	 * @param strName
	 *            参数名
	 * @return timestamp 参数值
	 * @throws ParseException
	 */
	public static Date getTimestamp(HttpServletRequest request, String strName)
			throws ParseException {
		String strRequestName = request.getParameter(strName);
		if (StringUtil.isEmpty(strRequestName)) {
			return null;
		}
		// Returns null for a missing value rather than a default date.
		return DateFormatUtil.parseDateTime(strRequestName);
	}

	/**
	 * 根据请求中的参数转换为 JSON 字符串
	 * 
	 * @param request
	 * @param strName
	 * @return
	 */
	public static String getJSON(HttpServletRequest request, String strName) {
		// An absent parameter reaches JsonUtil as "".
		return JsonUtil.getJSONString(getString(request, strName));
	}

	/**
	 * 根据请求中的参数转换为 JSONObject 对象
	 * 
	 * @param request
	 * @param strName
	 * @return
	 */
	public static JSONObject getJSONObject(HttpServletRequest request,
			String strName) {
		String text = getString(request, strName);
		// Returns null for an absent or empty parameter instead of an empty object.
		if (StringUtil.isEmpty(text)) {
			return null;
		}
		return JSONObject.fromObject(text);
	}
	
	/**
	 * 根据请求中的参数转换为 JSONArray 对象
	 * 
	 * @param request
	 * @param strName
	 * @return
	 */
	public static JSONArray getJSONArray(HttpServletRequest request,
			String strName) {
		// No empty check is made here, so an absent parameter is passed to JSONArray.fromObject as
		// "".
		return JSONArray.fromObject(getString(request, strName));
	}

	/**
	 * 获取request请求地址
	 * 
	 * @param request
	 * @param url
	 * @return
	 */
	public static String getUrl(HttpServletRequest request, String url) {
		// Builds "url?k=v&k2=v2" from the first value of each parameter, without URL-encoding. The
		// final substring drops the trailing "&". With no parameters it drops the "?" instead, so
		// only the url is returned.
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		@SuppressWarnings("unchecked")
		Enumeration<String> keys = request.getParameterNames();
		sb.append("?");
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			String value = request.getParameter(key);
			sb.append(key);
			sb.append("=");
			sb.append(value);
			sb.append("&");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * 获取request请求地址
	 */
	public static String getUrl(HttpServletRequest request) {
		// Uses the request URI, which leaves out the scheme, host and original query string.
		return getUrl(request, request.getRequestURI());
	}

	/**
	 * 从header("Referer")或参数("returnUrl")中获取请求url
	 * 
	 * @param request
	 * @return 请求地址
	 */
	public static String getPrePage(HttpServletRequest request) {
		// A non-empty returnUrl parameter wins. Otherwise the Referer header is returned, and it
		// may be null.
		if (StringUtil.isEmpty(request.getParameter(RETURNURL))) {
			return request.getHeader("Referer");
		}
		return request.getParameter(RETURNURL);
	}

	/**
	 * 获取所有请求的参数，并放入Map中。
	 * 
	 * @param request
	 * @param blnDecode
	 *            多值参数是否按逗号拆分为数组存放
	 * @param filter
	 *            是否过滤注入
	 * @return
	 */
	public static Map<String, Object> getParameterValueMap(HttpServletRequest request, boolean blnDecode,  boolean filter) {
		// Builds a name-to-value map. A single value is trimmed and kept as a String, and it is
		// skipped if it is empty before or after filtering. Several values are joined by
		// joinValues and stored either as that string or, when blnDecode is set, split back into a
		// String[]. For example, [" a ", "", "b"] gives "a,b", or ["a", "b"] when split.
		Map<String, Object> params = new HashMap<String, Object>();
		@SuppressWarnings("unchecked")
		Enumeration<String> paramNames = request.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String paramName = paramNames.nextElement().toString();
			String[] paramValues = request.getParameterValues(paramName);
			if (paramValues == null) {
				continue;
			}
			if (paramValues.length == 1) {
				String paramValue = paramValues[0];
				// The assignment inside the condition stores the trimmed value, which is then used
				// by the steps below.
				if (paramValue == null || (paramValue = paramValue.trim()).equals("")) {
					continue;
				}
				if (filter) {
					paramValue = RequestUtil.filterInject(paramValue);
				}
				if (!paramValue.equals("")) {
					params.put(paramName, paramValue);
				}
			} else {
				String paramValueList = joinValues(paramValues, filter);
				if (paramValueList.length() > 0) {
					if (blnDecode) {
						// Splitting on commas also divides any single value that itself contained
						// a comma.
						params.put(paramName, paramValueList.split(","));
					} else {
						params.put(paramName, paramValueList);
					}
				}
			}
		}
		return params;
	}

	/**
	 * Trims each value, skips empty ones, and filters when asked. A value emptied by filterInject
	 * is dropped, and the trailing comma is removed at the end.
	 */
	private static String joinValues (String[] paramValues, boolean filter) {
		String result = "";
		for (int i = 0; i < paramValues.length; i++) {
			String paramValue = paramValues[i].trim();
			if (paramValue.equals("")) {
				continue;
			}
			if (filter) {
				paramValue = RequestUtil.filterInject(paramValue);
				if (!paramValue.equals("")) {
					result = result + paramValue + ",";
				}
			} else {
				result = result + paramValue + ",";
			}
			
		}
		if (result.length() > 0) result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * 取得国家区域
	 */
	public static Locale getLocal(HttpServletRequest request) {
		Locale local = request.getLocale();
		// 没有区域信息，默认中国
		if(local == null){
			// China is the fallback locale when the request reports none.
			return Locale.CHINA;
		}
		return local;
	}
	
	/**
	 * 获取错误信息URL。
	 * 
	 * @param request
	 * @return
	 */
	public final static String getErrorUrl(HttpServletRequest request) {
		// Checks the container's error, forward and include request-URI attributes in that order,
		// so the URI first asked for is found ahead of the current dispatch target. If none is
		// set, it falls back to the full request URL.
		Object errorUrl = request.getAttribute("javax.servlet.error.request_uri");
		if (errorUrl != null) {
			return errorUrl.toString();
		} else {
			errorUrl = request.getAttribute("javax.servlet.forward.request_uri");
			if (errorUrl != null) {
				return errorUrl.toString();
			} else {
				errorUrl = request.getAttribute("javax.servlet.include.request_uri");
				if (errorUrl != null) {
					return errorUrl.toString();
				} else {
					// 其他方式无法获取时，使用此种方式。
					errorUrl = request.getRequestURL();
					if (errorUrl != null) {
						return errorUrl.toString();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tries the proxy headers in a fixed order. A blank value or "unknown" counts as missing. If
	 * every header is missing it uses the remote address, and a loopback remote address is swapped
	 * for the host's own address.
	 */
	public static String getIpAddr(HttpServletRequest request) {
		if (BeanUtils.isEmpty(request)) {
			// A missing request yields a fixed message string in place of an address.
			return "未获得request";
		}
		String ip = request.getHeader("X-Forwarded-For");  
		if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {  
			ip = request.getHeader("X-Real-IP");  
		}
		if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {  
			ip = request.getHeader("Proxy-Client-IP");  
		}
		if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {  
			ip = request.getHeader("WL-Proxy-Client-IP");  
		}
		if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {  
			ip = request.getHeader("HTTP_CLIENT_IP");  
		}
		if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {  
			ip = request.getHeader("HTTP_X_FORWARDED_FOR");  
		}
		if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {  
			ip = request.getRemoteAddr();
			if ("127.0.0.1".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip)) {
				//根据网卡取本机配置的IP   
				InetAddress inet=null;
				try {
					// If the local host cannot be resolved, the loopback address is kept.
					inet = InetAddress.getLocalHost();
					ip = inet.getHostAddress();
				} catch (UnknownHostException e) {
					
				}  
			}
		}
		
		// 对于通过多个代理的情况，第一个IP为客户端真实IP,多个IP按照','分割
		if (StringUtil.isNotBlank(ip)) {
			// A forwarded chain "A, B" is cut to its first entry "A". The check uses > 0, so a
			// value that starts with a comma is left whole.
			if (ip.indexOf(",") > 0) {
				ip = ip.substring(0, ip.indexOf(","));
			}
		}  
		
		return ip;
	}

	/**
	 * 获取请求参数
	 */
	@SuppressWarnings("unchecked")
	public static String getParameterMap(HttpServletRequest request) {
		// Renders the parameters as "k=v&k2=v2" using only the first value of each. Any key ending
		// in "password", in any case, is written with an empty value.
		Map<String, String[]> map = request.getParameterMap();
		if (map == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		String splitEX = "&";
		for (Map.Entry<String, String[]> item : map.entrySet()) {
			// The "&" separator is added only once the builder already holds text, so the first
			// pair has none.
			sb.append((("".equals(sb.toString())) ? "" : splitEX) + item.getKey()
					+ "=");
			String value = ((item.getValue() != null) && (item.getValue().length > 0)) ? item
					.getValue()[0] : "";
			sb.append(StringUtil.endsWithIgnoreCase(item.getKey(), "password") ? "" : value);
		}
		return sb.toString();
	}
	
	/**
	 * 下载文件
	 * @param request
	 * @param response
	 * @param bytes
	 * @param fileName
	 * @throws IOException
	 * @throws ServletException
	 */
	public static void downLoadFileByByte(HttpServletRequest request,
			HttpServletResponse response, byte[] bytes, String fileName)
			throws IOException, ServletException {

		// A null or empty byte array is not written. Instead a message is put on the request and
		// the request is forwarded to ERROR_MSG_URL.
		if (bytes == null || bytes.length <= 0) {
			request.setAttribute("msg", "您要下载的资源已被删除！！");
			request.getRequestDispatcher(ERROR_MSG_URL).forward(request,
					response);
			return;
		}

		OutputStream out = response.getOutputStream();
		// The headers are set before the first write, while the response can still change them.
		setDownloadHeader(request, response, fileName);
		out.write(bytes);
		if (out != null) {
			// Closes the stream and then flushes the response buffer.
			out.close();
			response.flushBuffer();
		}

	}

	/**
	 * 下载文件
	 * 
	 * @param request
	 * @param response
	 * @param filePath
	 * @param fileName
	 * @throws IOException
	 * @throws ServletException
	 */
	public static void downLoadFile(HttpServletRequest request,
			HttpServletResponse response, String filePath, String fileName)
			throws IOException, ServletException {
		File file = new File(filePath);
		OutputStream out = null;

		// A missing file gets the same message-and-forward handling as empty bytes.
		if (!file.exists()) {
			request.setAttribute("msg", "您要下载的资源已被删除！！");
			request.getRequestDispatcher(ERROR_MSG_URL).forward(request,
					response);
			return;
		}

		setDownloadHeader(request, response, fileName);
		FileInputStream fis = null;
		try {
			out = response.getOutputStream();
			fis = new FileInputStream(filePath);
			// Copies the file in 1 KB chunks until read returns a non-positive count.
			byte[] buf = new byte[1024];
			int len = 0;
			// 复制文件
			while ((len = fis.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// The stack trace is printed and the same exception is rethrown to the caller.
			throw e;
		} finally {
			// Both streams are closed in finally, whether the copy succeeds or fails.
			if (fis != null) {
				fis.close();
			}

			if (out != null) {
				out.close();
				response.flushBuffer();
			}
		}
	}

	/**
	 * Sets the octet-stream type and an attachment Content-Disposition. The file name encoding
	 * depends on the browser parsed from the User-Agent header.
	 */
	private static void setDownloadHeader(HttpServletRequest request,
			HttpServletResponse response, String fileName)
			throws UnsupportedEncodingException {

		response.setContentType("application/octet-stream");
		String agent = request.getHeader("USER-AGENT");
		UserAgent userAgent = new UserAgent(agent); // 解析agent
		String encodedFileName;

		// Browsers whose enum name contains IE, SAFARI or MOZILLA get a URL-encoded UTF-8 file
		// name, in which spaces become "+".
		if ((userAgent.getBrowser().name().contains(Browser.IE.name()))
				|| (userAgent.getBrowser().name()
						.contains(Browser.SAFARI.name()))
				|| (userAgent.getBrowser().name()
						.contains(Browser.MOZILLA.name()))) {
			encodedFileName = URLEncoder.encode(fileName, "UTF-8");
		} else {
			// Every other browser gets an encoded-word name, "=?UTF-8?B?" followed by the Base64
			// of the file name and then "?=".
			StringBuilder tmp = new StringBuilder("=?UTF-8?B?");

			tmp.append(new String(Base64.encodeBase64(fileName)));
			tmp.append("?=");

			encodedFileName = tmp.toString();
		}

		StringBuilder dispoStr = new StringBuilder("attachment; filename=\"");
		dispoStr.append(encodedFileName);
		dispoStr.append("\"");

		response.setHeader("Content-Disposition", dispoStr.toString());
	}

	/**
	 * 用户终端
	 * @param request
	 * @return
	 */
	public static String getUserAgent(HttpServletRequest request) {
		// Returns the raw header, which may be null.
		return request.getHeader("USER-AGENT");
	}
	
	/**
	 * 获取session的值
	 * @param request
	 * @param key
	 * @return
	 */
	public static Object getSessionAttribute(HttpServletRequest request, String key) {
		// getSession() creates a session when none exists, so reading an attribute can start a new
		// session.
		return request.getSession().getAttribute(key);
	}
	
	/**
	 * 将对象设置到session中
	 * @param request
	 * @param key
	 * @param value
	 */
	public static void setSessionAttribute(HttpServletRequest request, String key, Object value) {
		// Also creates a session if needed before storing the value.
		request.getSession().setAttribute(key, value);
	}
	
	/**
	 * 删除session中的属性
	 * @param request
	 * @param key
	 */
	public static void removeSessionAttribute(HttpServletRequest request, String key) {
		// Removing an attribute can likewise create a fresh, empty session.
		request.getSession().removeAttribute(key);
	}
	
}
