/*
 * Keeps one account as plain fields with getters and setters and no checks. The object and its
 * District entries are Serializable, so the account can be passed or saved as a whole.
 */
package com.lz.beauty.compare.shop.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in account. Only districts is read from the login reply by Gson; the other fields are
 * set by the login screens.
 */
public class LoginUserModel implements Serializable {

	private String customer_id;
	private String avatar;
	private String nickname;
	private String age;
	private String default_id;
	private String default_name;
	private String gender;
	private String type;// Login / QQ / WeChat / Weibo
	private String openid;
	/**
	 * Kept as strings exactly as the login screens pass them, expires_in included; no parsing or
	 * expiry check happens here.
	 */
	private String access_token;
	private String expires_in;
	private String refresh_token;
	/**
	 * getDistricts returns this list itself, so callers that mark a default or add a district
	 * change the account directly.
	 */
	private List<District> districts;

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDefault_id() {
		return default_id;
	}

	public void setDefault_id(String default_id) {
		this.default_id = default_id;
	}

	public String getDefault_name() {
		return default_name;
	}

	public void setDefault_name(String default_name) {
		this.default_name = default_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}

	/**
	 * Not static: callers create it as user.new District().
	 */
	public class District implements Serializable {
		/**
		 * Because District is an inner class, serializing one also serializes the LoginUserModel
		 * it belongs to, through the implicit outer reference.
		 */
		public int district_id;
		public String district_name;
		/**
		 * A plain flag per entry; which entry is the default stays consistent only through the
		 * code that sets it.
		 */
		public boolean isDefault;
	}
}
