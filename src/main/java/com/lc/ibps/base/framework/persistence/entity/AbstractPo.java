/*
 * Base for persisted objects, holding a client IP that subclasses may set directly.
 */
package com.lc.ibps.base.framework.persistence.entity;

/**
 * <pre> 
 * 描述：持久化对象基类
 * </pre>
 */
public abstract class AbstractPo {
	protected String ip;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
