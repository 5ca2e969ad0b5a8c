/*
 * Lists communities and lets the user follow one, unfollow one, or make a followed one the
 * default. Each action is a POST to the community API carrying the stored customer id. Each row's
 * buttons depend on two flags of its community, alreadySel and isDefault. A successful action
 * leads to a fresh request for the user's own communities. That reply rewrites the districts
 * stored in the account, resets the row flags to match, and redraws the list. Replies come back
 * through resCallBack, and the integer given to each BaseJsonHttpResponse matches the case that
 * handles it.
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
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import java.util.List;

import org.json.JSONObject;

public class SearchDistrictAdapter extends BaseAdapter implements ResponseCallBack {

	private Context context;
	private LayoutInflater inflater;
	private List<MyDistrictModel.Community> list;
	/**
	 * Holds the community id of the last row whose set-default button was pressed. Case 2 of
	 * resCallBack copies it into the account once the server accepts the change. It stays -1 until
	 * the first such press.
	 */
	private int default_id = -1;

	public SearchDistrictAdapter(Context context, List<MyDistrictModel.Community> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_district, null);
			holder = new ViewHolder();
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvSetDefault = (TextView) convertView.findViewById(R.id.tvSetDefault);
			holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyDistrictModel.Community community = list.get(position);
		// The optional views are reset before the branches below, because a recycled row may still
		// carry the visibility left by another community.
		holder.tvTag.setVisibility(View.GONE);
		holder.tvSetDefault.setVisibility(View.GONE);
		holder.tvCancel.setVisibility(View.VISIBLE);
		if (community.alreadySel) {
			// Drawing the default row also writes its id and name into the account and stores it,
			// so just displaying the list keeps the saved default in step with the flags. Setting
			// a null listener below clears any handler left over from a recycled row.
			if (community.isDefault) {
				PrefController.getAccount().setDefault_id(community.community_id + "");
				PrefController.getAccount().setDefault_name(community.name);
				PrefController.storageAccount(PrefController.getAccount());
				holder.tvTag.setBackgroundResource(R.drawable.moren);
				holder.tvTag.setText("默认部门");
				holder.tvSetDefault.setVisibility(View.GONE);
				holder.tvCancel.setVisibility(View.VISIBLE);
				holder.tvCancel.setText("默认部门");
				holder.tvCancel.setBackgroundResource(R.drawable.default_button);
				holder.tvCancel.setOnClickListener(null);
				holder.tvSetDefault.setEnabled(false);
			} else {
				holder.tvTag.setBackgroundResource(R.drawable.guanzhu);
				holder.tvTag.setText("关注部门");
				holder.tvSetDefault.setVisibility(View.VISIBLE);
				holder.tvCancel.setBackgroundResource(R.drawable.order_item_button_border);
				holder.tvCancel.setText("取消关注");
				holder.tvCancel.setVisibility(View.VISIBLE);
				holder.tvSetDefault.setEnabled(true);
				holder.tvSetDefault.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is saved before the request because case 2 reads only errorCode
						// from the reply and takes the id from this field.
						default_id = community.community_id;
						RequestParams params = new RequestParams();
						params.put("customer_id", PrefController.getAccount().getCustomer_id());
						params.put("community_id", community.community_id);
						HttpReqClient.post("http://api.example/release/api/front/community/chooseDefault", params, new BaseJsonHttpResponse(context, 2, SearchDistrictAdapter.this, false));
					}
				});
				holder.tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestParams params = new RequestParams();
						params.put("customer_id", PrefController.getAccount().getCustomer_id());
						params.put("community_id", community.community_id);
						HttpReqClient.post("http://api.example/release/api/front/community/cancel", params, new BaseJsonHttpResponse(context, 3, SearchDistrictAdapter.this, false));
					}
				});
			}
		} else {
			holder.tvSetDefault.setVisibility(View.GONE);
			holder.tvCancel.setBackgroundResource(R.drawable.order_item_button_border);
			holder.tvCancel.setVisibility(View.VISIBLE);
			holder.tvCancel.setText("关注");
			holder.tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					params.put("customer_id", PrefController.getAccount().getCustomer_id());
					params.put("community_id", community.community_id);
					HttpReqClient.post("http://api.example/release/api/front/community/attention", params, new BaseJsonHttpResponse(context, 0, SearchDistrictAdapter.this, false));
				}
			});
		}
		holder.tvTitle.setText(community.name);
		holder.tvLocation.setText(community.location);
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTag;
		private TextView tvTitle;
		private TextView tvSetDefault;
		private TextView tvCancel;
		private TextView tvLocation;
	}

	// flag = 0: 关注部门
	// flag = 1: 我的部门
	// flag = 2：修改默认部门
	// flag = 3：取消关注
	private void getDistrict() {
		// Asks for the user's own communities under case 1. Cases 2 and 3 call this after a
		// successful change so the rows follow the server's state.
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		HttpReqClient.post("http://api.example/release/api/front/community/mine", params, new BaseJsonHttpResponse(context, 1, this, false));
	}

	@Override
	public void resCallBack(int flag, JSONObject response) {
		switch (flag) {
		case 0:
			try {
				// getInt throws when errorCode is absent, and the catch below swallows it. A
				// malformed reply and a non-zero code both leave everything unchanged.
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
					// A missing list leaves both the stored districts and the row flags unchanged; an
					// empty one clears them.
					if (data.getCommunities() != null) {
						PrefController.getAccount().getDistricts().clear();
						// All rows are marked unfollowed first, so communities the server no
						// longer lists lose their buttons and label on the next draw.
						for (MyDistrictModel.Community c : list) {
							c.alreadySel = false;
							c.isDefault = false;
						}
						for (int i = 0; i < data.getCommunities().size(); i++) {
							LoginUserModel user = new LoginUserModel();
							LoginUserModel.District mDistrict = user.new District();
							mDistrict.district_id = data.getCommunities().get(i).community_id;
							mDistrict.district_name = data.getCommunities().get(i).name;
							mDistrict.isDefault = data.getCommunities().get(i).isDefault;
							if (mDistrict.isDefault) {
								PrefController.getAccount().setDefault_id(mDistrict.district_id + "");
								PrefController.getAccount().setDefault_name(mDistrict.district_name);
							}
							PrefController.getAccount().getDistricts().add(mDistrict);

							// Rows are matched by community id, and the first match ends the
							// search. For example, with rows 5, 7 and 9 and a reply listing only 7
							// as default, rows 5 and 9 end up unfollowed and row 7 shows as
							// default. The account's default id becomes "7". Districts in the
							// reply that have no row are still stored.
							for (MyDistrictModel.Community c : list) {
								if (c.community_id == mDistrict.district_id) {
									c.alreadySel = true;
									c.isDefault = mDistrict.isDefault;
									break;
								}
							}
						}
						PrefController.storageAccount(PrefController.getAccount());
					}
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if (response != null && response.getInt("errorCode") == 0) {
					// The id comes from the field set at click time. The default name is left to
					// the refresh that follows, which sets it when the reply marks a default.
					PrefController.getAccount().setDefault_id(default_id + "");
					PrefController.storageAccount(PrefController.getAccount());
					getDistrict();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				if (response != null && response.getInt("errorCode") == 0) {
					Toast.makeText(context, "已取消关注！", Toast.LENGTH_SHORT).show();
					getDistrict();
				} else {

					Toast.makeText(context, "取消关注失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A reply that cannot be read also counts as a failure and shows the same message.
				Toast.makeText(context, "取消关注失败！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// This runs for every flag, on success or failure, so the rows are redrawn from the
		// current flags after each reply.
		notifyDataSetChanged();
	}

}
