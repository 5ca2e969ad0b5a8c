package com.lz.beauty.compare.shop.support.model.found;

import java.util.List;

/**
 * Reply of forum/channels: the district's channels and the banner ads.
 */
public class ChannelItemModel {

	/**
	 * Either list is null when the reply lacks its key, because Gson leaves missing fields unset.
	 */
	private List<Channel> channels;
	private List<ChannelAds> channel_ads;

	public List<Channel> getChannels() {
		return channels;
	}

	public List<ChannelAds> getChannel_ads() {
		return channel_ads;
	}

	/**
	 * Not static: ChannelManage creates it as (new ChannelItemModel()).new Channel().
	 */
	public class Channel {
		public int channel_id;
		public String name;
		public String image_url;
		public String comment;
		public int selected;// 1 使用中, 0 其他
		public boolean alreadyHas;// 仅客户端合并时使用
	}

	public static class ChannelAds {
		public String image;
		public String app_page_id;
		public String entity_id;// 帖子ID，或以 http:// 开头的网址
	}
}
