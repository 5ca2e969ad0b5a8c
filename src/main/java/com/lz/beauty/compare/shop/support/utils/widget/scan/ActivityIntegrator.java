package com.lz.beauty.compare.shop.support.utils.widget.scan;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a QR scanner (the zxing SCAN intent). The decoded text comes back to the activity's
 * onActivityResult under REQUEST_CODE, in the extra "result".
 */
public class ActivityIntegrator {

	public static final int REQUEST_CODE = 0x0000C0DE;

	private final Activity activity;

	public ActivityIntegrator(Activity activity) {
		this.activity = activity;
	}

	/** The mode is not used: the result always comes back under REQUEST_CODE. */
	public void initiateScan(int mode) {
		activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
	}
}
