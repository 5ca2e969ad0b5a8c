/*
 * Binds a list of RedPackageModel gift entries into list rows, one row per entry. getView inflates
 * the red_envelope_item layout only when no view is recycled, keeps its child views in a
 * ViewHolder stored as the view's tag, then fills the texts and picks a normal or greyed colour
 * scheme from the entry's status. initNum splits the amount string at its decimal point across two
 * text views.
 */
package com.lz.beauty.compare.shop.support.adapter.red;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.red.RedPackageModel;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.keji.selfbd.support.R;

import java.util.List;

public class RedEnvelopeAdapter extends BaseAdapter{
	private List<RedPackageModel.Gift> list;
	private LayoutInflater inflater;
	
	public RedEnvelopeAdapter(Context c, List<RedPackageModel.Gift> list) {
		inflater = LayoutInflater.from(c);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the list size directly, so the list given to the constructor must not be null.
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
		ViewHolder holder;
		
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only for newly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.red_envelope_item, null);
			
			holder = new ViewHolder();
			holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
			holder.tvRmb = (TextView) convertView.findViewById(R.id.tvRmb);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvAmountPoint = (TextView) convertView.findViewById(R.id.tvAmountPoint);
			holder.tvRedFrom = (TextView) convertView.findViewById(R.id.tvRedFrom);
			holder.tvCanUseAmount = (TextView) convertView.findViewById(R.id.tvCanUseAmount);
			holder.tvValidDate = (TextView) convertView.findViewById(R.id.tvValidDate);
			holder.tvRedStatus = (TextView) convertView.findViewById(R.id.tvRedStatus);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		RedPackageModel.Gift m = list.get(position);
		holder.tvRedFrom.setText(m.title);
		holder.tvCanUseAmount.setText(m.min_limin_amount);
		holder.tvValidDate.setText(m.valid_date_range);
		initNum(m.amount, holder.tvAmount, holder.tvAmountPoint);
		
		// An empty status marks a usable gift: normal background and colours, status label hidden.
		// Any other status greys every text and shows the label. Both branches set every colour
		// because a recycled row keeps the colours of the entry it showed before.
		if (StringUtils.isEmpty(m.status)) {
			holder.ivLeft.setBackgroundResource(R.drawable.repeat);
			
			holder.tvRmb.setTextColor(ResLoader.getColor(R.color.B4));
			holder.tvAmount.setTextColor(ResLoader.getColor(R.color.A3));
			holder.tvAmountPoint.setTextColor(ResLoader.getColor(R.color.A3));
			holder.tvRedFrom.setTextColor(ResLoader.getColor(R.color.B4));
			holder.tvCanUseAmount.setTextColor(ResLoader.getColor(R.color.B3));
			holder.tvValidDate.setTextColor(ResLoader.getColor(R.color.B3));
			
			holder.tvRedStatus.setVisibility(View.GONE);
		} else {
			holder.ivLeft.setBackgroundResource(R.drawable.repeat_gray);
			
			holder.tvRmb.setTextColor(ResLoader.getColor(R.color.B2));
			holder.tvAmount.setTextColor(ResLoader.getColor(R.color.B2));
			holder.tvAmountPoint.setTextColor(ResLoader.getColor(R.color.B2));
			holder.tvRedFrom.setTextColor(ResLoader.getColor(R.color.B2));
			holder.tvCanUseAmount.setTextColor(ResLoader.getColor(R.color.B2));
			holder.tvValidDate.setTextColor(ResLoader.getColor(R.color.B2));
			
			holder.tvRedStatus.setVisibility(View.VISIBLE);
			
			// Status "1" shows the already-used text; any other non-empty value shows the
			// out-of-date text.
			if (m.status.equals("1")) {
				holder.tvRedStatus.setText(ResLoader.getString(R.string.already_use_));
				holder.tvRedStatus.setTextColor(ResLoader.getColor(R.color.B4));
			} else {
				holder.tvRedStatus.setText(ResLoader.getString(R.string.out_of_date));
				holder.tvRedStatus.setTextColor(ResLoader.getColor(R.color.A3));
			}
		}
		
		return convertView;
	}
	/**
	 * Example: "12.50" gives "12." and "50"; "8" gives "8" and "0" with no point shown; empty or
	 * "0.0" gives "0." and "0". Only the first point counts, so "1.2.3" gives "1." and "2.3".
	 */
	private void initNum(String total, TextView tvAmount, TextView tvAmountPoint) {
		if (StringUtils.isEmpty(total) || total.equals("0.0")) {
			tvAmount.setText("0.");
			tvAmountPoint.setText("0");
		} else {
			if(total.indexOf(".") == -1) {
				tvAmount.setText(total);
				tvAmountPoint.setText("0");
			} else {
				tvAmount.setText(total.substring(0, total.indexOf(".") + 1));
				tvAmountPoint.setText(total.substring(total.indexOf(".") + 1));
			}
		}
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row; tvRmb only ever
	 * has its colour changed.
	 */
	class ViewHolder {
		public ImageView ivLeft;
		public TextView tvRmb;
		public TextView tvAmountPoint;
		public TextView tvRedFrom;
		public TextView tvCanUseAmount;
		public TextView tvValidDate;
		public TextView tvRedStatus;
		public TextView tvAmount;
	}
}
