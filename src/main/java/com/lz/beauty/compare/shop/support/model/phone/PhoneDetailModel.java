/*
 * Carries one contact's detail reply: name, mark, description, images, QQ entries and phone
 * entries, each readable only through getters.
 */
package com.lz.beauty.compare.shop.support.model.phone;

import java.util.List;

/**
 * Reply of phone/detail.
 */
public class PhoneDetailModel {

	private String contact_name;
	private String contact_mark;
	private String contact_desc;
	private List<Image> images;
	private List<QQ> qqArray;
	private List<Phone> phoneArr;

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_mark() {
		return contact_mark;
	}

	public String getContact_desc() {
		return contact_desc;
	}

	public List<Image> getImages() {
		return images;
	}

	public List<QQ> getQqArray() {
		return qqArray;
	}

	public List<Phone> getPhoneArr() {
		return phoneArr;
	}

	public static class Image {
		public String image;
	}

	/**
	 * Not static: SettingActivity creates it as pm.new QQ().
	 */
	public class QQ {
		public String name;
		public String qq;
	}

	/**
	 * Static, unlike QQ above, so it can be created without a PhoneDetailModel instance. It has
	 * the same two fields as HomeModel.Phone but is a separate type.
	 */
	public static class Phone {
		public String name;
		public String phone;
	}
}
