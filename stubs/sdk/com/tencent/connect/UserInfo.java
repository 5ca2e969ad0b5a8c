/*
 * Stand-in for the Tencent QQ open SDK class com.tencent.connect.UserInfo, which no registry here
 * serves. It answers the profile of the QQ user a test signed in (Tencent.setTestUser), else onCancel().
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject info = Tencent.getTestUserInfo();
		if (info == null) {
			listener.onCancel();
		} else {
			listener.onComplete(info);
		}
	}
}
