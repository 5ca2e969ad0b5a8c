package com.lz.beauty.compare.shop.support.utils;

import java.util.regex.Pattern;

public class StringHelper {

	private static StringHelper instance;

	// mainland mobile number: 11 digits starting with 13-19
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	// fixed line with area code, e.g. 010-12345678
	private static final Pattern FIXED = Pattern.compile("0\\d{2,3}-?\\d{7,8}");

	public static StringHelper getInstance() {
		if (instance == null) {
			instance = new StringHelper();
		}
		return instance;
	}

	/**
	 * @param mobileOnly when false a fixed-line number is accepted too
	 */
	public boolean isPhoneNumber(String s, boolean mobileOnly) {
		if (s == null) {
			return false;
		}
		// Surrounding spaces are allowed; inner spaces are not.
		s = s.trim();
		// matches() needs the whole text to match, so "+86 13812345678" is rejected.
		return MOBILE.matcher(s).matches() || (!mobileOnly && FIXED.matcher(s).matches());
	}
}
