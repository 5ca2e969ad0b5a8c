/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest,
 * which no registry here serves.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;
}
