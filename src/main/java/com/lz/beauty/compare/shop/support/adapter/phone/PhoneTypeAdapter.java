/*
 * Shows each phone Type as a cell with an icon loaded by Universal Image Loader and a name.
 * Clicking a cell starts PhoneSearchActivity with the type's name as "title" and its type_id as
 * "type_id".
 */
package com.lz.beauty.compare.shop.support.adapter.phone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.phone.PhoneModel;
import com.lz.beauty.compare.shop.support.ui.activity.phone.PhoneSearchActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 黄页分类格子。点击一格打开该分类的商家列表。
 */
public class PhoneTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PhoneModel.Type> list;

	public PhoneTypeAdapter(Context context, List<PhoneModel.Type> list) {
		this.context = context;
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
			convertView = inflater.inflate(R.layout.item_phone_type, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhoneModel.Type type = list.get(position);
		// Universal Image Loader ties the ImageView to this URL, so a recycled cell does not keep
		// an earlier type's icon once this load finishes. R.drawable.empty is the resource handed
		// to Utils.getImageOptions for the options used.
		ImageLoader.getInstance().displayImage(type.icon, holder.ivIcon, Utils.getImageOptions(R.drawable.empty));
		holder.tvName.setText(type.name);
		// The listener is replaced on every bind and captures the final type, so a recycled cell
		// opens its current category rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, PhoneSearchActivity.class)
						.putExtra("title", type.name)
						.putExtra("type_id", type.type_id));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
	}
}
