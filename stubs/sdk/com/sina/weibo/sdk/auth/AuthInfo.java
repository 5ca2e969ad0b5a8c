/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.auth.AuthInfo, which no registry here
 * serves. Nothing reads its values here, so it keeps none.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
