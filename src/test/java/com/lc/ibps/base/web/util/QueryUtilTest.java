/*
 * Tests the query helpers. A DefaultQueryFilter or a DefaultPage must survive a round trip through
 * JSON. Request parameters named Q, field, operator and an optional date pattern become where
 * clauses, and two system properties switch between escaping and rejecting special characters.
 * Those properties are global to the JVM, so they are cleared after each test.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.base.query.WhereClause;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class QueryUtilTest {
	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@After
	public void clean() {
		// QueryUtil reads these JVM-wide properties during parsing, so a value left set would
		// change results in any later test.
		System.clearProperty("expression.special.exception");
		System.clearProperty("escape.enable");
	}

	@Test
	public void queryFilterSurvivesJson() {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		DefaultPage page = new DefaultPage();
		page.setPage(3);
		page.setLimit(15);
		filter.setPage(page);
		filter.getFieldLogic().getWhereClauses().add(new DefaultQueryField("NAME_", "name", QueryOP.LIKE, "%li%"));
		filter.addParamsFilter("status", "on");
		filter.setFieldSortList(Collections.<FieldSort>singletonList(new DefaultFieldSort("NAME_", Direction.DESC)));
		// The filter holds a page, a LIKE clause, a raw parameter and a sort, so every part of the
		// JSON is exercised.
		String json = QueryUtil.queryFilter2JsonString(filter);

		DefaultQueryFilter back = (DefaultQueryFilter) QueryUtil.jsonString2QueryFilter(json);
		assertEquals(Integer.valueOf(15), back.getPage().getPageSize());
		QueryField field = (QueryField) back.getFieldLogic().getWhereClauses().get(0);
		assertEquals(QueryOP.LIKE, field.getCompare());
		assertEquals("on", back.getOriginParams().get("status"));
		assertEquals("[{\"field\":\"NAME_\",\"direction\":\"DESC\"}]", JacksonUtil.toJsonString(back.getFieldSortList()));
		// Writing the decoded filter out again must give the same JSON map, which shows nothing is
		// lost or added.
		assertEquals(JacksonUtil.toMap(json), JacksonUtil.toMap(QueryUtil.queryFilter2JsonString(back)));
		// JSON with no page key gives a filter with no page.
		assertNull(QueryUtil.jsonString2QueryFilter("{}").getPage());
	}

	@Test
	public void pageJsonBothWays() {
		DefaultPage page = new DefaultPage();
		page.setPage(4);
		page.setLimit(30);
		DefaultPage back = (DefaultPage) QueryUtil.jsonString2Page(QueryUtil.page2JsonString(page));
		assertEquals(Integer.valueOf(4), back.getPageNo());
		assertEquals(Integer.valueOf(30), back.getPageSize());
		// Page 0 is treated as unset, so the size falls back to DefaultPage.DEFAULT_LIMIT.
		assertEquals(Integer.valueOf(DefaultPage.DEFAULT_LIMIT), QueryUtil.jsonString2Page("{\"page\":0}").getPageSize());
		// Blank JSON gives null, and a null page serialises to null, not to the string "null".
		assertNull(QueryUtil.jsonString2Page(" "));
		assertNull(QueryUtil.page2JsonString(null));
	}

	@Test
	public void fieldLogicFromRequest() {
		// The quote and the < are removed from the value, so l'i< comes back as %li%.
		request.addParameter("Q^name^SL", "l'i<");
		request.addParameter("Q^code^SLL", "a");
		request.addParameter("Q^code2^SLR", "b");
		request.addParameter("Q^sex^S", "m");
		// DG compares with greater-or-equal and parses the value with the default date format; the
		// fourth segment on the next line supplies a pattern of its own.
		request.addParameter("Q^created^DG", "2024-01-02");
		request.addParameter("Q^updated^DL^yyyyMMdd", "20240305");
		// A blank value, a name with only two segments and a name without the Q prefix are all
		// skipped, which leaves six clauses.
		request.addParameter("Q^blank^S", " ");
		request.addParameter("Q^short", "x");
		request.addParameter("other", "y");
		DefaultFieldLogic logic = (DefaultFieldLogic) QueryUtil.getFieldLogic(request);
		assertEquals(FieldRelation.AND, logic.getFieldRelation());
		List<WhereClause> clauses = logic.getWhereClauses();
		assertEquals(6, clauses.size());
		// The clauses follow the order in which the parameters were added.
		assertField(clauses.get(0), "name", QueryOP.LIKE, "%li%");
		assertField(clauses.get(1), "code", QueryOP.LEFT_LIKE, "%a");
		assertField(clauses.get(2), "code2", QueryOP.RIGHT_LIKE, "b%");
		assertField(clauses.get(3), "sex", QueryOP.EQUAL, "m");
		// The deprecated Date constructor counts years from 1900 and months from zero, so it
		// matches the parsed string at local midnight.
		assertField(clauses.get(4), "created", QueryOP.GREAT_EQUAL, new Date(124, 0, 2));
		assertField(clauses.get(5), "updated", QueryOP.LESS_EQUAL, new Date(124, 2, 5));

		// Same parsing, except that the clauses are joined with OR instead of AND.
		assertEquals(FieldRelation.OR, ((DefaultFieldLogic) QueryUtil.getFieldLogicByOr(request)).getFieldRelation());
	}

	/**
	 * Checks the parameter name, the operator and the converted value of one clause.
	 */
	private static void assertField(WhereClause clause, String param, QueryOP op, Object value) {
		QueryField field = (QueryField) clause;
		assertEquals(param, field.getParam());
		assertEquals(op, field.getCompare());
		assertEquals(value, field.getValue());
	}

	@Test
	public void specialCharactersRefusedOrEscapedBySetting() {
		request.addParameter("Q^name^S", "a.b=c");
		System.setProperty("escape.enable", "true");
		// With escaping on, the dot gets a backslash and the = is removed, so a.b=c becomes a\.bc.
		assertEquals("a\\.bc", ((QueryField) QueryUtil.getFieldLogic(request).getWhereClauses().get(0)).getValue());
		// Once rejection is also on, the same input throws a BaseException with a fixed message,
		// even though escaping stays enabled.
		System.setProperty("expression.special.exception", "true");
		try {
			QueryUtil.getFieldLogic(request);
			fail();
		} catch (BaseException e) {
			assertEquals("查询条件不允许使用特殊字符", e.getMessage());
		}
	}

	@Test(expected = BaseException.class)
	public void badDateRefused() {
		// The plain D operator expects dashes, so a date written with slashes cannot be parsed and
		// is rejected.
		request.addParameter("Q^created^D", "2024/01/02");
		QueryUtil.getFieldLogic(request);
	}
}
