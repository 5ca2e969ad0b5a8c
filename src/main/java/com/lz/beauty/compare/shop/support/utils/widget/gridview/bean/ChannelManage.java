/*
 * Keeps the stored channel list in step with a channel list passed in, through one shared instance
 * that wraps a ChannelDao. Stored rows are read back by their selected flag, 1 for channels in use
 * and 0 for the rest, and turned into Channel objects. initData merges a fresh list into what is
 * stored: channels that still exist keep their stored flag, missing ones are dropped and new ones
 * added, then the table is cleared and both groups are written again.
 */
package com.lz.beauty.compare.shop.support.utils.widget.gridview.bean;

import android.database.SQLException;

import com.lz.beauty.compare.shop.support.model.found.ChannelItemModel;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.dao.ChannelDao;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelManage {


	private ChannelDao channelDao;
	/**
	 * Single shared instance, created lazily by getManage; later calls reuse it and ignore the
	 * helper they pass.
	 */
	public static ChannelManage channelManage;
	/**
	 * 初始化频道管理类
	 * @throws SQLException
	 */
	private ChannelManage(SQLHelper dbHelper) throws SQLException
	{
		if (channelDao == null)
		{
			channelDao = new ChannelDao(dbHelper.getContext());
		}

	}

	/**
	 * 静态工厂方法获取单例对象
	 * @param dbHelper
	 * @return manage
	 * @throws SQLException
	 */
	public static ChannelManage getManage(SQLHelper dbHelper) throws SQLException {
		if (channelManage == null) {
			channelManage = new ChannelManage(dbHelper);
		}
		return channelManage;
	}

	/**
	 * 清除所有的栏目内容
	 */
	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}
	
	/**
	 * 获取数据库中已经获取了内容的栏目
	 * @param type  1=正在使用的栏目  0=其他栏目
	 * @return 对应type的栏目
	 */
	public List<ChannelItemModel.Channel> getUserChannel(String type) {
		// Returns null rather than an empty list when no row matches, and each call queries the
		// DAO again; a non-numeric id or selected value throws NumberFormatException.
		List<Map<String, String>> maplist = channelDao.listCache("selected= ?",
				new String[] { type });
		if (maplist != null && !maplist.isEmpty()) {
			int count = maplist.size();
			List<ChannelItemModel.Channel> list = new ArrayList<ChannelItemModel.Channel>();
			for (int i = 0; i < count; i++) {
				ChannelItemModel.Channel navigate = (new ChannelItemModel()).new Channel();
				navigate.channel_id = Integer.valueOf(maplist.get(i).get(
						"id"));
				navigate.name = maplist.get(i).get(
						"name");
				navigate.image_url = maplist.get(i).get(
						"pic");
				navigate.comment = maplist.get(i).get(
						"comment");
				navigate.selected = Integer.valueOf( maplist.get(i).get(
				"selected"));
				list.add(navigate);
			}
			return list;
		}
		return null;
	}
	
	public void initData(List<ChannelItemModel.Channel> channelItemList) {

		// With nothing stored under either flag, the whole incoming list is saved as channels in
		// use.
		if (getUserChannel("1") == null && getUserChannel("0") == null) {
			saveUserChannel(channelItemList);
		} else {
			List<ChannelItemModel.Channel> tempChannelList = new ArrayList<ChannelItemModel.Channel>();
			if (getUserChannel("0") != null) {
				tempChannelList.addAll(getUserChannel("0"));
			}
			if (getUserChannel("1") != null) {
				tempChannelList.addAll(getUserChannel("1"));
			}
			List<ChannelItemModel.Channel> delChannelList = new ArrayList<ChannelItemModel.Channel>();
			List<ChannelItemModel.Channel> addChannelList = new ArrayList<ChannelItemModel.Channel>();
			//通过对比频道，将新增的放到新增的List中，新增调用的频道置为已有，不能删除，不新增的标记为待删除
			for(ChannelItemModel.Channel channel:channelItemList){
				// Example: stored ids 1 (selected 1) and 2 (selected 0), incoming ids 2 and 3. Id
				// 2 matches, so it keeps selected 0 but takes the new name, picture and comment;
				// id 1 has no match and is dropped; id 3 is added and is filed by whatever
				// selected value it arrived with.
				boolean beselected = false;
				loop:
				for(ChannelItemModel.Channel channel2:tempChannelList){
					if(channel.channel_id==channel2.channel_id){
						beselected = true;
						channel2.alreadyHas = true;
						channel2.comment = channel.comment;
						channel2.image_url = channel.image_url;
						channel2.name = channel.name;
						break loop;
					}
				}
				if(!beselected){
					addChannelList.add(channel);
				}
			}
			//将待删除的频道从频道list中删除
			for(ChannelItemModel.Channel channel:tempChannelList){
				if(!channel.alreadyHas){
					delChannelList.add(channel);
				}
			}
			tempChannelList.addAll(addChannelList);
			tempChannelList.removeAll(delChannelList);
			//将遍历完成的频道重新分类并存入数据库
			List<ChannelItemModel.Channel>  userList = new ArrayList<ChannelItemModel.Channel>();
			List<ChannelItemModel.Channel>  otherList = new ArrayList<ChannelItemModel.Channel>();
			for(ChannelItemModel.Channel channel:tempChannelList){
				if (channel.selected == 1) {
					userList.add(channel);
				}else{
					otherList.add(channel);
				}
			}
			// The table is cleared before the two saves so the stored rows are rebuilt from the
			// merged list alone.
			deleteAllChannel();
			saveUserChannel(userList);
			saveOtherChannel(otherList);
		}

	}

	/**
	 * 保存已取内容的栏目
	 * 
	 * @param userList
	 *            用户选择的栏目列表
	 */
	public void saveUserChannel(List<ChannelItemModel.Channel> userList) {
		for (int i = 0; i < userList.size(); i++) {
			ChannelItemModel.Channel channelItem = userList.get(i);
			// Sets the flag on the caller's objects too, so items passed in leave this call marked
			// 1.
			channelItem.selected=1;
			channelDao.addCache(channelItem);
		}
	}

	/**
	 * 保存其他可用栏目
	 * 
	 * @param otherList
	 *            可用栏目列表
	 */
	public void saveOtherChannel(List<ChannelItemModel.Channel> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			ChannelItemModel.Channel channelItem = otherList.get(i);
			// Likewise marks each passed object 0 before storing it.
			channelItem.selected=0;
			channelDao.addCache(channelItem);
		}
	}

}
