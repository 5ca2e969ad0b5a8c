/*
 * Stand-in for the obfuscated Baidu push SDK class com.baidu.android.pushservice.a_2, which no
 * registry here serves (needed by com.baidu.android.pushservice.f.q). a(Context) tells whether the
 * push service's debug log is on; it is off here.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class a_2 {

	public static boolean a(Context context) {
		return false;
	}
}
