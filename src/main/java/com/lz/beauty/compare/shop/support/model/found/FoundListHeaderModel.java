/*
 * Serializable data holder for a list header: one channel with id, name and image URL, plus a list
 * of filters, each pairing a filter value with its display text.
 */
package com.lz.beauty.compare.shop.support.model.found;

import java.io.Serializable;
import java.util.List;

public class FoundListHeaderModel implements Serializable {
	
	private HeaderChannel channel;
	private List<HeaderFilter> filters;
	
	public HeaderChannel getChannel() {
		return channel;
	}

	public void setChannel(HeaderChannel channel) {
		this.channel = channel;
	}

	public List<HeaderFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<HeaderFilter> filters) {
		this.filters = filters;
	}

	public class HeaderFilter implements Serializable {
		public String filter_value;
		public String filter_text;
	}
	
	public class HeaderChannel implements Serializable {
		public int channel_id;
		public String name;
		public String image_url;
	}
}
