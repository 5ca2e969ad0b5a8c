/*
 * Stand-in for the Tencent QQ open SDK class com.tencent.connect.common.Constants, which no registry
 * here serves.
 */
package com.tencent.connect.common;

public class Constants {

	public static final int REQUEST_LOGIN = 11101;
}
