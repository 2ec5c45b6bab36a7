/*
 * Checks StringUtil's size text and its length-capped substring.
 */
package com.zalvilix.ui.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void sizesAreCutToOneTenthPerUnit() {
		assertEquals("1023Byte", StringUtil.FromSizeToStr(1023));
		assertEquals("1.5KB", StringUtil.FromSizeToStr(1536));
		// 1100 / 1024 is about 1.074, so "1.0KB" rather than "1.1KB" shows the value is cut, not
		// rounded. Similarly, 2621440 / 1048576 gives exactly 2.5.
		assertEquals("1.0KB", StringUtil.FromSizeToStr(1100));
		assertEquals("2.5MB", StringUtil.FromSizeToStr(2621440));
		assertEquals("1.0GB", StringUtil.FromSizeToStr(1073741824L));
		// Zero gives the fixed text "unknow" instead of "0Byte".
		assertEquals("unknow", StringUtil.FromSizeToStr(0));
	}

	@Test
	public void subStringCutsOnlyLongerTexts() {
		assertEquals("abc", StringUtil.getSubString("abcdef", 3));
		assertEquals("ab", StringUtil.getSubString("ab", 3));
		// Null in gives null out; texts no longer than the limit come back whole.
		assertNull(StringUtil.getSubString(null, 3));
	}
}
