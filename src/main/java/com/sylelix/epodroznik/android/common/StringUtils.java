/*
 * Null, empty and whitespace-only strings all count as empty.
 */
package com.sylelix.epodroznik.android.common;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
