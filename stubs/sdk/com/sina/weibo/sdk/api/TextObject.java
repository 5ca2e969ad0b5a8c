/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.api.TextObject, which no registry here
 * serves.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
