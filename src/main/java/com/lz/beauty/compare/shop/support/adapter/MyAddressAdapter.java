/*
 * Binds each Address of a caller-owned list to a row showing name, phone and address, with a check
 * mark on the row whose address_id matches the address stored by PrefController. A row click
 * stores that address, passes the row position to the hosting screen and redraws the list so the
 * mark moves. The edit icon opens MsgDetailActivity with the row's Address as the "address" extra.
 */
package com.lz.beauty.compare.shop.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.order.MyAddressModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MsgDetailActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * 我的地址列表。点击一行即选中该地址（存储并通知页面），编辑图标打开地址编辑。
 */
public class MyAddressAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference and never copied, so callers that change it must call
	 * notifyDataSetChanged.
	 */
	private List<MyAddressModel.Address> list;

	public MyAddressAdapter(Context context, List<MyAddressModel.Address> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_address_item, null);
			holder = new ViewHolder();
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyAddressModel.Address address = list.get(position);
		holder.tvName.setText(address.name);
		holder.tvPhone.setText(address.phone);
		holder.tvAddress.setText(address.address);

		// The mark follows the stored address, the one the order form uses.
		MyAddressModel.Address chosen = PrefController.getAddress();
		// Ids are compared with TextUtils.equals, so no row is marked when no address is stored,
		// and a stored null id matches a row whose id is also null.
		boolean checked = chosen != null && TextUtils.equals(chosen.address_id, address.address_id);
		holder.ivCheck.setImageResource(checked ? R.drawable.gouxuan : R.drawable.weigouxuan);

		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MsgDetailActivity.class).putExtra("address", address));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored first because notifyDataSetChanged below redraws every row, and each
				// redraw reads the stored address to place the mark. The context must be a
				// BaseActivity for the cast on the next line.
				PrefController.storageAddress(address);
				((BaseActivity) context).upDateData(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivCheck, ivEdit;
		private TextView tvName, tvPhone, tvAddress;
	}
}
