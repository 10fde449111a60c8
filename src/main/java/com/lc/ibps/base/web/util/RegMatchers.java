/*
 * Holds a list of URL regular expressions and tells whether a URL matches any of them.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * URL 规则匹配.
 * Title: RegMatchers
 */
public class RegMatchers {
	private List<Pattern> ingoreUrls = new ArrayList<Pattern>();

	/**
	 * A null or empty list is ignored, and each call appends to the patterns already held rather
	 * than replacing them.
	 */
	public void setIngoreUrls(List<String> urls) {
		if(BeanUtils.isEmpty(urls)){
			return;
		}
		for (String url : urls) {
			Pattern pattern = Pattern.compile(url,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE| Pattern.DOTALL);
			ingoreUrls.add(pattern);
		}
	}
	
	/**
	 * 判断当前的地址是指定的匿名url
	 * @param url
	 * @return
	 */
	public boolean isContainUrl(String url){
		for (Pattern pattern : ingoreUrls) {
			// Passes the pattern's source text, not the compiled Pattern, to
			// StringValidator.valid; an empty list matches nothing.
			if(StringValidator.valid(pattern.pattern(), url)){
				return true;
			}
		}
		return false;
	}
}
