/*
 * Supplies ten rows built from credits_list_item. The picture, title, credits, number and buy
 * views are found once per newly inflated row and cached in a ViewHolder kept as the view's tag.
 */
package com.lz.beauty.compare.shop.support.adapter.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.keji.selfbd.support.R;

public class PointsExchangeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public PointsExchangeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 10;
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
        // Only a null convertView triggers inflation and lookups; a recycled row's holder comes
        // back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.credits_list_item, null);
            holder = new ViewHolder();
            holder.ivOrderItemPic = (ImageView) convertView.findViewById(R.id.ivOrderItemPic);
            holder.tvOrderItemTitle = (TextView) convertView.findViewById(R.id.tvOrderItemTitle);
            holder.tvCredits = (TextView) convertView.findViewById(R.id.tvCredits);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvBuy = (TextView) convertView.findViewById(R.id.tvBuy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Cached child views of one row, set once at inflation and reused whenever the row is
     * recycled.
     */
    class ViewHolder {
        public ImageView ivOrderItemPic;
        public TextView tvOrderItemTitle;
        public TextView tvCredits;
        public TextView tvNumber;
        public TextView tvBuy;
    }
}
