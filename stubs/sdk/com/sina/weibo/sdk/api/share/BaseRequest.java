/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.api.share.BaseRequest, which no registry
 * here serves.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
