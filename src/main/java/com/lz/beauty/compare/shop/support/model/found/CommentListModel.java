package com.lz.beauty.compare.shop.support.model.found;

import java.util.List;

/**
 * Replies to one comment; the array reply arrives wrapped under "addObj".
 */
public class CommentListModel {

	/**
	 * The field name must stay addObj to match the wrapper that array replies are given.
	 */
	private List<CommentDetail> addObj;

	public List<CommentDetail> getAddObj() {
		return addObj;
	}

	public static class CommentDetail {
		public Customer customer;// 回复人
		public ReplyToCustomer reply_to_customer;// 被回复人
		public String content;

		public static class Customer {
			public int customer_id;
			public String nickname;
		}

		public static class ReplyToCustomer {
			public String nickname;
		}
	}
}
