/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.utils.Utility, which no registry here
 * serves.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
