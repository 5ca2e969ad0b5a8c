/*
 * Carries the work orders of order/list, each shown by OrderAdapter as one row with title, time,
 * community and status.
 */
package com.lz.beauty.compare.shop.support.model.profile;

import java.util.List;

/**
 * Reply of order/list.
 */
public class OrderModel {

	private List<Order> orderArr;

	public List<Order> getOrderArr() {
		return orderArr;
	}

	public static class Order {
		public String orderId;
		public String title;
		public String time;
		public String community_name;
		public int status;// 0 待处理, 1 处理中, 2 已关闭

		public static class Phone {
			public String name;
			public String phone;
		}
	}
}
