/*
 * Stand-in for the obfuscated Baidu frontia logger com.baidu.frontia.base.a.a.a, which no registry
 * here serves (needed by com.baidu.android.pushservice.f.q). There must be no class named
 * com.baidu.frontia.base.a, com.baidu.frontia.base.b or com.baidu.frontia.base.a.a: those names are
 * packages here.
 */
package com.baidu.frontia.base.a.a;

import android.util.Log;

public class a {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
