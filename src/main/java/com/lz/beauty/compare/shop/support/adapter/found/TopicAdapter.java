/*
 * Fills topic_item rows from a list of MyTopic with channel name, title, post time and comment
 * count, reusing row views through ViewHolder.
 */
package com.lz.beauty.compare.shop.support.adapter.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.found.TopicModel;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * 我的话题列表。tvName 的 tag 为频道 id (Integer)，tvTitle 的 tag 为帖子 id (String)，由 TopicActivity 读取。
 */
public class TopicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TopicModel.MyTopic> list;

	public TopicAdapter(Context context, List<TopicModel.MyTopic> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvReviewNum = (TextView) convertView.findViewById(R.id.tvReviewNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row is looked up by position on each bind, so the list must not shrink between
		// getCount and getView.
		TopicModel.MyTopic topic = list.get(position);
		holder.tvName.setText(topic.channel_name);
		// Tags are reset on every bind so a recycled row carries the ids of its current topic.
		// channel_id is boxed to Integer and article_id becomes a String (42 becomes "42"),
		// matching the types readers cast to.
		holder.tvName.setTag(topic.channel_id);
		holder.tvTitle.setText(topic.title);
		holder.tvTitle.setTag(String.valueOf(topic.article_id));
		holder.tvTime.setText(topic.post_time);
		// Wrapped in String.valueOf because setText(int) would treat the count as a string
		// resource id.
		holder.tvReviewNum.setText(String.valueOf(topic.comments_count));
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName, tvTitle, tvTime, tvReviewNum;
	}
}
