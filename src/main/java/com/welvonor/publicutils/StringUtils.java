package com.welvonor.publicutils;

/**
 * Checks and cuts of text shown or typed on screens.
 */
public class StringUtils {

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isAllWhiteSpace(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * str cut to its first maxLength characters, with "..." after it when something was cut.
	 */
	public static String getLimitLengthString(String str, int maxLength) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		return str.substring(0, maxLength) + "...";
	}
}
