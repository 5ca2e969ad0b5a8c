/*
 * Carries one notice's detail: author profile, title, content, post time and images. It can also
 * flatten the image URLs into a list for preview.
 */
package com.lz.beauty.compare.shop.support.model.found;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of annunciate/detail.
 */
public class HomeDetailModel {

	private Customer customer;
	private String title;
	private String content;
	private String post_time;
	private List<Image> images;

	public Customer getCustomer() {
		return customer;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPost_time() {
		return post_time;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * The image URLs in order, for the picture preview.
	 */
	public ArrayList<String> getUrls() {
		// Built fresh on each call and requires images to be non-null. URLs keep reply order, so
		// image 0 here is image 0 in the preview.
		ArrayList<String> list = new ArrayList<String>();
		for (Image image : images) {
			list.add(image.image_url);
		}
		return list;
	}

	public static class Customer {
		public String nickname;
		public String avatar;
		public String age_range;
		public String gender;// 男 / 女
	}

	public static class Image {
		public String image_url;
		public int image_size_type;// 0 竖图, 其他 横图
	}
}
