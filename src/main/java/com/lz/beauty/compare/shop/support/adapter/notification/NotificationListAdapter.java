/*
 * Shows the notifications of one list, each with sender, title, content and sent time, and stores
 * the ids needed to open each one as tags on its text views. getView inflates
 * notification_list_item once per row view, keeps the four views in a ViewHolder on the view tag,
 * and fills them again on every bind. The meaning of two of the tags depends on whether the record
 * carries an order id.
 */
package com.lz.beauty.compare.shop.support.adapter.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.notification.NotificationListModel;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * 通知详情列表
 */
public class NotificationListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NotificationListModel.Notification> list;

	public NotificationListAdapter(Context context, List<NotificationListModel.Notification> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; the ids of a row are exposed instead through the tags set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_list_item,
					null);
			holder = new ViewHolder();

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvCommentTitle = (TextView) convertView
					.findViewById(R.id.tvCommentTitle);
			holder.tvComments = (TextView) convertView
					.findViewById(R.id.tvComments);
			holder.tvTimeAgo = (TextView) convertView
					.findViewById(R.id.tvTimeAgo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationListModel.Notification notification = list.get(position);

		holder.tvTitle.setText(notification.sender); // 发件人
		holder.tvCommentTitle.setText(notification.title); // 标题
		holder.tvComments.setText(notification.content); // 内容
		holder.tvTimeAgo.setText(notification.sent_time); // 发送时间

		// The sender view carries app_page_id and the title view the article id, whichever kind
		// the record is.
		holder.tvTitle.setTag(notification.app_page_id);
		holder.tvCommentTitle.setTag(notification.article_id); // 帖子ID
		// With no order id, the content and time views carry channel_id and comment_id; otherwise
		// they carry order_type and order_id. Code reading these tags must check which case
		// applies, because the same two views hold different ids in each case.
		if (StringUtils.isEmpty(notification.order_id)) {
			holder.tvComments.setTag(notification.channel_id);
			holder.tvTimeAgo.setTag(notification.comment_id); // 评论
		} else {
			holder.tvComments.setTag(notification.order_type); // 订单相关
			holder.tvTimeAgo.setTag(notification.order_id); // 订单
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tvTitle, tvCommentTitle, tvComments, tvTimeAgo;
	}

}
