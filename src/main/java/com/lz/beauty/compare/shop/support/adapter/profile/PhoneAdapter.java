/*
 * Feeds a list view with rows that each show a name, a contact value and an icon. The rows come
 * from a list whose elements may be any of several model contact classes. getView recycles row
 * views through a holder kept in the view's tag. It picks the icon from the type fixed at
 * construction, and takes the name and value from whichever model class the element turns out to
 * be.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.model.phone.PhoneDetailModel;
import com.lz.beauty.compare.shop.support.model.phone.PhoneModel;
import com.lz.beauty.compare.shop.support.model.profile.OrderDetailModel;
import com.lz.beauty.compare.shop.support.model.profile.OrderModel;
import com.lz.keji.selfbd.support.R;

import java.util.List;

public class PhoneAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<?> list;
	/**
	 * Chosen once for the whole adapter, not per row. 0 puts the phone icon on every row, and any
	 * other value puts the second icon on every row.
	 */
	private int type = 0;// 0=call; 1= qq

	public PhoneAdapter(Context c, List<?> list, int type) {
		this.inflater = LayoutInflater.from(c);
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder from its tag, so the lookups are skipped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			holder.ivCall.setImageResource(R.drawable.icotel);
		} else {
			holder.ivCall.setImageResource(R.drawable.icoqq);
		}

		// These stay empty when the element matches none of the classes below, so such a row shows
		// blank text instead of failing. The checks run in order and the first match wins. For the
		// two QQ classes, the qq field goes into the second slot, so phone holds that value for
		// them.
		String name = "";
		String phone = "";
		if (list.get(position) instanceof OrderModel.Order.Phone) {
			name = ((OrderModel.Order.Phone) list.get(position)).name;
			phone = ((OrderModel.Order.Phone) list.get(position)).phone;
		} else if (list.get(position) instanceof OrderDetailModel.Phone) {
			name = ((OrderDetailModel.Phone) list.get(position)).name;
			phone = ((OrderDetailModel.Phone) list.get(position)).phone;
		} else if (list.get(position) instanceof HomeModel.Phone) {
			name = ((HomeModel.Phone) list.get(position)).name;
			phone = ((HomeModel.Phone) list.get(position)).phone;
		} else if (list.get(position) instanceof PhoneModel.Recommend.Phone) {
			name = ((PhoneModel.Recommend.Phone) list.get(position)).name;
			phone = ((PhoneModel.Recommend.Phone) list.get(position)).phone;
		} else if (list.get(position) instanceof PhoneModel.Recommend.QQ) {
			name = ((PhoneModel.Recommend.QQ) list.get(position)).name;
			phone = ((PhoneModel.Recommend.QQ) list.get(position)).qq;
		} else if (list.get(position) instanceof PhoneDetailModel.Phone) {
			name = ((PhoneDetailModel.Phone) list.get(position)).name;
			phone = ((PhoneDetailModel.Phone) list.get(position)).phone;
		} else if (list.get(position) instanceof PhoneDetailModel.QQ) {
			name = ((PhoneDetailModel.QQ) list.get(position)).name;
			phone = ((PhoneDetailModel.QQ) list.get(position)).qq;
		}
		holder.tvName.setText(name);
		holder.tvPhone.setText(phone);
		// The shown value is also kept as the tag of tvPhone, so code that holds that view can
		// read it back without knowing the list position.
		holder.tvPhone.setTag(phone);

		return convertView;
	}

	private class ViewHolder {
		private TextView tvName, tvPhone;
		private ImageView ivCall;
	}
}
