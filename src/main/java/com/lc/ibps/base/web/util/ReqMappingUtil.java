/*
 * Provides two request helpers. annotationScan checks a URL against controller paths declared with
 * @RequestMapping on classes already loaded by the servlet's class loader. getUrl rebuilds a URL
 * with its request parameters as an encoded query string.
 */
package com.lc.ibps.base.web.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.util.UriUtils;

/**
 * Url匹配处理
 * Title: ReqMappingUtil
 */
public class ReqMappingUtil {
	/**
	  * 注解扫描.
	 * @param url 请求的url
	 * @param servlet 扫描的servlet
	 * @return
	 * @throws IllegalAccessException 
	  */
	@SuppressWarnings("unchecked")
	public static boolean annotationScan (String url, Object servlet) throws IllegalAccessException {
		// 读取注解
		ArrayList<Class<?>> classList;
		try {
			// Reads the private classes field of java.lang.ClassLoader by reflection to list the
			// loaded classes, and copies it so the loop does not iterate the live Vector; if the
			// field is absent, the scan returns false.
			Field field = ClassLoader.class.getDeclaredField ("classes");
			field.setAccessible (true);
			Vector<Class<?>> vector = (Vector<Class<?>>)field.get(servlet.getClass().getClassLoader());
			classList = new ArrayList<Class<?>>(vector);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace ();
			return false;
		}
		
		for (Iterator<Class<?>> iterator = classList.iterator(); iterator.hasNext();) {
			Class<?> clzz = iterator.next();
			if(clzz.getAnnotation (RequestMapping.class) == null)continue;
			try {
				RequestMapping classMapping = clzz.getAnnotation (RequestMapping.class);
				
				String[] classPaths = {};
				if(classMapping.path().length > 0)classPaths = classMapping.path();
				else classPaths = classMapping.value();
				if(classPaths.length == 0)continue;
				
				Method [] methods = clzz.getDeclaredMethods ();//返回方法数组
				for(Method method : methods){//for循环方法数组
					RequestMapping methodMapping = method.getAnnotation (RequestMapping.class);
					if(methodMapping == null)continue;
					
					String[] methodPaths = {};
					if(methodMapping.path().length > 0)methodPaths = methodMapping.path();
					else methodPaths = methodMapping.value();
					if(methodPaths.length == 0)continue;
					
					// Only the first path of the class and the first path of the method are joined
					// and matched as a prefix. For example, class "/user" and method "/list" match
					// "/user/list.htm" and also "/user/listAll.htm". Only methods declared on the
					// class itself are checked.
					String path = classPaths[0] + methodPaths[0];
					if(url.startsWith (path))return true;
				}
			} catch (Exception e) {
				e.printStackTrace ();
				return false;
			}
		}
		
		return false;
	}
	
	/**
	  * 将请求参数拼接到url后
	 * @param url
	 * @param request
	 * @return
	  */
	public static String getUrl (String url, HttpServletRequest request){
		Iterator<Map.Entry<String, String[]>> iterator = request.getParameterMap().entrySet().iterator();
		StringBuffer stringBuffer = new StringBuffer ();
		while(iterator.hasNext()){
			Map.Entry<String, String[]> entry = iterator.next();
			String key = entry.getKey ();
			String [] values = entry.getValue ();
			for (String val : values) {
				stringBuffer.append (UriUtils.encode(key, "UTF-8") + "=" + UriUtils.encode(val, "UTF-8") + "&");
			}
		}
		
		String str = stringBuffer.toString();
		if(str.length() > 0){
			// Drops the trailing "&"; for example, url "/a" with x=[1,2] gives "/a?x=1&x=2", and
			// with no parameters the url is returned unchanged.
			url += ("?" + str.substring (0, str.lastIndexOf ("&")));
		}
		
		return url;
	}
}
