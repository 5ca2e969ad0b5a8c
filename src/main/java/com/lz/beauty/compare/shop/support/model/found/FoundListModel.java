/*
 * Data holder for a list of posts under addObj, the key BaseJsonHttpResponse uses for wrapped
 * array responses; each FoundItem carries best and official flags, title, post time, author and
 * its images.
 */
package com.lz.beauty.compare.shop.support.model.found;

import java.util.ArrayList;
import java.util.List;

public class FoundListModel {

	private List<FoundItem> addObj;
	
	public List<FoundItem> getAddObj() {
		return addObj;
	}

	public void setAddObj(List<FoundItem> addObj) {
		this.addObj = addObj;
	}

	public class FoundItem {
		public int article_id;
		public boolean is_best;
		public boolean is_official;//是否官方
		public String title;//标题
		public String post_time;//发帖时间
		public Customer customer;//用户  customer_id,avatar,nickname
		public List<FoundImage> images;//图片列表 image_size_type图片尺寸
		
		public class FoundImage {
			public int image_id;
			public String image_url;
			public String image_size_type;
		}
		
		/**
		 * Copies each image's URL in list order; images must not be null, or the loop throws
		 * NullPointerException.
		 */
		public ArrayList<String> getUrls() {
			ArrayList<String> list = new ArrayList<String>();
			for (FoundImage fImage : images) {
				list.add(fImage.image_url);
			}
			return list;
		}
		
		public class Customer {
			public int customer_id;
			public String nickname;
			public String avatar;
		}
	}
}
