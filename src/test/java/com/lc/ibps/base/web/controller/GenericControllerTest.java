/*
 * Tests the shared base controller through an empty anonymous subclass, using Spring mock requests
 * and the shared CurrentContext bean from the MVC test context. The tests cover building a
 * QueryFilter from request parameters, deriving a view name from the request URI, writing result
 * JSON, storing flash messages in the session, looking up locale-aware text, converting dates
 * through the data binder, and copying a stream into a response. The context locale and the
 * thread-bound request are shared state, so they are cleared after each test.
 */
package com.lc.ibps.base.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class GenericControllerTest {
	/**
	 * Created with new, so Spring injects nothing into it, and the message source has to be set by
	 * hand before getText is used.
	 */
	private final GenericController controller = new GenericController() {};
	private final MockHttpServletRequest request = new MockHttpServletRequest();
	@Autowired
	private CurrentContext context;

	/**
	 * CurrentContext is a context bean shared across tests, and RequestContextHolder is bound to
	 * the thread, so both must be reset or one test's locale or request leaks into the next.
	 */
	@After
	public void clean() {
		context.cleanAll();
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void queryFilterFromRequest() {
		// The name follows the pattern Q, field, operator; SL is a LIKE, so the value li is
		// expected to come back wrapped as %li%.
		request.addParameter("Q^name^SL", "li");
		request.addParameter("page", "2");
		request.addParameter("rows", "10");
		request.addParameter("sidx", "name");
		request.addParameter("sord", "desc");
		request.addParameter("defaultWhere", "1=1");
		// The sidx and sord parameters become the sort list, with the direction upper-cased, while
		// defaultWhere is kept as is in the original parameters.
		QueryFilter filter = controller.getQueryFilter(request);
		assertEquals(Integer.valueOf(2), filter.getPage().getPageNo());
		assertEquals(Integer.valueOf(10), filter.getPage().getPageSize());
		QueryField field = (QueryField) filter.getFieldLogic().getWhereClauses().get(0);
		assertEquals("%li%", field.getValue());
		assertEquals("1=1", filter.getOriginParams().get("defaultWhere"));
		assertEquals("[{\"field\":\"name\",\"direction\":\"DESC\"}]", JacksonUtil.toJsonString(filter.getFieldSortList()));
	}

	@Test
	public void autoViewFromRequestUri() throws Exception {
		request.setContextPath("/ctx");
		request.setRequestURI("/ctx/a/b/list.htm");
		// getAutoView receives no request argument, so the request has to be bound to the thread
		// before the call.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		// The context path /ctx is stripped and the .htm suffix is swapped for .jsp, giving
		// /a/b/list.jsp; a non-empty name is returned unchanged.
		assertEquals("/a/b/list.jsp", controller.getAutoView("").getViewName());
		assertEquals("edit", controller.getAutoView("edit").getViewName());
	}

	@Test
	public void writesResultMessageJson() {
		StringWriter out = new StringWriter();
		controller.writeResultMessage(new PrintWriter(out, true), "ok", "detail", 1);
		// Both calls write to the same buffer, so the expected text is two JSON objects back to
		// back; a null result yields level -1, a fixed message and a null detail.
		controller.writeResultMessage(new PrintWriter(out, true), null);
		assertEquals("{\"level\":1,\"message\":\"ok\",\"detail\":\"detail\"}"
				+ "{\"level\":-1,\"message\":\"未设置返回参数\",\"detail\":null}", out.toString());
	}

	@Test
	public void savesMessagesInSession() {
		controller.saveMessage(request, "saved");
		controller.saveMessage(request, "again");
		controller.saveError(request, "failed");
		// Repeated saves build up one list in order, and errors go to a separate session list.
		assertEquals(Arrays.asList("saved", "again"), request.getSession().getAttribute(GenericController.MESSAGES_KEY));
		assertEquals(Arrays.asList("failed"), request.getSession().getAttribute(GenericController.ERRORS));
	}

	@Test
	public void textInContextLocale() {
		StaticMessageSource messages = new StaticMessageSource();
		messages.addMessage("hello", Locale.CHINA, "你好");
		messages.addMessage("hello", Locale.ENGLISH, "hello {0}");
		controller.setMessages(messages);
		// No locale has been set in the context yet, so the lookup is expected to resolve to the
		// Locale.CHINA entry.
		assertEquals("你好", controller.getText("hello"));
		context.setLocale(Locale.ENGLISH);
		// The argument bob fills the {0} placeholder in the English pattern.
		assertEquals("hello bob", controller.getText("hello", "bob", request));
	}

	@Test
	public void bindsDates() {
		ServletRequestDataBinder binder = new ServletRequestDataBinder(null);
		// initBinder registers date conversion that accepts both the timestamp and the date-only
		// format, turns an empty string into null, and leaves other types such as Integer to the
		// default conversion.
		controller.initBinder(request, binder);
		assertEquals(new Date(124, 0, 2, 3, 4, 5), binder.convertIfNecessary("2024-01-02 03:04:05", Date.class));
		assertEquals(new Date(124, 0, 2), binder.convertIfNecessary("2024-01-02", Date.class));
		assertNull(binder.convertIfNecessary("", Date.class));
		assertEquals(Integer.valueOf(7), binder.convertIfNecessary("7", Integer.class));
	}

	@Test
	public void copiesStream() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The bytes are copied unchanged, and the given content type is set on the response.
		controller.reInputStream(new ByteArrayInputStream("abc".getBytes()), response, "text/plain");
		assertEquals("text/plain", response.getContentType());
		assertEquals("abc", response.getContentAsString());
	}
}
