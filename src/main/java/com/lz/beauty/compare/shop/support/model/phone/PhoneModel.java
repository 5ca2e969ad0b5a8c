/*
 * Carries phone-book categories and recommended contacts; a reply that carries only contacts
 * leaves typeArray unset.
 */
package com.lz.beauty.compare.shop.support.model.phone;

import java.util.List;

/**
 * Reply of phone/type (types and recommended contacts) and of phone/shops and phone/search
 * (contacts only).
 */
public class PhoneModel {

	private List<Type> typeArray;
	private List<Recommend> recommendArray;

	public List<Type> getTypeArray() {
		return typeArray;
	}

	public List<Recommend> getRecommendArray() {
		return recommendArray;
	}

	public static class Type {
		public int type_id;
		public String name;
		public String icon;
	}

	public static class Recommend {
		public int contact_id;
		public String contact_name;
		public String contact_mark;
		public List<QQ> qqArray;
		public List<Phone> phoneArr;

		/**
		 * These QQ and Phone types, nested in Recommend, are distinct from PhoneDetailModel's, so
		 * values cannot be passed between the two without copying fields.
		 */
		public static class QQ {
			public String name;
			public String qq;
		}

		public static class Phone {
			public String name;
			public String phone;
		}
	}
}
