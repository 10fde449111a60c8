/*
 * Converts Chinese text to lowercase toneless pinyin, either whole syllables or initials, using
 * pinyin4j. Each character contributes a set of readings, and the result is every combination of
 * those readings in character order, joined by commas. Characters with no reading pass through
 * unchanged. strFilter strips punctuation and symbols except the separating comma.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * <pre> 
 * 描述：汉字转拼音（小写、不带声调），多音字给出所有组合，以逗号分隔
 * </pre>
 */
public class PinyinUtil {
	/**
	 * Shared format: lowercase, no tone marks, and ü written as v.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 取得全拼
	 * @param text
	 * @return
	 */
	public static String getPinyin(String text) {
		return combine(text, false);
	}

	/**
	 * 取得拼音首字母
	 * @param text
	 * @return
	 */
	public static String getPinYinHeadChar(String text) {
		return combine(text, true);
	}

	/**
	 * 去掉标点和特殊字符，保留分隔用的逗号
	 * @param str
	 * @return
	 */
	public static String strFilter(String str) {
		// The class intersection removes any Unicode punctuation or symbol character except the
		// comma.
		return str.replaceAll("[\\p{P}\\p{S}&&[^,]]", "");
	}

	private static String combine(String text, boolean headChar) {
		List<String> results = new ArrayList<String>();
		// One empty prefix lets the first character extend it; empty text therefore returns the
		// empty string.
		results.add("");
		for (char c : text.toCharArray()) {
			// LinkedHashSet drops repeats and keeps order, which matters for initials: two
			// readings with the same first letter collapse into one.
			Set<String> readings = new LinkedHashSet<String>();
			String[] pinyins;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new BaseException(e);
			}
			// Characters with no reading, such as letters and digits, are kept as typed.
			if (pinyins == null || pinyins.length == 0) {
				readings.add(String.valueOf(c));
			} else {
				for (String pinyin : pinyins) {
					readings.add(headChar ? pinyin.substring(0, 1) : pinyin);
				}
			}
			// Cross product: prefixes [a,b] with readings [c] give [ac,bc], so the result count is
			// the product of every character's reading count.
			List<String> next = new ArrayList<String>();
			for (String prefix : results) {
				for (String reading : readings) {
					next.add(prefix + reading);
				}
			}
			results = next;
		}
		return String.join(",", results);
	}
}
