package com.lz.beauty.compare.shop.support.service;

import android.content.Context;

/**
 * Location wrapper kept by BeautyApplication. Only its constructor is called in the app, so it only
 * keeps the context it was made with.
 */
public class LocationService {

	private Context context;

	public LocationService(Context context) {
		this.context = context;
	}
}
