/*
 * Carries a list of communities, each with id, name, location and two flags, from either a search
 * or the user's own list.
 */
package com.lz.beauty.compare.shop.support.model.profile;

import java.util.List;

/**
 * Reply of community/search and community/mine.
 */
public class MyDistrictModel {

	private List<Community> communities;

	public List<Community> getCommunities() {
		return communities;
	}

	public static class Community {
		public int community_id;
		public String name;
		public String location;
		public boolean isDefault;
		public boolean alreadySel;// 仅客户端：已关注
	}
}
