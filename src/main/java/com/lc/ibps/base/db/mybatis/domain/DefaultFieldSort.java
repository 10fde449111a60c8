/*
 * Sort entry of a field and a Direction that Jackson can write and read back; fromJsonArray parses
 * a JSON array of such entries.
 */
package com.lc.ibps.base.db.mybatis.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.base.core.exception.BaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre> 
 * 描述：字段排序
 * </pre>
 */
public class DefaultFieldSort implements FieldSort {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@JsonProperty
	private final String field;
	@JsonProperty
	private final Direction direction;

	/**
	 * The annotated constructor lets Jackson build the immutable object; direction text must match
	 * an enum name such as ASC, since Jackson's default enum reading is case-sensitive and does
	 * not use fromString.
	 */
	@JsonCreator
	public DefaultFieldSort(@JsonProperty("field") String field, @JsonProperty("direction") Direction direction) {
		this.field = field;
		this.direction = direction;
	}

	/**
	 * 从Jackson写出的排序列表JSON读回
	 * @param json
	 * @return
	 */
	public static List<FieldSort> fromJsonArray(String json) {
		try {
			// Copied into an ArrayList<FieldSort> because a List<DefaultFieldSort> cannot be
			// returned as a List<FieldSort>.
			return new ArrayList<FieldSort>(MAPPER.readValue(json, new TypeReference<List<DefaultFieldSort>>() {}));
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}
}
