/*
 * Immutable result for the client with a numeric level, a message and an optional detail, sent as
 * JSON by toString.
 */
package com.lc.ibps.base.core.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre> 
 * 描述：返回客户端的结果消息
 * </pre>
 */
public class ResultMessage {
	private final int level;
	private final String message;
	private final String detail;

	public ResultMessage(int level, String message) {
		this(level, message, null);
	}

	public ResultMessage(int level, String message, String detail) {
		this.level = level;
		this.message = message;
		this.detail = detail;
	}

	/**
	 * 客户端读取的JSON
	 */
	@Override
	public String toString() {
		// LinkedHashMap keeps level, message, detail in that order, and a null detail is still
		// written, e.g. {"level":1,"message":"ok","detail":null}.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("level", level);
		map.put("message", message);
		map.put("detail", detail);
		return JacksonUtil.toJsonString(map);
	}
}
