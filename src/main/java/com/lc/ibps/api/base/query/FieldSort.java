package com.lc.ibps.api.base.query;

/**
 * <pre> 
 * 描述：字段排序
 * </pre>
 */
public interface FieldSort {
}
