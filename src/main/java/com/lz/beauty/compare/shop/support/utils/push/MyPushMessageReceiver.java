package com.lz.beauty.compare.shop.support.utils.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.utils.PrefController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu push receiver. A successful bind keeps the channel id that login and register send to the
 * server; a message whose custom content carries {"notice_type_id":N} adds one to the unread count
 * of type N (prefs "notification", key N) that NotificationAdapter shows.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// Only a bind with errorCode 0 replaces the stored channel id.
		if (errorCode == 0) {
			BeautyApplication.setPushChannelId(channelId);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// A push without custom content changes no counter.
		if (TextUtils.isEmpty(customContentString)) {
			return;
		}
		try {
			JSONObject customContent = new JSONObject(customContentString);
			if (customContent.has("notice_type_id")) {
				// getInt also accepts a numeric string, so 3 and "3" count under the same key "3".
				String key = String.valueOf(customContent.getInt("notice_type_id"));
				SharedPreferences pref = PrefController.sharedPref("notification");
				// Reads the current count, default 0, and stores it plus one.
				pref.edit().putInt(key, pref.getInt(key, 0) + 1).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
