package com.lz.beauty.compare.shop.support;

import android.os.Environment;

/**
 * App-wide constants: the folders the app keeps on external storage and the age ranges.
 */
public final class Contants {

	// App root on external storage; "clear cache" deletes what is inside it.
	public static final String BEAUTY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selfbd/";

	/**
	 * Every folder below sits under BEAUTY_PATH, so clearing the app root also removes the picture
	 * cache, crash reports and logs.
	 */
	public static final String PIC_CACHE = BEAUTY_PATH + "pic_cache/";

	public static final String CRASH_PATH = BEAUTY_PATH + "crash/";

	public static final String LOG_PATH = BEAUTY_PATH + "log/";

	// The account's age is an index into this array.
	public static final String[] ageArr = { "18岁以下", "18-25岁", "26-35岁", "36-45岁", "46-55岁", "56岁以上" };

	private Contants() {
	}
}
