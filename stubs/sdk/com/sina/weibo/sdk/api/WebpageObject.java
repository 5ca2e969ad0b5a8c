/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.api.WebpageObject, which no registry here
 * serves.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
