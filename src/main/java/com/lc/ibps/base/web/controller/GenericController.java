/*
 * Base class for Spring MVC controllers that gives subclasses shared request helpers. It can
 * resolve a view from the current request, write ResultMessage text to a writer, collect messages
 * in session lists, look up localized text, register form editors and copy an input stream to the
 * response. Localized lookups go through the MessageSourceAccessor that setMessages builds, so
 * they need Spring injection to have run first. Each query-filter builder reads the same request
 * parameters: defaultWhere, page and rows for paging, and sidx and sord for sorting. Each builder
 * then combines the page from getQueryFilterPage with the sort from getFieldSortList and with
 * field logic from QueryUtil.
 */
package com.lc.ibps.base.web.controller;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.base.web.util.CustomDateEditor;
import com.lc.ibps.base.web.util.QueryUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.base.web.util.RequestViewUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.multipart.support.ByteArrayMultipartFileEditor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 通用Controller类
 */
public class GenericController {
    /**
     * getClass() names the logger after the concrete subclass, so log lines show which controller
     * wrote them.
     */
    protected Logger logger  = LoggerFactory.getLogger(getClass());
    public final String SUCCESS = "{success:true}";
    public final String FAILURE = "{success:false}";

    /**
     * The request comes from RequestContext instead of a parameter, so this only works while a
     * request is bound to the current thread. RequestViewUtil maps that request to the view URL.
     */
    public ModelAndView getAutoView() throws Exception {
        final HttpServletRequest request = RequestContext.getHttpServletRequest();
        logger.debug("request URI:" + request.getRequestURI());
        final String requestURL = RequestViewUtil.getViewUrl(request);
        logger.debug("request Url JSP:" + requestURL);
        return new ModelAndView(requestURL);
    }

    /**
     * A null or empty viewName falls back to the view derived from the request URL. Any other name
     * is used as given.
     */
    public ModelAndView getAutoView(String viewName) throws Exception {
        if (StringUtil.isEmpty(viewName)) {
            return getAutoView();
        } else {
            return new ModelAndView(viewName);
        }
    }



    /**
     * Stays null until Spring calls setMessages, and every getText overload reads through it.
     */
    private MessageSourceAccessor messages;

    /**
     * 消息KEY
     */
    public static final String MESSAGES_KEY = "successMessages";
    public static final String ERRORS = "errors";

    /**
     * Wrapping the injected MessageSource in a MessageSourceAccessor supplies the key, args and
     * locale lookups that the getText overloads call.
     */
    @Autowired
    public void setMessages(MessageSource messageSource) {
        this.messages = new MessageSourceAccessor(messageSource);
    }

    /**
     * 返回结果消息到客户端
     *
     * @param writer
     * @param message
     * @param level
     */
    protected void writeResultMessage(PrintWriter writer, String message, int level) {
        writeResultMessage(writer, new ResultMessage(level, message));
    }

    /**
     * 返回结果消息到客户端
     *
     * @param writer
     * @param message
     * @param detail
     * @param level
     */
    protected void writeResultMessage(PrintWriter writer, String message, String detail, int level) {
        writeResultMessage(writer, new ResultMessage(level, message, detail));
    }

    /**
     * 输出结果
     *
     * @param writer
     * @param resultMessage
     */
    protected void writeResultMessage(PrintWriter writer, ResultMessage resultMessage) {
        // A null argument becomes a level -1 ResultMessage with a fixed text, so the client still
        // receives output.
        if (resultMessage == null) {
            resultMessage = new ResultMessage(-1, "未设置返回参数");
        }

        // Only prints the toString text. Flushing and closing the writer are left to the caller or
        // the container.
        writer.print(resultMessage.toString());
    }



    /**
     * 把错误MSG添加到session.errors里
     *
     * @param request
     * @param msg
     */

    @SuppressWarnings("unchecked")
    public void saveError(HttpServletRequest request, String msg) {
        // Errors are stored under the session attribute "errors", in a list separate from success
        // messages.
        saveMessage(request, ERRORS, msg);
    }

    /**
     * 把成功消息MSG添加到session.successMessages里
     *
     * @param request
     * @param msg
     */
    public void saveMessage(HttpServletRequest request, String msg) {
        saveMessage(request, MESSAGES_KEY, msg);
    }

    /**
     * 把消息MSG添加到key里
     *
     * @param request
     * @param key
     * @param msg
     */
    @SuppressWarnings("unchecked")
    public void saveMessage(HttpServletRequest request, String key, String msg) {
        // Reads any list already stored under this key, so messages accumulate across calls in the
        // same session. Any non-List value stored under the key makes this cast throw
        // ClassCastException.
        List messageList = (List) request.getSession().getAttribute(key);

        if (messageList == null) {
            messageList = new ArrayList();
        }

        messageList.add(msg);
        // The list is stored back every time, which is what puts a newly created list into the
        // session.
        request.getSession().setAttribute(key, messageList);
    }

    /**
     * 根据key获取国际化内容
     *
     * @param key    资源key值
     * @param locale
     * @return String对应值
     */
    public String getText(String key, Locale locale) {
        // Spring's MessageSourceAccessor throws NoSuchMessageException when the key has no message
        // for the locale.
        return messages.getMessage(key, locale);
    }

    /**
     * 国际化取值，并替换属性
     *
     * @param key
     * @param arg
     * @param locale
     * @return
     */
    public String getText(String key, String arg, Locale locale) {
        // The single argument is wrapped in an array, so it fills placeholder {0} in the message
        // pattern.
        return getText(key, new Object[]{arg}, locale);
    }

    /**
     * 国际化取值，并替换属性值
     *
     * @param key
     * @param args
     * @param locale
     * @return
     */
    public String getText(String key, Object[] args, Locale locale) {
        return messages.getMessage(key, args, locale);
    }

    /**
     * Uses the locale that ContextUtil supplies. With no extra arguments, args is an empty array.
     */
    public String getText(String key, Object... args) {
        return messages.getMessage(key, args, ContextUtil.getLocale());
    }

    public String getText(String key) {
        return messages.getMessage(key, ContextUtil.getLocale());
    }

    /**
     * The locale is taken from ContextUtil, the same way the overloads without a request get it.
     */
    protected String getText(String key, String arg, HttpServletRequest request) {
        return getText(key, arg, ContextUtil.getLocale());
    }

    protected String getText(String key, Object[] args, HttpServletRequest request) {
        return getText(key, args, ContextUtil.getLocale());
    }


    /**
     * Any failure while reading parameters is rethrown as BaseException. The method declares no
     * checked exception, so BaseException reaches callers as an unchecked type.
     */
    protected QueryFilter getQuerFilter(HttpServletRequest request, Page page) {
        final DefaultQueryFilter filter = new DefaultQueryFilter();
        try {
            final String defaultWhere = request.getParameter("defaultWhere");
            if (StringUtil.isNotEmpty(defaultWhere)) {
                // The raw defaultWhere text is passed on as a named filter parameter only when it
                // is non-empty.
                filter.addParamsFilter("defaultWhere", defaultWhere);
            }
            filter.setFieldLogic(QueryUtil.getFieldLogic(request));
            // When BeanUtils judges the page empty, the page is set to null explicitly, so the
            // filter carries no paging.
            if (BeanUtils.isNotEmpty(page)) {
                filter.setPage(page);
            } else {
                filter.setPage(null);
            }
            filter.setFieldSortList(getFieldSortList(request));
        } catch (Exception e) {
            throw new BaseException(e);
        }
        return filter;
    }

    /**
     * Same steps as getQuerFilter, except that field logic comes from QueryUtil.getFieldLogicByOr.
     */
    protected QueryFilter getQuerFilterByOr(HttpServletRequest request, Page page) {
        final DefaultQueryFilter filter = new DefaultQueryFilter();
        try {
            final String defaultWhere = request.getParameter("defaultWhere");
            if (StringUtil.isNotEmpty(defaultWhere)) {
                filter.addParamsFilter("defaultWhere", defaultWhere);
            }
            filter.setFieldLogic(QueryUtil.getFieldLogicByOr(request));
            // Unlike getQuerFilter, an empty page leaves setPage uncalled, so the filter keeps
            // whatever page DefaultQueryFilter starts with.
            if (BeanUtils.isNotEmpty(page)) {
                filter.setPage(page);
            }
            filter.setFieldSortList(getFieldSortList(request));
        } catch (Exception e) {
            throw new BaseException(e);
        }
        return filter;
    }

    protected QueryFilter getQuerFilter() {
        return new DefaultQueryFilter();
    }

    protected QueryFilter getQuerFilter(HttpServletRequest request) {
        // getQueryFilterPage always returns a DefaultPage object, so any paging decision rests on
        // BeanUtils.isNotEmpty in the two-argument form.
        return getQuerFilter(request, this.getQueryFilterPage(request));
    }

    protected QueryFilter getQuerFilterByOr(HttpServletRequest request) {
        return getQuerFilterByOr(request, this.getQueryFilterPage(request));
    }

    /**
     * Builds the filter with exactly the steps of getQuerFilter(request, page), including setting
     * the page to null when it is empty.
     */
    protected QueryFilter getQueryFilter(HttpServletRequest request, Page page) {
        final DefaultQueryFilter filter = new DefaultQueryFilter();
        try {
            final String defaultWhere = request.getParameter("defaultWhere");
            if (StringUtil.isNotEmpty(defaultWhere)) {
                filter.addParamsFilter("defaultWhere", defaultWhere);
            }
            filter.setFieldLogic(QueryUtil.getFieldLogic(request));
            if (BeanUtils.isNotEmpty(page)) {
                filter.setPage(page);
            } else {
                filter.setPage(null);
            }
            filter.setFieldSortList(getFieldSortList(request));
        } catch (Exception e) {
            throw new BaseException(e);
        }
        return filter;
    }

    /**
     * Matches getQuerFilterByOr(request, page): OR field logic, and setPage is skipped when the
     * page is empty.
     */
    protected QueryFilter getQueryFilterByOr(HttpServletRequest request, Page page) {
        final DefaultQueryFilter filter = new DefaultQueryFilter();
        try {
            final String defaultWhere = request.getParameter("defaultWhere");
            if (StringUtil.isNotEmpty(defaultWhere)) {
                filter.addParamsFilter("defaultWhere", defaultWhere);
            }
            filter.setFieldLogic(QueryUtil.getFieldLogicByOr(request));
            if (BeanUtils.isNotEmpty(page)) {
                filter.setPage(page);
            }
            filter.setFieldSortList(getFieldSortList(request));
        } catch (Exception e) {
            throw new BaseException(e);
        }
        return filter;
    }

    protected QueryFilter getQueryFilter() {
        return new DefaultQueryFilter();
    }

    protected QueryFilter getQueryFilter(HttpServletRequest request) {
        return getQueryFilter(request, this.getQueryFilterPage(request));
    }

    protected QueryFilter getQueryFilterByOr(HttpServletRequest request) {
        return getQueryFilterByOr(request, this.getQueryFilterPage(request));
    }

    /**
     * Builds a sort only when both sidx (the field) and sord (the direction) are non-empty. For
     * example, sidx=name with sord=desc yields one DefaultFieldSort for name with
     * Direction.fromString("desc").
     */
    private static List<FieldSort> getFieldSortList(HttpServletRequest request) {
        final String orderField = RequestUtil.getString(request, "sidx");
        final String sort = RequestUtil.getString(request, "sord");
        if (StringUtil.isNotEmpty(orderField) && StringUtil.isNotEmpty(sort)) {
            List<FieldSort> list = new ArrayList<FieldSort>();
            list.add(new DefaultFieldSort(orderField, Direction.fromString(sort)));
            return list;

        }
        // With either parameter missing, the result is null rather than an empty list, and the
        // filter receives that null.
        return null;

    }

    /**
     * page and rows default to 0 when absent. For example, page=2 and rows=20 set page 2 with
     * limit 20. If either value is 0 or below, the DefaultPage comes back with its own defaults
     * untouched.
     */
    public Page getQueryFilterPage(HttpServletRequest request) {
        final Integer pageNo = RequestUtil.getInt(request, "page", 0);
        final Integer pageSize = RequestUtil.getInt(request, "rows", 0);
        final DefaultPage page = new DefaultPage();
        if (pageNo > 0 && pageSize > 0) {
            page.setPage(pageNo);
            page.setLimit(pageSize);
            return page;
        } else {
            return page;
        }
    }

    /**
     * Runs before request binding in this controller and its subclasses. The true flag on each
     * CustomNumberEditor lets an empty string bind as null for Integer and Long. byte[] fields
     * receive uploaded multipart files as byte arrays.
     */
    @InitBinder
    protected void initBinder(HttpServletRequest request,
                              ServletRequestDataBinder binder) {
        binder.registerCustomEditor(Integer.class, null,
                new CustomNumberEditor(Integer.class, null, true));
        binder.registerCustomEditor(Long.class, null, new CustomNumberEditor(
                Long.class, null, true));
        binder.registerCustomEditor(byte[].class,
                new ByteArrayMultipartFileEditor());

        // 为Date类型绑定CustomDateEditor属性编缉器
        binder.registerCustomEditor(Date.class, null, new CustomDateEditor(true));
        // Timestamp fields use a CustomDateEditor built with the same flag as the one for Date.
        binder.registerCustomEditor(Timestamp.class, null, new CustomDateEditor(true));
    }

    /**
     * 通过输入流返回到前台
     *
     * @param iStream
     * @param response
     * @param contentType
     * @throws Exception
     * @return void
     * @Title reInputStream
     */
    public void reInputStream(InputStream iStream, HttpServletResponse response, String contentType)
            throws Exception {
        // With a null stream, the method returns without setting the content type or writing
        // anything.
        if (iStream == null) {
            return;
        }
        response.setContentType(contentType);
        OutputStream os = null;
        try {
            os = response.getOutputStream();
            // Copies the stream in 1024-byte chunks until read returns -1.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = iStream.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            // Copy errors are printed and swallowed, so the caller sees no exception from them. An
            // exception from close in the finally block can still propagate, because the method
            // declares throws Exception.
            e.printStackTrace();
        } finally {
            if (iStream != null) {
                // Both streams are closed here, including the caller's input stream, so that
                // stream cannot be read again after this call.
                iStream.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

}
