package com.lz.beauty.compare.shop.support.interfaces;

import org.json.JSONObject;

/**
 * Receives each HTTP reply with the type given to BaseJsonHttpResponse; response is null on a
 * failure or an empty reply, and a JSON array arrives wrapped as {"addObj":[...]}.
 */
public interface ResponseCallBack {

	/**
	 * type tells which request replied. Check response for null before reading it.
	 */
	void resCallBack(int type, JSONObject response);
}
