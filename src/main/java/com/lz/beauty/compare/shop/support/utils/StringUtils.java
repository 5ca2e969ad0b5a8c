package com.lz.beauty.compare.shop.support.utils;

public class StringUtils {

	/**
	 * True for null, blank text and the literal "null" (what JSONObject.getString gives for a
	 * JSON null).
	 */
	public static boolean isEmpty(String s) {
		// Only the exact text "null" counts; " null" and "NULL" do not.
		return s == null || s.trim().length() == 0 || s.equals("null");
	}
}
