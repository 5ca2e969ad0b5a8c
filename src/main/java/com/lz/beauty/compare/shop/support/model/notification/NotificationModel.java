package com.lz.beauty.compare.shop.support.model.notification;

import java.util.List;

/**
 * Notice types; the array reply arrives wrapped under "addObj".
 */
public class NotificationModel {

	private List<MyNotification> addObj;

	public List<MyNotification> getAddObj() {
		return addObj;
	}

	public static class MyNotification {
		public String name;
		/**
		 * Stays 0 if the key is missing, a value that is not one of the listed types.
		 */
		public int notice_type_id;// 1 管理员, 2 评论, 3 回复, 11 工单回复
	}
}
