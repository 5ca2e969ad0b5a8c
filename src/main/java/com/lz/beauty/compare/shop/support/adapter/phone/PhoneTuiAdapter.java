/*
 * Binds a list of recommended contacts to list rows. Each row shows a name, an optional note, and
 * QQ and phone icons that appear only when the contact has entries of that kind. getView recycles
 * rows through a ViewHolder kept in the view's tag and rebinds every field and listener for each
 * position. Tapping an icon hands that contact's number list to ActionSheet.showPhoneNum, and
 * tapping the row opens PhoneDetailActivity with the contact id.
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
import com.lz.beauty.compare.shop.support.ui.activity.phone.PhoneDetailActivity;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ActionSheet;
import com.lz.keji.selfbd.support.R;

import java.util.List;

public class PhoneTuiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The backing list is held by reference and read directly by getCount and getView, so the
     * owner must call notifyDataSetChanged after changing it.
     */
    private List<PhoneModel.Recommend> list;
    public PhoneTuiAdapter(Context c, List<PhoneModel.Recommend> list){
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.list = list;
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
        // Inflation and child lookups happen only for a fresh row; a recycled row brings its
        // holder back through getTag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_phone_tui,null);
            holder = new ViewHolder();
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvDes = (TextView)convertView.findViewById(R.id.tvDes);
            holder.ivQQ = (ImageView)convertView.findViewById(R.id.ivQQ);
            holder.ivPhone = (ImageView)convertView.findViewById(R.id.ivPhone);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final PhoneModel.Recommend recommend = list.get(position);
        holder.tvName.setText(recommend.contact_name);
        // Visibility is set in both branches because a recycled row may still carry the state of a
        // previous contact.
        if(StringUtils.isEmpty(recommend.contact_mark)){
            holder.tvDes.setVisibility(View.GONE);
        }else{
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(recommend.contact_mark);
        }
        // A null list and an empty list are treated alike: either one hides the icon.
        if(recommend.qqArray == null || recommend.qqArray.size() == 0){
            holder.ivQQ.setVisibility(View.GONE);
        }else{
            holder.ivQQ.setVisibility(View.VISIBLE);
        }
        if(recommend.phoneArr == null || recommend.phoneArr.size() == 0){
            holder.ivPhone.setVisibility(View.GONE);
        }else{
            holder.ivPhone.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind so that they capture the current recommend, not the
        // one the recycled row showed before.
        holder.ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is 1 for the QQ list here and 0 for the phone list below;
                // both calls pass the contact id.
                ActionSheet.showPhoneNum(context, recommend.qqArray, 1,recommend.contact_id);
            }
        });
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.showPhoneNum(context, recommend.phoneArr, 0,recommend.contact_id);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap passes contact_id under the "contact_id" extra key.
                context.startActivity(new Intent(context, PhoneDetailActivity.class).putExtra("contact_id",recommend.contact_id));
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private TextView tvName,tvDes;
        private ImageView ivQQ,ivPhone;
    }
}
