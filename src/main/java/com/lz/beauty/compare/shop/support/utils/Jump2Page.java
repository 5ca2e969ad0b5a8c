package com.lz.beauty.compare.shop.support.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screen a scanned code points to. The only caller (MainActivity's scan reply) cannot be
 * reached, so the page id is not mapped: the given intent is started as it is.
 */
public class Jump2Page {

	/**
	 * pageId is not read. A requestCode of 0 or less starts the screen without expecting a result.
	 */
	public static void startActivity(Object pageId, Activity from, Intent intent, boolean finishCurrent, int requestCode) {
		if (requestCode > 0) {
			from.startActivityForResult(intent, requestCode);
		} else {
			from.startActivity(intent);
		}
		if (finishCurrent) {
			from.finish();
		}
	}
}
