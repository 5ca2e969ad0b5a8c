/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory, which no registry here
 * serves. There is no WeChat app here: registerApp succeeds, sendReq sends nothing and answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
