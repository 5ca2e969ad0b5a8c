package com.lz.beauty.compare.shop.support.model.found;

import java.util.List;

/**
 * The user's issued or joined topics; the array reply arrives wrapped under "addObj".
 */
public class TopicModel {

	private List<MyTopic> addObj;

	public List<MyTopic> getAddObj() {
		return addObj;
	}

	public static class MyTopic {
		/**
		 * Both ids are ints here. TopicAdapter turns them into an Integer tag and a String tag.
		 */
		public int article_id;
		public int channel_id;
		public String channel_name;
		public String title;
		public String post_time;
		public int comments_count;
	}
}
