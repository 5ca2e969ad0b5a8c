/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq, which no registry here
 * serves.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
