/*
 * Shows one row per notification type, with its name, an icon found by name, and a stored unread
 * count. getView inflates notification_item once per row view, keeps its children in a ViewHolder
 * on the view tag, and then binds the record at the given position. The unread count is read from
 * preferences on each bind, so refreshing the list shows the current stored values.
 */
package com.lz.beauty.compare.shop.support.adapter.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.notification.NotificationModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * 通知列表
 */
public class NotificationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NotificationModel.MyNotification> list;

	public NotificationAdapter(Context context, List<NotificationModel.MyNotification> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; the notice type id of a row is exposed instead as the tag of its
		// tvItemName view.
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
			convertView = inflater.inflate(R.layout.notification_item, null);
			holder = new ViewHolder();

			holder.ivItemIcon = (ImageView) convertView
					.findViewById(R.id.ivItemIcon);
			holder.tvItemName = (TextView) convertView
					.findViewById(R.id.tvItemName);
			holder.tvItemNotify = (TextView) convertView
					.findViewById(R.id.tvItemNotify);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationModel.MyNotification myNotification = list.get(position);
		holder.tvItemName.setText(myNotification.name);
		// The icon is the drawable named "_" plus the notice type id, so type 3 uses the drawable
		// "_3".
		holder.ivItemIcon.setImageResource(ResLoader.getIdentifier(
				"_" + myNotification.notice_type_id, "drawable"));
		// Keeps the type id on the name view, so it can be read back from the row later.
		holder.tvItemName.setTag(myNotification.notice_type_id);

		// The unread count is stored under the "notification" preferences, keyed by the type id as
		// a string.
		int num = PrefController.loadIntParam("notification",
				String.valueOf(myNotification.notice_type_id));
		// A count of zero or less hides the badge; this also clears a badge left on a recycled
		// row.
		if (num > 0) {
			holder.tvItemNotify.setVisibility(View.VISIBLE);
			holder.tvItemNotify.setText(String.valueOf(num));
		} else {
			holder.tvItemNotify.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView ivItemIcon;
		public TextView tvItemName, tvItemNotify;
	}

}
