/*
 * Gives static code access to Spring beans and environment properties through the context Spring
 * hands over at startup.
 */
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <pre> 
 * 描述：持有Spring上下文，取得bean和配置
 * </pre>
 */
public class AppUtil implements ApplicationContextAware {
	/**
	 * Static so the static getters work anywhere; it stays null until Spring calls
	 * setApplicationContext, and every getter throws NullPointerException before that.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		AppUtil.context = applicationContext;
	}

	/**
	 * 根据名称取得bean
	 * @param beanId
	 * @return
	 */
	public static Object getBean(String beanId) {
		return context.getBean(beanId);
	}

	/**
	 * 根据类型取得bean
	 * @param beanClass
	 * @return
	 */
	public static <T> T getBean(Class<T> beanClass) {
		return context.getBean(beanClass);
	}

	/**
	 * 取得配置的属性值
	 * @param key
	 * @param defaultValue 没有配置时返回的值
	 * @return
	 */
	public static String getProperty(String key, String defaultValue) {
		// The default comes back only when the key is absent from the environment.
		return context.getEnvironment().getProperty(key, defaultValue);
	}
}
