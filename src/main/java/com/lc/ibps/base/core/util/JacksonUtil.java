/*
 * JSON conversion through one shared ObjectMapper, turning Jackson's checked processing errors
 * into an unchecked BaseException.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

import java.util.Map;

/**
 * <pre> 
 * 描述：Jackson JSON工具
 * </pre>
 */
public class JacksonUtil {
	/**
	 * ObjectMapper is thread-safe once configured, so one static instance serves every call.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * JSON字符串转Map
	 * @param json
	 * @return
	 */
	public static Map<String, Object> toMap(String json) {
		try {
			// The anonymous TypeReference keeps the generic type; nested JSON objects come back as
			// maps.
			return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {});
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * 对象转JSON字符串
	 * @param obj
	 * @return
	 */
	public static String toJsonString(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}
}
