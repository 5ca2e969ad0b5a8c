/*
 * Lets the user move channels between two grids. onCreate loads the stored in-use list (key "1")
 * and the other list (key "0") into two lists, and each list is wrapped by a ChannelGridAdapter
 * that reads that same list object. The item listeners move entries between the two lists, and
 * onPause writes both lists back through ChannelManage.
 */
package com.lz.beauty.compare.shop.support.ui.activity.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.model.found.ChannelItemModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.bean.ChannelManage;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel subscriptions: the upper grid holds the channels in use, the lower one the others. A
 * tap moves a channel to the other grid; the choice is saved when the screen is left.
 */
public class FoundChannelActivity extends BaseActivity {

	private ChannelManage manage;
	private List<ChannelItemModel.Channel> userList = new ArrayList<ChannelItemModel.Channel>();
	private List<ChannelItemModel.Channel> otherList = new ArrayList<ChannelItemModel.Channel>();
	/**
	 * Each adapter holds a reference to its list, not a copy, so an edit to userList or otherList
	 * only needs notifyDataSetChanged to appear on screen.
	 */
	private ChannelGridAdapter userAdapter, otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_channel);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.channel);
		manage = ChannelManage.getManage(BeautyApplication.getSQLHelper());
		if (manage.getUserChannel("1") != null) {
			userList.addAll(manage.getUserChannel("1"));
		}
		if (manage.getUserChannel("0") != null) {
			otherList.addAll(manage.getUserChannel("0"));
		}
		userAdapter = new ChannelGridAdapter(userList);
		otherAdapter = new ChannelGridAdapter(otherList);
		GridView userGridView = (GridView) findViewById(R.id.userGridView);
		GridView otherGridView = (GridView) findViewById(R.id.otherGridView);
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped channel is removed by its position and added to the end of the other
				// grid. Both adapters are told because both lists changed size.
				otherList.add(userList.remove(position));
				userAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();
			}
		});
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				userList.add(otherList.remove(position));
				userAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs on each pause, including when another screen or app covers this one, so the
		// saved arrangement includes every move made so far.
		manage.deleteAllChannel();
		manage.saveUserChannel(userList);
		manage.saveOtherChannel(otherList);
	}

	private class ChannelGridAdapter extends BaseAdapter {

		private List<ChannelItemModel.Channel> items;

		ChannelGridAdapter(List<ChannelItemModel.Channel> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so a channel's id changes once it moves between grids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled, and the image and the title are both set below on every call, so
			// a reused cell never keeps the previous channel's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(FoundChannelActivity.this).inflate(R.layout.circle_channel_item, parent, false);
			}
			ChannelItemModel.Channel channel = items.get(position);
			ImageLoader.getInstance().displayImage(channel.image_url,
					(ImageView) convertView.findViewById(R.id.channel_item_iv), Utils.getImageOptions(R.drawable.empty));
			((TextView) convertView.findViewById(R.id.channel_tv_title)).setText(channel.name);
			return convertView;
		}
	}
}
