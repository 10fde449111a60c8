/*
 * Posts text to the pinyin servlet and reads the plain-text body it returns. The type parameter
 * chooses full spelling or initials, and mode all lists every reading of a character that has more
 * than one.
 */
package com.lc.ibps.base.web.servlet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class PinyinServletTest {

	/**
	 * Takes name and value pairs in turn, so an odd number of arguments ends in an index error.
	 */
	static String post(String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pinyin");
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new PinyinServlet().service(request, response);
		return response.getContentAsString();
	}

	@Test
	public void spellsAndGivesInitials() throws Exception {
		assertEquals("zhongguo", post("chinese", "中国"));
		assertEquals("zg", post("chinese", "中国", "type", "initial"));
		// Latin letters are kept, while the hyphen and the exclamation mark are dropped.
		assertEquals("abzhongguo", post("chinese", "a-b中国!", "type", "spelling"));
	}

	@Test
	public void twoReadingsGiveFirstOrAll() throws Exception {
		assertEquals("zhong", post("chinese", "重"));
		// With mode all, the readings are joined by commas.
		assertEquals("zhong,chong", post("chinese", "重", "mode", "all"));
		// With initials, each reading of the first character gives one combination, so there are
		// two comma-separated results.
		assertEquals("zq,cq", post("chinese", "重庆", "mode", "all", "type", "initial"));
	}

	@Test
	public void blankGivesEmptyBody() throws Exception {
		// Input that is only whitespace yields an empty body.
		assertEquals("", post("chinese", "  "));
	}
}
