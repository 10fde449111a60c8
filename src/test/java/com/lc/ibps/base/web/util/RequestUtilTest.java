/*
 * Exercises the static request helpers against Spring mock requests. The tests cover typed
 * parameter getters with defaults, array and map forms, stripping of SQL keywords and symbols,
 * client IP lookup through proxy headers, file downloads with a file name header that depends on
 * the browser, URL and referrer lookup, session attributes, JSON parameters, and date parsing.
 * Each test builds on the same GET request for /app/list.htm.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class RequestUtilTest {
	/**
	 * The URI /app/list.htm is what getUrl and getErrorUrl report when there are no overriding
	 * attributes.
	 */
	private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/list.htm");
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	@Test
	public void typedGettersWithDefaults() {
		request.addParameter("s", " it's ");
		request.addParameter("n", "42");
		request.addParameter("f", "1.5");
		request.addParameter("one", "1");
		request.addParameter("two", "2");
		request.addParameter("t", "TRUE");
		request.addParameter("u", "AbC");
		assertEquals("it's", RequestUtil.getString(request, "s"));
		// The true flag doubles the single quote for SQL, after trimming.
		assertEquals("it''s", RequestUtil.getString(request, "s", true));
		assertEquals("def", RequestUtil.getString(request, "none", "def"));
		assertEquals("abc", RequestUtil.getLowercaseString(request, "u"));
		assertEquals(42, RequestUtil.getInt(request, "n"));
		assertEquals(7, RequestUtil.getInt(request, "none", 7));
		assertEquals(42L, RequestUtil.getLong(request, "n"));
		assertEquals(Long.valueOf(9), RequestUtil.getLong(request, "none", Long.valueOf(9)));
		assertEquals(1.5F, RequestUtil.getFloat(request, "f"), 0);
		// A missing float parameter gives 0.
		assertEquals(0F, RequestUtil.getFloat(request, "none"), 0);
		assertEquals(Short.valueOf((short) 42), RequestUtil.getShort(request, "n"));
		// Only 1 or a case-insensitive true counts as true. The value 2 gives false even with a
		// default of true, because the default applies only when the parameter is missing.
		assertTrue(RequestUtil.getBoolean(request, "one"));
		assertFalse(RequestUtil.getBoolean(request, "two", true));
		assertTrue(RequestUtil.getBoolean(request, "t"));
		assertTrue(RequestUtil.getBoolean(request, "none", true));
	}

	@Test
	public void arrays() {
		request.addParameter("ids", "1", "2");
		request.addParameter("f", "0.5");
		request.addParameter("csv", "[3,4]");
		assertEquals("1,2", RequestUtil.getStringAry(request, "ids"));
		// When missing, the joined form gives an empty string and the array forms give null.
		assertEquals("", RequestUtil.getStringAry(request, "none"));
		assertArrayEquals(new Long[] {1L, 2L}, RequestUtil.getLongAry(request, "ids"));
		assertArrayEquals(new Integer[] {1, 2}, RequestUtil.getIntAry(request, "ids"));
		assertArrayEquals(new Float[] {0.5F}, RequestUtil.getFloatAry(request, "f"));
		// The numeric form strips the square brackets before it splits on commas, while the string
		// form on the next line splits without stripping.
		assertArrayEquals(new Long[] {3L, 4L}, RequestUtil.getLongAryByStr(request, "csv"));
		assertArrayEquals(new String[] {"[3", "4]"}, RequestUtil.getStringAryByStr(request, "csv"));
		assertNull(RequestUtil.getLongAry(request, "none"));
		assertNull(RequestUtil.getStringAryByStr(request, "none"));
	}

	@Test
	public void parameterMaps() {
		request.addParameter("m_a", "1", "2");
		request.addParameter("m_b", "x");
		request.addParameter("other", "y");
		request.addParameter("sql", "a;b'");
		request.addParameter("multi", " select 1", "", "2 ");
		request.addParameter("empty", " ");
		// The prefix is removed from each key, multi-valued entries are joined with commas, and
		// parameters without the prefix are left out.
		Map<String, Object> prefixed = RequestUtil.getMapByProfix(request, "m_");
		assertEquals(2, prefixed.size());
		assertEquals("1,2", prefixed.get("a"));
		assertEquals("x", prefixed.get("b"));

		Map<String, Object> raw = RequestUtil.getParameterValueMap(request, false, false);
		assertEquals("a;b'", raw.get("sql"));
		// Without filtering, values are trimmed, empty ones dropped and the rest joined with
		// commas, and a parameter that is only blank is omitted.
		assertEquals("select 1,2", raw.get("multi"));
		assertFalse(raw.containsKey("empty"));
		Map<String, Object> filtered = RequestUtil.getParameterValueMap(request, true, true);
		assertEquals("ab''", filtered.get("sql"));
		// Each value is trimmed before filtering, so removing select from "select 1" leaves " 1".
		// Multi-valued entries are kept as arrays, the semicolon is removed and the quote is
		// doubled.
		assertArrayEquals(new String[] {" 1", "2"}, (String[]) filtered.get("multi"));
	}

	@Test
	public void filtersInjection() {
		// SELECT is removed whatever its case, quotes are doubled, and the dashes, brackets and
		// percent sign are replaced by full-width forms. The trailing semicolon is dropped.
		assertEquals(" * FROM t WHERE a=''x'' —— （1）％", RequestUtil.filterInject("SELECT * FROM t WHERE a='x' -- (1)%;"));
		request.addParameter("q", "Delete me");
		assertEquals(" me", RequestUtil.getSecureString(request, "q"));
		// Ordinary text whose words merely contain keyword letters, as in character, is expected
		// to stay unchanged.
		assertEquals("my account has a character", RequestUtil.filterInject("my account has a character"));
	}

	@Test
	public void ipAddressFromHeadersInOrder() throws Exception {
		// The remote address is used only when no proxy header is present. WL-Proxy-Client-IP
		// overrides it, and X-Real-IP overrides both.
		request.setRemoteAddr("10.0.0.9");
		assertEquals("10.0.0.9", RequestUtil.getIpAddr(request));
		request.addHeader("WL-Proxy-Client-IP", "10.0.0.3");
		assertEquals("10.0.0.3", RequestUtil.getIpAddr(request));
		request.addHeader("X-Real-IP", "10.0.0.2");
		assertEquals("10.0.0.2", RequestUtil.getIpAddr(request));
		// A forwarded value of unknown is ignored, so the previous answer stands.
		request.addHeader("X-Forwarded-For", "unknown");
		assertEquals("10.0.0.2", RequestUtil.getIpAddr(request));
		MockHttpServletRequest proxied = new MockHttpServletRequest();
		// With a comma-separated chain, the first entry, the original client, is returned.
		proxied.addHeader("X-Forwarded-For", "192.168.100.1, 10.0.0.1");
		assertEquals("192.168.100.1", RequestUtil.getIpAddr(proxied));
		MockHttpServletRequest local = new MockHttpServletRequest();
		local.setRemoteAddr("127.0.0.1");
		// The loopback address is replaced by this host's own address.
		assertEquals(InetAddress.getLocalHost().getHostAddress(), RequestUtil.getIpAddr(local));
	}

	@Test
	public void downloadsFileWithHeaderPerBrowser() throws Exception {
		File file = File.createTempFile("download", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "content".getBytes());
		// For this browser, the expected Content-Disposition wraps the file name as a UTF-8 Base64
		// encoded-word.
		request.addHeader("USER-AGENT", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
		RequestUtil.downLoadFile(request, response, file.getPath(), "报表.txt");
		assertEquals("content", response.getContentAsString());
		assertEquals("application/octet-stream", response.getContentType());
		assertEquals("attachment; filename=\"=?UTF-8?B?5oql6KGoLnR4dA==?=\"", response.getHeader("Content-Disposition"));

		MockHttpServletRequest ie = new MockHttpServletRequest();
		// For an MSIE user agent, the file name is percent-encoded instead.
		ie.addHeader("USER-AGENT", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		MockHttpServletResponse ieResponse = new MockHttpServletResponse();
		RequestUtil.downLoadFileByByte(ie, ieResponse, "bytes".getBytes(), "报表.txt");
		assertEquals("bytes", ieResponse.getContentAsString());
		assertEquals("attachment; filename=\"%E6%8A%A5%E8%A1%A8.txt\"", ieResponse.getHeader("Content-Disposition"));
	}

	@Test
	public void missingDownloadForwardsToMessage() throws Exception {
		// A missing file forwards to ERROR_MSG_URL and stores a message under msg in the request;
		// an empty byte array forwards the same way.
		RequestUtil.downLoadFile(request, response, "/no/such/file", "a.txt");
		assertEquals(RequestUtil.ERROR_MSG_URL, response.getForwardedUrl());
		assertEquals("您要下载的资源已被删除！！", request.getAttribute("msg"));
		MockHttpServletResponse second = new MockHttpServletResponse();
		RequestUtil.downLoadFileByByte(request, second, new byte[0], "a.txt");
		assertEquals(RequestUtil.ERROR_MSG_URL, second.getForwardedUrl());
	}

	@Test
	public void urlsAndParameterText() {
		request.addParameter("a", "1");
		request.addParameter("userPassword", "secret");
		assertEquals("/app/list.htm?a=1&userPassword=secret", RequestUtil.getUrl(request));
		// The value of userPassword is blanked in the parameter text, while getUrl above keeps it.
		assertEquals("a=1&userPassword=", RequestUtil.getParameterMap(request));
		request.addHeader("Referer", "/from.htm");
		assertEquals("/from.htm", RequestUtil.getPrePage(request));
		request.addParameter(RequestUtil.RETURNURL, "/back.htm");
		// An explicit RETURNURL parameter takes precedence over the Referer header.
		assertEquals("/back.htm", RequestUtil.getPrePage(request));
		// With no attributes, the full request URL is used. A forward URI overrides it, and an
		// error URI overrides both.
		assertEquals("http://localhost/app/list.htm", RequestUtil.getErrorUrl(request));
		request.setAttribute("javax.servlet.forward.request_uri", "/fwd.htm");
		assertEquals("/fwd.htm", RequestUtil.getErrorUrl(request));
		request.setAttribute("javax.servlet.error.request_uri", "/err.htm");
		assertEquals("/err.htm", RequestUtil.getErrorUrl(request));
	}

	@Test
	public void sessionAttributes() {
		// The mock request creates a session on first use, so the attribute can be read back and,
		// once removed, comes back null.
		RequestUtil.setSessionAttribute(request, "k", "v");
		assertEquals("v", RequestUtil.getSessionAttribute(request, "k"));
		RequestUtil.removeSessionAttribute(request, "k");
		assertNull(RequestUtil.getSessionAttribute(request, "k"));
	}

	@Test
	public void jsonValues() {
		request.addParameter("text", "say \"hi\"");
		request.addParameter("obj", "{\"a\":1}");
		request.addParameter("arr", "[1,2]");
		// getJSON returns the value as a JSON string literal, with quotes added and inner quotes
		// escaped.
		assertEquals("\"say \\\"hi\\\"\"", RequestUtil.getJSON(request, "text"));
		assertEquals(1, RequestUtil.getJSONObject(request, "obj").getInt("a"));
		assertNull(RequestUtil.getJSONObject(request, "none"));
		assertEquals(2, RequestUtil.getJSONArray(request, "arr").size());
	}

	@Test
	public void datesAndTimestamps() throws Exception {
		request.addParameter("d", "2024-01-02");
		request.addParameter("t", "2024-01-02 03:04:05");
		request.addParameter("f", "02/01/2024");
		// The deprecated Date constructor counts years from 1900 and months from zero, and the
		// values are in local time.
		assertEquals(new Date(124, 0, 2), RequestUtil.getDate(request, "d"));
		assertEquals(new Date(124, 0, 2, 3, 4, 5), RequestUtil.getTimestamp(request, "t"));
		// An empty pattern still parses the full timestamp string.
		assertEquals(new Date(124, 0, 2, 3, 4, 5), RequestUtil.getDate(request, "t", ""));
		// An explicit pattern allows other layouts such as day/month/year.
		assertEquals(new Date(124, 0, 2), RequestUtil.getDate(request, "f", "dd/MM/yyyy"));
		assertNull(RequestUtil.getDate(request, "none"));
	}
}
