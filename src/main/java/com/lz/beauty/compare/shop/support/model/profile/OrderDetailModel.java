/*
 * Carries one work order's detail: its fields, images and phones, plus replies grouped by date,
 * where each reply has its own images.
 */
package com.lz.beauty.compare.shop.support.model.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of order/detail.
 */
public class OrderDetailModel {

	private String time;
	private String order_id;
	private String community_name;
	private String title;
	private String content;
	private int status;// 0 待处理, 1 处理中, 2 已关闭
	private List<Image> images;
	private List<Reply> replyArr;
	private List<Phone> phones;

	public String getTime() {
		return time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public List<Image> getImages() {
		return images;
	}

	public List<Reply> getReplyArr() {
		return replyArr;
	}

	public List<Phone> getPhones() {
		return phones;
	}

	/**
	 * Used for the order's own images, which carry width and height, unlike the reply images
	 * below.
	 */
	public static class Image {
		public String image;
		public int image_width;
		public int image_height;
	}

	/**
	 * The replies of one date.
	 */
	public static class Reply {
		public String date;
		public List<reply> reply;

		/**
		 * A lower-case class with the same name as the field above it. Its Image type is its own
		 * and has only a URL, with no size.
		 */
		public static class reply {
			public String time;
			public String name;
			public String content;
			public List<Image> images;

			/**
			 * The image URLs in order, for the picture preview.
			 */
			public ArrayList<String> getUrls() {
				// Built fresh on each call; images must be non-null. URLs keep reply order, so a
				// reply with two images yields a two-entry list.
				ArrayList<String> list = new ArrayList<String>();
				for (Image img : images) {
					list.add(img.image);
				}
				return list;
			}

			public static class Image {
				public String image;
			}
		}
	}

	public static class Phone {
		public String name;
		public String phone;
	}
}
