/*
 * Carries one forum post's detail reply (author, post time, title, content and images), exposed
 * through getters only.
 */
package com.lz.beauty.compare.shop.support.model.found;

import java.util.List;

/**
 * Reply of forum/channels/articles/details.
 */
public class FoundDetailModel {

	private DetailCustomer customer;
	private String post_time;
	private String content;
	private String title;
	/**
	 * Stays null when the reply has no images key, so callers need to check it before iterating.
	 */
	private List<DetailImage> images;

	public DetailCustomer getCustomer() {
		return customer;
	}

	public String getPost_time() {
		return post_time;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public List<DetailImage> getImages() {
		return images;
	}

	public static class DetailCustomer {
		public String nickname;
		public String avatar;
	}

	public static class DetailImage {
		public String image_url;
		public int image_width;
		public int image_height;
	}
}
