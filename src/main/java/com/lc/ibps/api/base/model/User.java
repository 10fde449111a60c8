/*
 * Minimal user view: id, login account, full name and super-user flag.
 */
package com.lc.ibps.api.base.model;

/**
 * <pre> 
 * 描述：用户接口
 * </pre>
 */
public interface User {

	String getUserId();

	String getAccount();

	String getFullname();

	boolean isSuper();
}
