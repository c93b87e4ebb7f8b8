package com.welvonor.publicutils;

/**
 * Reads numbers out of strings (link parameters, server fields) without throwing.
 */
public class StringUtil {

	/**
	 * The int that str spells, or 0 when str is null or not a number.
	 */
	public static int putInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The long that str spells, or 0 when str is null or not a number.
	 */
	public static long putLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
