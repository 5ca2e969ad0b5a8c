package com.lz.beauty.compare.shop.support.model.notification;

import java.util.List;

/**
 * One page of a user's notices of one type; the array reply arrives wrapped under "addObj".
 */
public class NotificationListModel {

	private List<Notification> addObj;

	public List<Notification> getAddObj() {
		return addObj;
	}

	public static class Notification {
		public String sender;
		public String title;
		public String content;
		public String sent_time;
		public String order_id;// 仅工单回复通知
		public String app_page_id;
		/**
		 * These ids are ints, so Gson leaves them 0 when a notice lacks them.
		 */
		public int article_id;
		public int channel_id;
		public int comment_id;
		public int order_type;
	}
}
