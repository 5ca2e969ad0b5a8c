/*
 * Reads a color resource id saved as "Color" in the "Theme" preferences, defaulting to R.color.A2,
 * and resolves it via ResLoader.
 */
package com.lz.beauty.compare.shop.support;

import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.keji.selfbd.support.R;

public class Config {

	public static int getThemeColor() {
		return ResLoader.getColor(PrefController.sharedPref("Theme").getInt(
				"Color", R.color.A2));
	}

}
