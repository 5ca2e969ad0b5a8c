/*
 * Stand-in for the obfuscated Baidu push SDK class com.baidu.android.pushservice.f.p (the
 * "Statistics-BaseSender"), which no registry here serves (needed by f.q). a_4 is its context,
 * c_3 its "send pending" flag; access$3400 would upload the statistics and sends nothing here.
 */
package com.baidu.android.pushservice.f;

import android.content.Context;

class p {

	Context a_4;
	boolean c_3;

	static void access$3400(p sender, boolean force) {
	}
}
