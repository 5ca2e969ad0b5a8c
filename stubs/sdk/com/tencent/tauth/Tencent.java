/*
 * Stand-in for the Tencent QQ open SDK class com.tencent.tauth.Tencent, which no registry here serves.
 * There is no QQ app here: login, shareToQQ and shareToQzone answer onCancel(), unless a test has
 * signed a QQ user in with setTestUser (clearTestUser signs them out again).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {

	private static String testOpenId, testAccessToken, testExpiresIn, testNickname, testFigureUrl, testGender;

	private String openId;
	private String accessToken;
	private long expiresAt;

	/** Signs a QQ user in, as if the QQ app were installed and the user had accepted. */
	public static void setTestUser(String openid, String accessToken, String expiresIn, String nickname,
			String figureUrl, String gender) {
		testOpenId = openid;
		testAccessToken = accessToken;
		testExpiresIn = expiresIn;
		testNickname = nickname;
		testFigureUrl = figureUrl;
		testGender = gender;
	}

	public static void clearTestUser() {
		testOpenId = null;
	}

	/** {"nickname","figureurl_qq_2","gender"} of the signed-in test user, or null when there is none. */
	public static JSONObject getTestUserInfo() {
		if (testOpenId == null) {
			return null;
		}
		Map<String, String> info = new HashMap<String, String>();
		info.put("nickname", testNickname);
		info.put("figureurl_qq_2", testFigureUrl);
		info.put("gender", testGender);
		return new JSONObject(info);
	}

	public static Tencent createInstance(String appId, Context context) {
		// Ignores appId and context, unlike the SDK, which binds the instance to appId.
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/** expiresIn is in seconds, counted from now. */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expiresAt;
	}

	public QQToken getQQToken() {
		// Gives a new, empty token on each call, unlike the SDK, whose QQToken carries this
		// instance's app id, openid and access token.
		return new QQToken();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		answerLogin(listener);
		return 0;
	}

	/** Result of the QQ login screen: answered like login itself; false when there is no data. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null) {
			return false;
		}
		answerLogin(listener);
		return true;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerShare(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answerShare(listener);
	}

	private static void answerLogin(IUiListener listener) {
		if (testOpenId == null) {
			listener.onCancel();
			return;
		}
		Map<String, String> login = new HashMap<String, String>();
		login.put("openid", testOpenId);
		login.put("access_token", testAccessToken);
		login.put("expires_in", testExpiresIn);
		listener.onComplete(new JSONObject(login));
	}

	private static void answerShare(IUiListener listener) {
		if (testOpenId == null) {
			listener.onCancel();
			return;
		}
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("ret", 0);
		listener.onComplete(new JSONObject(ret));
	}
}
