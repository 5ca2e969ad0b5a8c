/*
 * Data holder for the comments under an article, listed under addObj, the same key
 * BaseJsonHttpResponse uses when it wraps a JSON array response. Each ArticleDetail carries its
 * author, a reply count and list, and the first image's URL and size type; each reply names both
 * the replying customer and the customer replied to.
 */
package com.lz.beauty.compare.shop.support.model.found;

import java.util.List;

public class FoundDetailListModel {
	
	private List<ArticleDetail> addObj;
	
	public List<ArticleDetail> getAddObj() {
		return addObj;
	}

	public void setAddObj(List<ArticleDetail> addObj) {
		this.addObj = addObj;
	}

	public class ArticleDetail{
		public int comment_id;//评论id
		public String content;//评论内容
		public String post_time;//评论 时间
		public ArticleCustomer customer;//评价人对象
		public List<ArticleReplie> replies;//交互信息
		public int replies_count;//回复数量
		public String image_url;//交互第一张图片的URL
		public String image_size_type;//第一张图片的尺寸类型
		
		public class ArticleCustomer{
			public int customer_id;//评论人id
			public String avatar;//评论人头像
			public String nickname;
		}
		
		public class ArticleReplie{
			public int reply_id;//id
			public String content;//内容
			public Customer customer;
			public ReplyToCustomer reply_to_customer;
			
			
			public class Customer{
				public int customer_id;
				public String nickname;
			}//回复人
			
			public class ReplyToCustomer{
				public int customer_id;
				public String nickname;
			}
		}
	}
}
