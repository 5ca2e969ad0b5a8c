/*
 * Stand-in for the obfuscated Baidu frontia class com.baidu.frontia.base.b.a, which no registry here
 * serves (needed by com.baidu.android.pushservice.f.q). b(Context) tells whether the network is
 * reachable.
 */
package com.baidu.frontia.base.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {

	public static boolean b(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
