/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.api.BaseMediaObject, which no registry
 * here serves.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
