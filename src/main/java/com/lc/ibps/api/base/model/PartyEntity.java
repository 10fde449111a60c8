package com.lc.ibps.api.base.model;

/**
 * <pre> 
 * 描述：参与者实体（组织、岗位）
 * </pre>
 */
public interface PartyEntity {
}
