/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.api.share.WeiboShareSDK, which no
 * registry here serves. There is no Weibo app here: sendRequest sends nothing and answers the
 * listener's onCancel() on the main thread, where the real answer would arrive.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
					final WeiboAuthListener listener) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onCancel();
					}
				});
				return false;
			}
		};
	}
}
