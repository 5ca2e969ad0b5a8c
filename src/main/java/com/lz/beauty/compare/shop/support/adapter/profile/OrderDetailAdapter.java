/*
 * Shows an order's replies grouped by date. Each row has a date and a container that is refilled
 * with one item_reply view per reply, showing the time, "name:content", up to three thumbnails and
 * a divider between entries. The constructor reads the screen width once from the hosting
 * BaseActivity, and getView uses it to set the thumbnails' height. Thumbnails load through
 * ImageLoader and are made clickable with Utils.setClick, which receives each thumbnail's index
 * and the reply's URL list.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.profile.OrderDetailModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderDetailModel.Reply> list;
    /**
     * Screen width in pixels. The constructor casts the context to BaseActivity to read it, so any
     * other kind of context throws ClassCastException.
     */
    private float W;

    public OrderDetailAdapter(Context c, List<OrderDetailModel.Reply> list) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.list = list;
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
        W = dm.widthPixels;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_detail_reply, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.llChild = (LinearLayout) convertView.findViewById(R.id.llChild);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderDetailModel.Reply reply = list.get(position);
        holder.tvDate.setText(reply.date);
        List<OrderDetailModel.Reply.reply> reply_data = reply.reply;
        // Children are cleared before the empty check so that a recycled row never shows the
        // replies of another date.
        holder.llChild.removeAllViews();
        if(reply_data == null || reply_data.size() == 0){
            return convertView;
        }
        for (int i = 0; i < reply_data.size(); i++) {
            OrderDetailModel.Reply.reply rep = reply_data.get(i);
            // A fresh item_reply view is inflated per reply, so the picture group and the second
            // and third images start in the layout's default state.
            View view = inflater.inflate(R.layout.item_reply, null);
            View vLine = view.findViewById(R.id.vLine);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvTime.setText(rep.time);
            tvContent.setText(rep.name + ":" + rep.content);

            //图组
            if(rep.images!= null && rep.images.size()!=0){
                LinearLayout llPicGroup = (LinearLayout) view.findViewById(R.id.llPicGroup);
                ImageView ivPicOne = (ImageView)view.findViewById(R.id.ivPicOne);
                ImageView ivPicTwo = (ImageView)view.findViewById(R.id.ivPicTwo);
                ImageView ivPicThree = (ImageView)view.findViewById(R.id.ivPicThree);
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) ivPicOne.getLayoutParams();
                // Height is (W − dip2px(70) − 20) / 4, truncated to int. For example, with W =
                // 1080 and dip2px(70) = 210, that is (1080 − 210 − 20) / 4 = 212.5, so 212 px.
                lParams.height = (int) ((W - Utils.dip2px(70) - 20) / 4f);
                // The same params object serves the first two images, so both share this height.
                ivPicOne.setLayoutParams(lParams);
                ivPicTwo.setLayoutParams(lParams);
                // The third image gets the same height by editing its own params in place.
                ivPicThree.getLayoutParams().height = (int) ((W - Utils.dip2px(70) - 20) / 4f);
                llPicGroup.setVisibility(View.VISIBLE);
                for (int j = 0; j < rep.images.size(); j++) {
                    OrderDetailModel.Reply.reply.Image img = rep.images.get(j);
                    // Index 0 goes to the first view and index 1 to the second; every later image
                    // is loaded into the third view with click index 2, so the last one is what
                    // shows there.
                    if( j == 0){
                        ImageLoader.getInstance().displayImage(img.image, ivPicOne, Utils.getImageOptions(R.drawable.empty));
                        Utils.setClick(context,ivPicOne,0,rep.getUrls());
                    }else if( j == 1){
                        ivPicTwo.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(img.image, ivPicTwo, Utils.getImageOptions(R.drawable.empty));
                        Utils.setClick(context,ivPicTwo,1,rep.getUrls());
                    }else{
                        ivPicThree.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(img.image, ivPicThree, Utils.getImageOptions(R.drawable.empty));
                        Utils.setClick(context,ivPicThree,2,rep.getUrls());
                    }
                }

            }
            // The divider shows under every reply except the last.
            if(i<reply_data.size()-1){
                vLine.setVisibility(View.VISIBLE);
            }else{
                vLine.setVisibility(View.GONE);
            }
            // Views are appended in list order, so replies appear top to bottom as in reply_data.
            holder.llChild.addView(view);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvDate;
        private LinearLayout llChild;
    }

}
