package com.lz.beauty.compare.shop.support.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of address/list. An Address is passed through intents as the "address" extra and stored
 * as the chosen address.
 */
public class MyAddressModel implements Serializable {

	private List<Address> addressArr;

	public List<Address> getAddressArr() {
		return addressArr;
	}

	public static class Address implements Serializable {
		/**
		 * MyAddressAdapter compares this id with the stored address to mark the chosen row.
		 */
		public String address_id;
		public String name;
		public String phone;
		public String address;
		public boolean isDefault;
	}
}
