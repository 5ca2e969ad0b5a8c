/*
 * Draws each ProfileModel as a menu row with icon and title. Gaps and dividers come from a fixed
 * grouping by position. The first row only gets a badge with the unread total summed from the
 * "notification" shared preferences.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.profile.ProfileModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * 我的页面菜单。第一行（通知）显示所有类型未读数之和。
 */
public class ProfileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProfileModel> list;

	public ProfileAdapter(Context context, List<ProfileModel> list) {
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
			convertView = inflater.inflate(R.layout.profile_item, null);
			holder = new ViewHolder();
			holder.vTop = convertView.findViewById(R.id.vTop);
			holder.ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
			holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.rlSmallNotify = convertView.findViewById(R.id.rlSmallNotify);
			holder.tvItemNotify = (TextView) convertView.findViewById(R.id.tvItemNotify);
			holder.vBottom = convertView.findViewById(R.id.vBottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProfileModel model = list.get(position);
		holder.ivItemIcon.setImageResource(model.getResId());
		holder.tvItemName.setText(model.getTitle());

		// Groups: 通知 | 工单 咨询 投诉 | 部门 我的信息 话题 | 申请版主 | 设置. A gap opens each group and a
		// divider separates rows within one.
		holder.vTop.setVisibility(groupStart(position) ? View.VISIBLE : View.GONE);
		// A divider shows only when a next row exists in the same group. Row 2 gets one because
		// row 3 continues its group, row 3 gets none because row 4 opens a new group, and the last
		// row never gets one.
		holder.vBottom.setVisibility(position + 1 < list.size() && !groupStart(position + 1) ? View.VISIBLE : View.GONE);

		// Reset on every bind, so rows other than the first always hide the badge, even when their
		// view was recycled from the first row.
		int unread = 0;
		if (position == 0) {
			for (Object count : PrefController.sharedPref("notification").getAll().values()) {
				// Only Integer values count; values of other types in that preference file are
				// skipped, so stored counts 2 and 3 give a badge of 5.
				if (count instanceof Integer) {
					unread += (Integer) count;
				}
			}
		}
		if (unread > 0) {
			holder.rlSmallNotify.setVisibility(View.VISIBLE);
			holder.tvItemNotify.setText(String.valueOf(unread));
		} else {
			holder.rlSmallNotify.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Hard-coded to the row order of the menu list; adding or moving rows in that list requires
	 * changing these indices too.
	 */
	private boolean groupStart(int position) {
		return position == 0 || position == 1 || position == 4 || position == 7 || position == 8;
	}

	private class ViewHolder {
		private View vTop, rlSmallNotify, vBottom;
		private ImageView ivItemIcon;
		private TextView tvItemName, tvItemNotify;
	}
}
