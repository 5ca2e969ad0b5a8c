/*
 * Stand-in for the Tencent QQ open SDK interface com.tencent.tauth.IUiListener, which no registry
 * here serves.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
