/*
 * Property editor turning form text into a Date, trying date-time first and then date-only.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;

/**
 * <pre> 
 * 描述：日期属性编辑器，支持yyyy-MM-dd HH:mm:ss和yyyy-MM-dd
 * </pre>
 */
public class CustomDateEditor extends PropertyEditorSupport {
	private final boolean allowEmpty;

	public CustomDateEditor(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// Blank text becomes null only when allowEmpty is set; otherwise it goes on to parsing and
		// fails.
		if (allowEmpty && StringUtil.isBlank(text)) {
			setValue(null);
			return;
		}
		try {
			// Order matters: the date-only pattern would also accept date-time text and drop the
			// time, so the longer pattern is tried first.
			setValue(DateFormatUtil.parseDateTime(text));
		} catch (ParseException e) {
			try {
				setValue(DateFormatUtil.parseDate(text));
			} catch (ParseException ex) {
				throw new IllegalArgumentException("Could not parse date: " + ex.getMessage(), ex);
			}
		}
	}
}
