/*
 * Stand-in for the Tencent QQ open SDK class com.tencent.connect.auth.QQToken, which no registry
 * here serves. The app only passes it from Tencent.getQQToken to UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {
}
