/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.exception.WeiboException, which no
 * registry here serves.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
