/*
 * Wraps the servlet cookie API for writing, deleting and reading cookies from JSP pages or
 * servlets. Every add and delete overload ends in the seven-argument addCookie, which settles the
 * path and maximum age; the PageContext overloads only cast the page's request and response and
 * pass them on. Reads scan the request's cookies and return the first one whose name matches,
 * optionally also requiring the domain and path to match.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * <pre> 
 * 描述：Cookie操作类
 * </pre>
 */
public class CookieUtil {

	/**
	 * 添加Cookie
	 * @param name 名称
	 * @param value 数值
	 * @param age 生存周期以秒为单位
	 * @param pageContext
	 */
     public static void addCookie(String name,String value,int age,PageContext pageContext){
           // The casts assume an HTTP page context; a non-HTTP request or response would raise
           // ClassCastException.
           HttpServletResponse response=(HttpServletResponse)pageContext.getResponse();
           addCookie(name,value,age,(HttpServletRequest)pageContext.getRequest(),response);
     }
     
     public static void addCookie(String name,String value,int age,String domain,String path,PageContext pageContext){
         HttpServletResponse response=(HttpServletResponse)pageContext.getResponse();
         addCookie(name,value,age,domain,path,(HttpServletRequest)pageContext.getRequest(),response);
     }

     /**
      * 添加会话Cookie
      * @param name 名称
      * @param value 数值
      * @param pageContext
      */
     public static void addCookie(String name,String value,PageContext pageContext){
           HttpServletResponse response=(HttpServletResponse)pageContext.getResponse();
           // An age of -1 makes a session cookie: under the servlet Cookie contract, a negative
           // maximum age means the browser keeps the cookie only until it closes.
           addCookie(name,value,-1,(HttpServletRequest)pageContext.getRequest(),response);
     }

     public static void addCookie(String name,String value,String domain,String path,PageContext pageContext){
         HttpServletResponse response=(HttpServletResponse)pageContext.getResponse();
         addCookie(name,value,-1,domain,path,(HttpServletRequest)pageContext.getRequest(),response);
     }

     /**
      * 添加会话Cookie
      * @param name 名称
      * @param value 数值
      * @param request 
      * @param response
      */
     public static void addCookie(String name,String value,HttpServletRequest request,HttpServletResponse response){
    	 addCookie(name,value,-1,request,response);
     }

     public static void addCookie(String name,String value,String domain,String path,HttpServletRequest request,HttpServletResponse response){
    	 addCookie(name,value,-1,domain,path,request,response);
     }
     
     /**
      * 添加Cookie
      * @param name 名称
      * @param value 数值
      * @param age 生存周期以秒为单位
      * @param request 
      * @param response
      */
     public static void addCookie(String name,String value,int age,HttpServletRequest request,HttpServletResponse response){
    	 // Passes no domain and the context path as the path, which is the same value the
    	 // seven-argument overload falls back to when the path is blank.
    	 addCookie(name,value,age,null,request.getContextPath(),request,response);
     }

     /**
      * 添加Cookie
      * @param name
      * @param value
      * @param age
      * @param domain
      * @param path
      * @param request
      * @param response
      */
     public static void addCookie(String name,String value,int age,String domain,String path,HttpServletRequest request,HttpServletResponse response){
         // A null response is ignored silently, so the caller gets no cookie and no error.
         if(response==null)return;
         Cookie cookie=new Cookie(name,value);
         if(StringUtil.isNotBlank(domain)){
        	 cookie.setDomain(domain); 
         }
         
         // An explicit path wins after trimming; otherwise the context path is used, and an empty
         // context path, as for an application at the root, becomes "/". For example, path " /app
         // " gives "/app", and path null with context path "" gives "/".
         String contextPath=StringUtil.isNotBlank(path)?path.trim():request.getContextPath().trim();
         String cookiePath = StringUtil.isNotEmpty(contextPath)?contextPath:"/";
         
         cookie.setPath(cookiePath);//设置Cookie的路径，未指定时默认此Cookie仅在当前应用下有效。  
         // age is passed through unchanged: positive values are seconds, 0 asks the browser to
         // delete the cookie, and a negative value keeps a session cookie.
         cookie.setMaxAge(age);
         response.addCookie(cookie);     
     }

     /**
      * 删除Cookie
      * @param name 名称
      * @param pageContext
      */
     public static void delCookie(String name,PageContext pageContext){
           HttpServletResponse response=(HttpServletResponse)pageContext.getResponse();
           delCookie(name,(HttpServletRequest)pageContext.getRequest(),response);
     }
     
     public static void delCookie(String name,String domain,String path,PageContext pageContext){
         HttpServletResponse response=(HttpServletResponse)pageContext.getResponse();
         delCookie(name,domain,path,(HttpServletRequest)pageContext.getRequest(),response);
     }

     /**
      * 删除Cookie
      * @param name 名称
      * @param request 
      * @param response
      */
     public static void delCookie(String name,HttpServletRequest request,HttpServletResponse response){
    	 // Deletion overwrites the cookie with an empty value and maximum age 0. The domain and
    	 // path must equal those used when the cookie was set, or the browser keeps the original.
    	 addCookie(name,"",0,request,response);
     }
     
     public static void delCookie(String name,String domain,String path,HttpServletRequest request,HttpServletResponse response){
    	 addCookie(name,"",0,domain,path,request,response);
     }

     /**
      * 读取名称为指定名称的Cookie的数值
      * @param name 名称
      * @param pageContext
      * @return
      */
     public static String getValueByName(String name,PageContext pageContext){
    	 return getValueByName(name,(HttpServletRequest)pageContext.getRequest());
     }
     
     public static String getValueByName(String name,String domain,String path,PageContext pageContext){
    	 return getValueByName(name,domain,path,(HttpServletRequest)pageContext.getRequest());
     }
     
     /**
      * 读取名称为指定名称的Cookie的数值
      * @param name 名称
      * @param request 
      * @return
      */
     public static String getValueByName(String name,HttpServletRequest request){
           // A null request yields "", but a request with no cookies, or with no cookie of that
           // name, yields null, so callers must handle both.
           if(request==null)return "";
           Cookie[] cookies=request.getCookies();
           String value=null;
           if(cookies==null)return null;
           // Stops at the first cookie with the name, so when duplicates are sent the earliest one
           // in the array wins.
           for(int i=0;i<cookies.length;i++){
                 Cookie cookie=cookies[i];
                 if(cookie.getName().equals(name)){
                       value=cookie.getValue();
                       break;
                 }
           }
           return value;
     }
     
     /**
      * 读取名称为指定名称的Cookie的数值
      * @param name 名称
      * @param domain 域
      * @param path 路径
      * @param request 
      * @return
      */
     public static String getValueByName(String name,String domain,String path,HttpServletRequest request){
         if(request==null)return "";
         Cookie[] cookies=request.getCookies();
         String value=null;
         if(cookies==null)return null;
         for(int i=0;i<cookies.length;i++){
               Cookie cookie=cookies[i];
               String cookieDomain=cookie.getDomain();
               String cookiePath=cookie.getPath();
               String cookieName=cookie.getName();
               // A null domain or path on the received cookie counts as a match for that
               // attribute; a non-null one must equal the argument exactly, case included.
               if((cookieDomain==null || cookieDomain.equals(domain)) && (cookiePath==null || cookiePath.equals(path)) && cookieName.equals(name)){
                     value=cookie.getValue();
                     break;
               }
         }
         return value;
     }
     /**
      * 判断名称为指定名称的Cookie是否存在
      * @param name 名称
      * @param pageContext
      * @return
      */
     public static boolean isExistByName(String name,PageContext pageContext){
    	 return isExistByName(name,(HttpServletRequest)pageContext.getRequest());
     }
     
     public static boolean isExistByName(String name,String domain,String path,PageContext pageContext){
    	 return isExistByName(name,domain,path,(HttpServletRequest)pageContext.getRequest());
     }
     
     /**
      * 判断名称为指定名称的Cookie是否存在
      * @param name 名称
      * @param request 
      * @return
      */
     public static boolean isExistByName(String name,HttpServletRequest request){
           // Unlike getValueByName, this method has no null check, so request must not be null.
           Cookie[] cookies=request.getCookies();
           boolean isExist=false;
           if(cookies==null)return false;
           for(int i=0;i < cookies.length;i++){
                 if(cookies[i].getName().equals(name)){
                       isExist=true;//如果名称相等则表示Cookie存在
                       break;
                 }
           }
           return isExist;
     }
     
     /**
      * 判断名称为指定名称的Cookie是否存在
      * @param name 名称
      * @param domain 域
      * @param path 路径
      * @param request 
      * @return
      */
     public static boolean isExistByName(String name,String domain,String path,HttpServletRequest request){
    	 Cookie[] cookies=request.getCookies();
         boolean isExist=false;
         if(cookies==null)return false;
         for(int i=0;i < cookies.length;i++){
               Cookie cookie=cookies[i];
               String cookieDomain=cookie.getDomain();
               String cookiePath=cookie.getPath();
               String cookieName=cookie.getName();
               // Uses the same matching rule as the domain-aware getValueByName: a null cookie
               // domain or path matches any argument.
               if((cookieDomain==null || cookieDomain.equals(domain)) && (cookiePath==null || cookiePath.equals(path)) && cookieName.equals(name)){
            	   isExist=true;//如果名称相等，且Cookie带有的域和路径也相等则表示Cookie存在
                   break;
               }
         }
         return isExist;
     }
}
