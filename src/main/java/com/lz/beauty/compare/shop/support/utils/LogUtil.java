package com.lz.beauty.compare.shop.support.utils;

import android.util.Log;

/**
 * android.util.Log with a fixed tag; a null message is logged as "null".
 */
public class LogUtil {

	private String tag;

	/**
	 * One tag per instance, used by every call.
	 */
	public LogUtil(String tag) {
		this.tag = tag;
	}

	public void e(String msg) {
		// android.util.Log throws on a null message.
		Log.e(tag, String.valueOf(msg));
	}

	public void i(String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
