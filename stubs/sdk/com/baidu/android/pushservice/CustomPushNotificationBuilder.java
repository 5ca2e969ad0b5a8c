/*
 * Stand-in for the Baidu push SDK class com.baidu.android.pushservice.CustomPushNotificationBuilder,
 * which no registry here serves. It only records its values.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	int layoutId, iconViewId, titleViewId, textViewId;
	int notificationFlags, notificationDefaults, statusbarIcon, layoutDrawable;
	String notificationSound;

	public CustomPushNotificationBuilder(int layoutId, int iconViewId, int titleViewId, int textViewId) {
		this.layoutId = layoutId;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}

	public void setNotificationSound(String sound) {
		notificationSound = sound;
	}
}
