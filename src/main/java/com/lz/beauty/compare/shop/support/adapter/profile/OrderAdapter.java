/*
 * Lists work orders with title, status text, time and community name. A tap on a row's delete
 * button reports that row's position to the OnDeleteListioner, if one is set.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.profile.OrderModel;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.OnDeleteListioner;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * 工单列表。每行的删除按钮 tvDelete 默认隐藏，由 DelSlideListView 在侧滑时显示。
 */
public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderModel.Order> list;
	/**
	 * Optional; while it is null, delete taps are ignored. It can be set before or after rows are
	 * bound, because the click handler reads it at tap time.
	 */
	private OnDeleteListioner onDeleteListioner;

	public OrderAdapter(Context context, List<OrderModel.Order> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.onDeleteListioner = onDeleteListioner;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderModel.Order order = list.get(position);
		holder.tvTitle.setText(order.title);
		// Only 0 and 1 have their own text; any other status, such as 2 or an unexpected 5, shows
		// 已关闭.
		holder.tvStatus.setText(order.status == 0 ? "待处理" : order.status == 1 ? "处理中" : "已关闭");
		holder.tvTime.setText(order.time);
		holder.tvArea.setText(order.community_name);
		// Set anew on each bind so a recycled row reports its current position: a view first drawn
		// at position 0 and reused for position 6 reports 6.
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeleteListioner != null) {
					onDeleteListioner.onDelete(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle, tvStatus, tvTime, tvArea, tvDelete;
	}
}
