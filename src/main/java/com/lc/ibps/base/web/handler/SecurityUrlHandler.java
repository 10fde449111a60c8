package com.lc.ibps.base.web.handler;

import com.lc.ibps.base.web.util.RegMatchers;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * URL授权验证
 * Title: SecurityUrlHandler
 */
@Service("securityUrlHandler")
public class SecurityUrlHandler {
	/**
	 * 匿名访问的url
	 */
	@Resource(name = "anonymousUrls")
	private RegMatchers anonymousUrls;
	/**
	 * 内部访问的url
	 */
	@Resource(name = "apiAnymUrls")
	private RegMatchers apiAnymUrls;

	/**
	 * 验证url 是否相匹配
	 * @param url
	 * @return
	 */
	public boolean isAnonymousAccess(String url){
		// 判断URL是否是匿名URL
		if (anonymousUrls.isContainUrl(url)) {
			return true;
		}
		// A URL that matches none of the configured anonymous patterns falls through to false.
		return false;	
	}
	
	/**
	 * 验证url 是否相匹配
	 * @param url
	 * @return
	 */
	public boolean isApiAnymAccess(String url){
		// 判断URL是否是匿名URL
		if (apiAnymUrls.isContainUrl(url)) {
			return true;
		}
		// The same rule applies to the internal-access pattern list.
		return false;
	}
}
