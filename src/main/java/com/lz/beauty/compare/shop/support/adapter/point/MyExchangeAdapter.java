/*
 * Feeds a list with a fixed ten rows built from the my_exchange_item layout. Its picture and text
 * views are looked up once per new row and cached in a ViewHolder kept as the view's tag.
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

public class MyExchangeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public MyExchangeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count does not depend on any data: the adapter always reports ten rows, whatever
        // it is given.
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
        // A new row is inflated and its eight child views are found once; a recycled convertView
        // already holds its holder in the tag, so findViewById is skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_exchange_item, null);
            holder = new ViewHolder();
            holder.ivExchangePic = (ImageView) convertView.findViewById(R.id.ivExchangePic);
            holder.tvExchangeName = (TextView) convertView.findViewById(R.id.tvExchangeName);
            holder.tvExchangeNum = (TextView) convertView.findViewById(R.id.tvExchangeNum);
            holder.tvUsedPoints = (TextView) convertView.findViewById(R.id.tvUsedPoints);
            holder.tvExchangeNumber = (TextView) convertView.findViewById(R.id.tvExchangeNumber);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvTimeAgo = (TextView) convertView.findViewById(R.id.tvTimeAgo);
            holder.tvPayStatus = (TextView) convertView.findViewById(R.id.tvPayStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Holds one row's child views so reused rows avoid repeated lookups; it is attached with
     * setTag at inflation and read back with getTag on reuse.
     */
    class ViewHolder {
        public ImageView ivExchangePic;
        public TextView tvExchangeName;
        public TextView tvExchangeNum;
        public TextView tvUsedPoints;
        public TextView tvExchangeNumber;
        public TextView tvDate;
        public TextView tvTimeAgo;
        public TextView tvPayStatus;
    }
}
