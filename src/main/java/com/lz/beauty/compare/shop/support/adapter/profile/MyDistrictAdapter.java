/*
 * Lists communities with actions that depend on type. Type 0 rows show a tag for the default or a
 * followed community, plus set-default and unfollow buttons; any other type offers only a follow
 * button. Each action posts the customer and community ids through HttpReqClient with response id
 * 0, 1 or 2, and the adapter receives the result itself in resCallBack. A successful action
 * triggers getDistrict (response id 3), whose reply rebuilds the account's cached district list in
 * PrefController. After every response, whatever its id, the context is cast to MyDistrictActivity
 * and told to refresh via upDateData(0), so the adapter must be created with that activity.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.profile.MyDistrictModel;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import java.util.List;

import org.json.JSONObject;

public class MyDistrictAdapter extends BaseAdapter implements ResponseCallBack{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Communities to show, read directly by getCount and getView.
     */
    private List<MyDistrictModel.Community> list;
    /**
     * A value of 0 selects the followed-communities layout with its tag and two buttons; any other
     * value selects the follow-only layout.
     */
    private int type;
    /**
     * Community id from the last set-default tap. It starts at -1 and is read in resCallBack case
     * 0 to store the new default once the server reports success.
     */
    private int default_id = -1;
    public MyDistrictAdapter(Context c,List<MyDistrictModel.Community> list,int type){
        this.context = c;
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
        ViewHolder holder= null;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_district,null);
            holder =new ViewHolder();
            holder.tvTag = (TextView)convertView.findViewById(R.id.tvTag);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.tvSetDefault = (TextView)convertView.findViewById(R.id.tvSetDefault);
            holder.tvCancel = (TextView)convertView.findViewById(R.id.tvCancel);
            holder.tvLocation = (TextView)convertView.findViewById(R.id.tvLocation);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final MyDistrictModel.Community community = list.get(position);
        if(type== 0){
            holder.tvTag.setVisibility(View.VISIBLE);
            // Binding a default row also copies its id and name into the stored account and saves
            // it, every time the row is drawn.
            if(community.isDefault){
                PrefController.getAccount().setDefault_id(community.community_id+"");
                PrefController.getAccount().setDefault_name(community.name);
                PrefController.storageAccount(PrefController.getAccount());
                holder.tvTag.setBackgroundResource(R.drawable.moren);
                holder.tvTag.setText("默认部门");
                // The default row has no actions; its buttons are GONE, so listeners left from an
                // earlier bind of the recycled row cannot be tapped.
                holder.tvSetDefault.setVisibility(View.GONE);
                holder.tvCancel.setVisibility(View.GONE);
            }else{
                holder.tvTag.setBackgroundResource(R.drawable.guanzhu);
                holder.tvTag.setText("关注部门");
                holder.tvSetDefault.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.VISIBLE);
                holder.tvSetDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is recorded before the request is sent so that the callback knows
                        // which id to store.
                        default_id = community.community_id;
                        RequestParams params = new RequestParams();
                        params.put("customer_id", PrefController.getAccount().getCustomer_id());
                        params.put("community_id", community.community_id);
                        // Response id 0 routes the reply to the set-default branch of resCallBack.
                        HttpReqClient.post("http://shop-api.example/release/api/front/community/chooseDefault", params, new BaseJsonHttpResponse(context, 0, MyDistrictAdapter.this, false));
                    }
                });

                holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = new RequestParams();
                        params.put("customer_id", PrefController.getAccount().getCustomer_id());
                        params.put("community_id", community.community_id);
                        // Response id 1 routes the reply to the unfollow branch, which shows a
                        // toast on both success and failure.
                        HttpReqClient.post("http://shop-api.example/release/api/front/community/cancel", params, new BaseJsonHttpResponse(context, 1, MyDistrictAdapter.this, false));
                    }
                });
            }
        }else{
            holder.tvTag.setVisibility(View.GONE);
            holder.tvSetDefault.setVisibility(View.GONE);
            holder.tvCancel.setVisibility(View.VISIBLE);
            // In this mode the cancel button is relabelled and reused as the follow action, with
            // response id 2.
            holder.tvCancel.setText("关注");
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams();
                    params.put("customer_id", PrefController.getAccount().getCustomer_id());
                    params.put("community_id", community.community_id);
                    HttpReqClient.post("http://shop-api.example/release/api/front/community/attention", params, new BaseJsonHttpResponse(context, 2, MyDistrictAdapter.this, false));
                }
            });
        }
        holder.tvTitle.setText(community.name);
        holder.tvLocation.setText(community.location);
        return convertView;
    }

    private class ViewHolder{
        private TextView tvTag,tvTitle,tvSetDefault,tvCancel,tvLocation;
    }

    /**
     * Reloads the customer's communities; the reply arrives as response id 3 and replaces the
     * cached district list.
     */
    private void getDistrict() {
        RequestParams params = new RequestParams();
        params.put("customer_id", PrefController.getAccount().getCustomer_id());
        HttpReqClient.post("http://shop-api.example/release/api/front/community/mine", params, new BaseJsonHttpResponse(context, 3, MyDistrictAdapter.this, false));
    }

    @Override
    public void resCallBack(int responseId, JSONObject response) {
        switch (responseId){
            case 0:
                try {
                    if(response!=null && response.getInt("errorCode") == 0){
                        // Stores the id captured at tap time, then fetches the list again so the
                        // cached default flags come from the server.
                        PrefController.getAccount().setDefault_id((default_id+""));
                        PrefController.storageAccount(PrefController.getAccount());
                        getDistrict();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if(response!=null && response.getInt("errorCode") == 0){
                        Toast.makeText(context,"已取消关注！",Toast.LENGTH_SHORT).show();
                        getDistrict();
                    }else{
                        Toast.makeText(context,"取消关注失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing errorCode or a JSON error also counts as a failed unfollow.
                    Toast.makeText(context,"取消关注失败！",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if(response!=null && response.getInt("errorCode") == 0){
                        getDistrict();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    if(response!=null && response.getInt("errorCode") == 0){
                        MyDistrictModel model = new Gson().fromJson(response.toString(),MyDistrictModel.class);
                        // When communities is null, the cached list is left untouched.
                        if(model.getCommunities() != null){
                            // The cached list is cleared and refilled with one District per
                            // community, copying its id, name and default flag.
                            PrefController.getAccount().getDistricts().clear();
                            for (int i = 0; i < model.getCommunities().size(); i++) {
                                // District is an inner class, so a throwaway LoginUserModel serves
                                // as its enclosing instance.
                                LoginUserModel.District d = (new LoginUserModel()).new District();
                                d.district_id = model.getCommunities().get(i).community_id;
                                d.district_name = model.getCommunities().get(i).name;
                                d.isDefault = model.getCommunities().get(i).isDefault;
                                // If several communities are flagged as default, the last one in
                                // the list is the one stored.
                                if(d.isDefault) {
                                    PrefController.getAccount().setDefault_id(d.district_id + "");
                                    PrefController.getAccount().setDefault_name(d.district_name);
                                }
                                PrefController.getAccount().getDistricts().add(d);
                            }
                            PrefController.storageAccount(PrefController.getAccount());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        ((MyDistrictActivity)context).upDateData(0);
    }

}
