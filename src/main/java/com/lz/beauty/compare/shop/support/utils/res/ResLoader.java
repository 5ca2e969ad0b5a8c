package com.lz.beauty.compare.shop.support.utils.res;

import com.lz.beauty.compare.shop.support.BeautyApplication;

/**
 * Resources read through the application context.
 */
public class ResLoader {

	/**
	 * These read through the application context, so any configuration set on a single activity is
	 * not applied here.
	 */
	public static int getColor(int colorRes) {
		return BeautyApplication.getBeautyContext().getResources().getColor(colorRes);
	}

	public static String getString(int strRes) {
		return BeautyApplication.getBeautyContext().getResources().getString(strRes);
	}

	/**
	 * @return the id of the app resource with this name and type, or 0
	 */
	public static int getIdentifier(String name, String defType) {
		// Lookup by name is slower than an R field and gives 0 when nothing matches.
		return BeautyApplication.getBeautyContext().getResources().getIdentifier(name, defType,
				BeautyApplication.getBeautyContext().getPackageName());
	}
}
