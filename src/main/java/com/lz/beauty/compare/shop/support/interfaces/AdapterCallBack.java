package com.lz.beauty.compare.shop.support.interfaces;

/**
 * Lets an adapter tell its screen that something changed (the default district, for one).
 */
public interface AdapterCallBack {

	/**
	 * The type of obj depends on the sending adapter. The receiver must cast it accordingly.
	 */
	void adapterCallBack(Object obj);
}
