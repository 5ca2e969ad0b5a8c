/*
 * Shows the districts saved in the stored account as rows in a dialog and makes a tapped one the
 * user's default. A tap closes the dialog and posts the choice. On success, resCallBack asks for
 * the user's communities again and rebuilds the saved districts from the reply. It then stores the
 * account, tells the owner through AdapterCallBack, and redraws.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.AdapterCallBack;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.profile.MyDistrictModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;

import org.json.JSONObject;

public class SelectDistrictAdapter extends BaseAdapter implements ResponseCallBack {
	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;
	private AdapterCallBack callBack;

	public SelectDistrictAdapter(Context c, Dialog dialog, AdapterCallBack callBack) {
		context = c;
		inflater = LayoutInflater.from(c);
		this.dialog = dialog;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// The adapter keeps no list of its own. The count and the rows are read from the account
		// on each call, so any change to the stored districts needs notifyDataSetChanged before it
		// shows.
		return PrefController.getAccount().getDistricts().size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder();
			v = inflater.inflate(R.layout.item_change_district, null);
			vh.tvDistrictName = (TextView) v.findViewById(R.id.tvDistrictName);
			vh.ivSel = (CircleImageView) v.findViewById(R.id.ivSel);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		final LoginUserModel.District district = PrefController.getAccount().getDistricts().get(pos);
		vh.tvDistrictName.setText(district.district_name);
		// The filled icon marks the current default, and the plain one marks every other district.
		if (district.isDefault) {
			vh.ivSel.setImageResource(R.drawable.xt_ico33a);
		} else {
			vh.ivSel.setImageResource(R.drawable.xt_ico33);
		}
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is closed first, so the reply is handled after it is gone and only
				// the account and the owner's callback see the result.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				RequestParams params = new RequestParams();
				params.put("customer_id", PrefController.getAccount().getCustomer_id());
				// district is the final value captured for this position, so a recycled row gets a
				// new listener bound to its new district each time it is drawn.
				params.put("community_id", district.district_id);
				
				HttpReqClient.post("http://api.example/release/api/front/community/chooseDefault", params, new BaseJsonHttpResponse(context, 0, SelectDistrictAdapter.this, false));
			}
		});
		return v;
	}

	private class ViewHolder {
		private TextView tvDistrictName;
		private CircleImageView ivSel;
	}

	// flag = 0: 修改默认部门
	// flag = 1: 我的部门
	@Override
	public void resCallBack(int flag, JSONObject response) {
		switch (flag) {
		case 0:
			try {
				// A failed or unreadable reply only prints the stack trace, and the saved
				// districts and default stay as they were.
				if (response != null && response.getInt("errorCode") == 0) {
					RequestParams params = new RequestParams();
					params.put("customer_id", PrefController.getAccount().getCustomer_id());
					HttpReqClient.post("http://api.example/release/api/front/community/mine", params, new BaseJsonHttpResponse(context, 1, this, false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				if (response != null && response.getInt("errorCode") == 0) {
					Gson gson = new Gson();
					MyDistrictModel data = gson.fromJson(response.toString(), MyDistrictModel.class);
					// An empty or missing list keeps the saved districts, so a refresh cannot
					// leave the dialog with no rows. If no entry is marked default, the previously
					// stored default id and name remain.
					if (data.getCommunities() != null && data.getCommunities().size() > 0) {
						PrefController.getAccount().getDistricts().clear();

						for (int i = 0; i < data.getCommunities().size(); i++) {
							LoginUserModel user = new LoginUserModel();
							LoginUserModel.District d = user.new District();
							d.district_id = data.getCommunities().get(i).community_id;
							d.district_name = data.getCommunities().get(i).name;
							d.isDefault = data.getCommunities().get(i).isDefault;
							if (d.isDefault) {
								PrefController.getAccount().setDefault_id(d.district_id + "");
								PrefController.getAccount().setDefault_name(d.district_name);
							}
							PrefController.getAccount().getDistricts().add(d);
						}
						PrefController.storageAccount(PrefController.getAccount());
						// The owner is notified with null, so it receives no data and has to read
						// the account itself.
						callBack.adapterCallBack(null);
						notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}
}
