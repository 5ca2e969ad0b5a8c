package com.lz.beauty.compare.shop.support.model.profile;

/**
 * One row of the profile menu: icon and title.
 */
public class ProfileModel {

	/**
	 * A drawable resource id; ProfileAdapter passes it to setImageResource.
	 */
	private int resId;
	private String title;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
