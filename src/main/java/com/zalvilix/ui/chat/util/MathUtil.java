package com.zalvilix.ui.chat.util;

public class MathUtil {

	/** True when the text is one or more decimal digits and nothing else. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
