package com.lz.beauty.compare.shop.support.model.red;

/**
 * Red packets (gifts) of a user.
 */
public class RedPackageModel {

	/**
	 * Static, so Gson can build a Gift without a RedPackageModel instance.
	 */
	public static class Gift {
		public String title;
		public String min_limin_amount;// 使用条件
		public String valid_date_range;
		public String amount;
		public String status;// 空 可用, "1" 已使用, 其他 已过期
	}
}
