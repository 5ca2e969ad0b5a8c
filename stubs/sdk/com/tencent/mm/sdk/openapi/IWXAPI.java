/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI, which no registry here
 * serves.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
