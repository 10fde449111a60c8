/*
 * Answers POST requests with the pinyin of the posted "chinese" parameter as text, either full
 * spelling or initials, and either the first comma-separated part or the whole filtered result;
 * GET is not served.
 */
package com.lc.ibps.base.web.servlet;

import com.lc.ibps.base.core.util.PinyinUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.util.RequestUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PinyinServlet extends HttpServlet {

	/**
	 * Accepted values of the "type" and "mode" request parameters; SPELLING and FIRST are the
	 * defaults when either parameter is absent.
	 */
	public static final String SPELLING = "spelling";
	public static final String INITIAL = "initial";
	public static final String FIRST="first";
	public static final String ALL="all";	

	public PinyinServlet() {
		super();
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		

	    // Delegates to HttpServlet's default, which answers GET with an error status instead of a
	    // result.
	    super.doGet(req, resp);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/html; charset=utf-8");
	    PrintWriter out = resp.getWriter();
	       
	    String chinese = RequestUtil.getString(req,"chinese");//获取输入框中的值 
	    String outStr="";
	    String pinyin="";
	    
	    if(StringUtil.isBlank(chinese)){	
	    	out.print(outStr);
	    	return;
	    }
    
	    String type=RequestUtil.getString(req, "type", SPELLING);
	    String mode=RequestUtil.getString(req, "mode", FIRST);	    
	    
	    // type is compared ignoring case; any value other than spelling, such as initial, yields
	    // the head characters.
	    if(SPELLING.equalsIgnoreCase(type)){
	    	pinyin=PinyinUtil.getPinyin(chinese);
	    }
	    else{
	    	pinyin=PinyinUtil.getPinYinHeadChar(chinese);
	    }
    
	    // mode is compared case-sensitively, so "First" takes the else branch; with pinyin "a,b",
	    // first mode prints the filtered "a" and any other mode prints the filtered "a,b".
	    if(FIRST.equals(mode)){
	    	outStr=pinyin.split(",")[0];
		    outStr= PinyinUtil.strFilter(outStr);
		    out.print(outStr);
	    }
	    else{
	    	outStr= PinyinUtil.strFilter(pinyin);
	    	out.print(outStr);	    	
	    }
	    
	}
	
	

}
