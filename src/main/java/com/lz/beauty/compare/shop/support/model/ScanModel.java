package com.lz.beauty.compare.shop.support.model;

import java.io.Serializable;

/**
 * Reply to a scanned QR link; passed on as the "data" extra.
 */
public class ScanModel implements Serializable {

	/**
	 * Filled only by Gson; there is no setter.
	 */
	private String app_page_id;

	public String getApp_page_id() {
		return app_page_id;
	}
}
