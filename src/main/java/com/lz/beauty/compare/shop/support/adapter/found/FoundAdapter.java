/*
 * Binds a list of Channel entries to rows of the found_item layout, showing each channel's icon,
 * name and optional description. A ViewHolder kept in the row view's tag avoids repeated child
 * lookups on recycled views.
 */
package com.lz.beauty.compare.shop.support.adapter.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.found.ChannelItemModel.Channel;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoundAdapter extends BaseAdapter {

	private List<Channel> items;
	private LayoutInflater inflater;

	public FoundAdapter(Context c, List<Channel> items) {
		inflater = LayoutInflater.from(c);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Channel getItem(int position) {
		// Unlike the other adapters in this package, this one returns the real Channel, so a click
		// handler can read the tapped entry directly.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.found_item, null);
			holder = new ViewHolder();
			holder.civIcon = (CircleImageView) convertView.findViewById(R.id.civIcon);
			holder.tvChannelTitle = (TextView) convertView.findViewById(R.id.tvChannelTitle);
			holder.tvChannelDes = (TextView) convertView.findViewById(R.id.tvChannelDes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Channel item = items.get(position);
		ImageLoader.getInstance().displayImage(item.image_url, holder.civIcon,Utils.getImageOptions(R.drawable.empty));
		holder.tvChannelTitle.setText(item.name);
		// An empty comment hides the description view instead of leaving a blank line. Visibility
		// is set in both branches because a recycled view may still carry the other state.
		if(StringUtils.isEmpty(item.comment)){
			holder.tvChannelDes.setVisibility(View.GONE);
		}else{
			holder.tvChannelDes.setVisibility(View.VISIBLE);
			holder.tvChannelDes.setText(item.comment);
		}
		// The channel id is attached as a tag on the title view, so the row's channel can be
		// identified from that view.
		holder.tvChannelTitle.setTag(item.channel_id);
		return convertView;
	}

	class ViewHolder {
		public CircleImageView civIcon;
		public TextView tvChannelDes,tvChannelTitle;
	}
}
