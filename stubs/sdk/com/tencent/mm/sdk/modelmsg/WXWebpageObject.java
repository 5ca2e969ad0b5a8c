/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject, which no registry
 * here serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
