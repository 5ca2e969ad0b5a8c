package com.lz.beauty.compare.shop.support.utils.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtils {

	/**
	 * String value of a manifest application meta-data entry, or null when it is missing.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application has no meta-data entries.
			if (ai.metaData != null) {
				// A value the manifest parser reads as a number is stored as one, so getString
				// gives null for it.
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
