/*
 * Converts query conditions between three forms: a JSON string, a QueryFilter holding page, where
 * clauses, raw params and sorts, and HTTP request parameters. jsonString2QueryFilter and
 * queryFilter2JsonString use the same keys, so one can read what the other writes: page (with page
 * and limit), queryFields (field, param, op and value), params and fieldSorts. getFieldLogic and
 * getFieldLogicByOr build AND or OR condition groups from parameters whose names start with "Q^",
 * and both share addQueryFields.
 */
package com.lc.ibps.base.web.util;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ReUtil;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.base.query.WhereClause;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.db.util.DbQueryUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre> 
 *  
 * 描述：查询json字符串与query对象相互转换
 * </pre>
 */
public class QueryUtil {
	private static Logger logger = LoggerFactory.getLogger(QueryUtil.class);
	/**
	 * 从json字符串中获得QueryFilter对象
	 * @param jsonString
	 * @return
	 */
	public static QueryFilter jsonString2QueryFilter(String jsonString){
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		logger.debug("==============>"+jsonString);
		Map<String, Object> map = JacksonUtil.toMap(jsonString);
		//判断是否存在分页信息
		if(map.containsKey("page")){
			
			// A page key that is not an object, or no page key at all, leaves the filter without
			// paging. Paging values are copied only when both page and limit exceed 0; otherwise
			// the DefaultPage keeps its own defaults. For example, {"page":{"page":2,"limit":0}}
			// gives a DefaultPage with neither value set.
			if(map.get("page") instanceof Map){
				Map<String, Object> pageMap=(Map<String, Object>)map.get("page");
				int page = Convert.toInt(pageMap.get("page"), 0);
				int limit = Convert.toInt(pageMap.get("limit"), 0);
				DefaultPage defaultPage = new DefaultPage();
				if(page >0 && limit >0){
					defaultPage.setPage(page);//创建分页信息
					defaultPage.setLimit(limit);//创建分页信息
				}
				queryFilter.setPage(defaultPage);
			}else{
				queryFilter.setPage(null);
			}
		}else{
			queryFilter.setPage(null);
		}
		//设置查询条件
		DefaultFieldLogic fieldLogic = new DefaultFieldLogic();
		if(map.containsKey("queryFields") && map.get("queryFields") instanceof List){
			List<Map> list = (List<Map>)map.get("queryFields");
			for(Map fieldMap:list){
				// Each entry must carry non-null field, param and op, because toString is called
				// on them; value may be any JSON value and is passed on as is.
				fieldLogic.getWhereClauses().add(new DefaultQueryField(fieldMap.get("field").toString(), fieldMap.get("param").toString(), QueryOP.getByOP(fieldMap.get("op").toString()), fieldMap.get("value")));
			}
		}
		queryFilter.setFieldLogic(fieldLogic);
		// 获取入参条件
		if(map.containsKey("params") && BeanUtils.isNotEmpty(map.get("params"))){
			Map<String, Object> params = (Map<String, Object>)map.get("params");
			queryFilter.addParamsFilter(params);
		}
		// 获取排序条件
		if(map.containsKey("fieldSorts")){
			// The sort list is serialized back to JSON so DefaultFieldSort.fromJsonArray can parse
			// it into sort objects; an empty result leaves the filter's sorts unchanged.
			List fieldSorts = DefaultFieldSort.fromJsonArray(JacksonUtil.toJsonString(map.get("fieldSorts")));
			if(BeanUtils.isNotEmpty(fieldSorts)){
				queryFilter.setFieldSortList(fieldSorts);
			}
		}
		return queryFilter;
	}
	/**
	 * 从queryFilter对象中获得json字符串
	 * @param queryFilter
	 * @return
	 */
	public static String queryFilter2JsonString(QueryFilter queryFilter){
		Map<String, Object> map = new HashMap<String, Object>();
		Page page = queryFilter.getPage();
		if(BeanUtils.isNotEmpty(page)){
			Map<String, Object> pageMap = new HashMap<String, Object>();
			pageMap.put("page", page.getPageNo());
			pageMap.put("limit", page.getPageSize());
			map.put("page", pageMap);
		}
		FieldLogic fieldLogic = queryFilter.getFieldLogic();
		if(BeanUtils.isNotEmpty(fieldLogic)){
			List<WhereClause> clauses = fieldLogic.getWhereClauses();
			List<Object> objList = new ArrayList<Object>();
			for(WhereClause clause : clauses){
				// Any clause that is not a QueryField fails this cast with ClassCastException.
				QueryField queryField = (QueryField)clause;
				Map<String,Object> recordMap = new HashMap<String, Object>();
				recordMap.put("field", queryField.getField());
				recordMap.put("param", queryField.getParam());
				recordMap.put("op", queryField.getCompare().op());
				recordMap.put("value", queryField.getValue());
				objList.add(recordMap);
			}
			map.put("queryFields", objList);
		}
		Map<String, Object> originParams = queryFilter.getOriginParams();
		if(BeanUtils.isNotEmpty(originParams)){
			map.put("params", originParams);
		}
		List<?> list=queryFilter.getFieldSortList();
		if(BeanUtils.isNotEmpty(list)){
			map.put("fieldSorts", list);
		}
		logger.debug("==============>"+JacksonUtil.toJsonString(map));
		return JacksonUtil.toJsonString(map);
	}
	/**
	 * 从json字符串中获得Page对象
	 * @param jsonString
	 * @return
	 */
	public static Page jsonString2Page(String jsonString){
		// A blank string yields null rather than a default page.
		if (StringUtil.isNotBlank(jsonString)) {
			logger.debug("==============>" + jsonString);
			Map<String, Object> map = JacksonUtil.toMap(jsonString);
			// page and limit are parsed from their text form, so they must be integers. A missing
			// key counts as 0, and a value like "abc" raises NumberFormatException. As in
			// jsonString2QueryFilter, both values must be positive to be applied.
			Integer page = Integer
					.valueOf((map.get("page") == null ? Integer.valueOf(0) : map.get("page")).toString());
			Integer limit = Integer
					.valueOf((map.get("limit") == null ? Integer.valueOf(0) : map.get("limit")).toString());
			DefaultPage defaultPage = new DefaultPage();
			if (page > 0 && limit > 0) {
				defaultPage.setPage(page);// 创建分页信息
				defaultPage.setLimit(limit);// 创建分页信息
			}
			return defaultPage;
		} else {
			return null;
		}
	}
	/**
	 * 从page对象中获得json字符串
	 * @param page
	 * @return
	 */
	public static String page2JsonString(Page page) {
		// An empty page yields null instead of JSON.
		if(BeanUtils.isNotEmpty(page)){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("page", page.getPageNo());
			map.put("limit", page.getPageSize());
			return JacksonUtil.toJsonString(map);
		}else{
			return null;
		}
		
	}
	
	/**
	 * 从请求参数中构造AND关系的查询条件
	 * @param request
	 * @return
	 */
	public static FieldLogic getFieldLogic(HttpServletRequest request){
		DefaultFieldLogic defaultFieldLogic = new DefaultFieldLogic(FieldRelation.AND);
		addQueryFields(request, defaultFieldLogic);
		return defaultFieldLogic;
	}
	
	/**
	 * 从请求参数中构造OR关系的查询条件
	 * @param request
	 * @return
	 */
	public static FieldLogic getFieldLogicByOr(HttpServletRequest request){
		DefaultFieldLogic defaultFieldLogic = new DefaultFieldLogic(FieldRelation.OR);
		addQueryFields(request, defaultFieldLogic);
		return defaultFieldLogic;
	}
	
	/**
	 * Reads the database type once, then turns each non-blank request parameter named
	 * "Q^column^op" or "Q^column^op^extra" into a where clause; for example, "Q^NAME^SL" splits
	 * into column NAME and op SL. DbQueryUtil derives the field, the comparison and the typed
	 * value from op.
	 */
	private static void addQueryFields(HttpServletRequest request,FieldLogic fieldLogic){
		//加快效率，放在循环外。
		String curDBtype = DbUtil.getCurDBtype();
		
		String queryName="Q^";
		String parameter = "";
		Enumeration<?> enumeration = request.getParameterNames();
		while (enumeration.hasMoreElements()) {
			String fieldName = enumeration.nextElement().toString();
			//条件构造器
			if (fieldName.startsWith(queryName)) {
				// 获得参数值之后判断是否为空,为空则跳过该参数
				parameter = request.getParameter(fieldName);

				if (StringUtil.isBlank(parameter)) {
					continue;
				}
				// The caret is escaped because split takes a regex; names with fewer than three
				// parts, such as "Q^NAME", are skipped.
				String name[] = fieldName.split("\\^");//分割字符串的名字转换成查询的名字
				if (name.length < 3) {
					continue;
				}
				// 列名
				String columnName = name[1];
				// 查询符号
				String op = name[2];
				// 日期符号，DL为小于  DG为大于  D为等于
				String dateOP = "";
				// The fourth part is kept only for the date operators D, DL and DG; for any other
				// op it is ignored.
				if (name.length == 4 && ("D".equals(op) || "DL".equals(op) || "DG".equals(op))) {
					dateOP = name[3];
				}
				
				// 查询参数的校验和处理
				
				boolean isValid=false;
				boolean isEscape=false;
				// Only the string operators get character checks. Both switches are read from
				// application properties for each parameter: stripping defaults to on and escaping
				// to off.
				if("S".equals(op) || "SL".equals(op) || "SLR".equals(op) || "SLL".equals(op)){					
					isValid=Boolean.valueOf(AppUtil.getProperty("special.enable", "true"));
					isEscape=Boolean.valueOf(AppUtil.getProperty("escape.enable", "false"));		
					
					if(isValid){						
						String reg = AppUtil.getProperty("expression.special", "[`~!#$^&*|\\[\\]'+<>=?!/\\\\]");
						boolean isException =Boolean.valueOf(AppUtil.getProperty("expression.special.exception", "false"));

						// When expression.special.exception is set, a value holding any character
						// of the pattern stops the query with a BaseException. Otherwise the
						// matches are deleted, so with the default pattern "a!b" becomes "ab".
						if(ReUtil.contains(reg, parameter)&& isException){
							throw new BaseException("查询条件不允许使用特殊字符");
						}
						logger.warn("查询条件自动过滤特殊字符==========>.");
						logger.warn("<========原参数{}.",parameter);
						parameter= ReUtil.delAll(reg,parameter);
						logger.warn("<========新参数{}.",parameter);
					}
					// Escaping runs after stripping, so it only sees the characters the pattern
					// left in place.
					if(isEscape){
						logger.warn("查询条件自动转义特殊字符=========>.");
						logger.warn("<==========原参数{}.",parameter);
						parameter= ReUtil.escape(parameter);
						logger.warn("<==========新参数{}.",parameter);
					}
				}		
				
				// 加入条件
				fieldLogic.getWhereClauses().add(new DefaultQueryField(
						columnName,
						DbQueryUtil.getField(op, columnName),
						DbQueryUtil.getCompare(op),
						DbQueryUtil.getObjValue(op, parameter, dateOP),
						curDBtype,
						op));
			}
		}
	}
}
