package com.lz.beauty.compare.shop.support.model.home;

import java.util.List;

/**
 * Reply of home: banners, whether the district has property management, its phones and the
 * first notices.
 */
public class HomeModel {

	private List<Banner> banner;
	private boolean has_property;
	private List<Phone> phones;
	private List<Annunciate> annunciate;

	public List<Banner> getBanner() {
		return banner;
	}

	/**
	 * False when the reply has no has_property key.
	 */
	public boolean isHas_property() {
		return has_property;
	}

	public List<Phone> getPhones() {
		return phones;
	}

	public List<Annunciate> getAnnunciate() {
		return annunciate;
	}

	public static class Banner {
		public String image;
		public String entity_id;// 帖子ID，或以 http:// 开头的网址
	}

	/**
	 * Not static: SettingActivity creates it as hm.new Phone().
	 */
	public class Phone {
		public String name;
		public String phone;
	}

	/**
	 * Also parsed on its own from each element of annunciate/list.
	 */
	public static class Annunciate {
		public boolean isTop;// 置顶
		public boolean isEmergency;// 紧急
		public List<Image> images;
		public String content;
		public String icon;
		public String topic_name;
		public String time;
		public String avatar;
		public String promulgator;// 发布人
		public String entity_id;
		public int annunciate_type;// 1 帖子, 2 网址, 其他 公告详情

		/**
		 * This type is distinct from HomeDetailModel.Image: the URL key here is image, not
		 * image_url.
		 */
		public static class Image {
			public String image;
		}
	}
}
