/*
 * Lists the user's saved addresses and lets one be picked and handed back to the caller. The list
 * is fetched on every onResume, so it refreshes after returning from the add screen opened by the
 * header row. resCallBack replaces the shared list in place and preselects the first default
 * address. upDateData changes the selection by index, and the back action returns the selection as
 * the "address" extra with RESULT_OK, or simply finishes if none is set.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.MyAddressAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.order.MyAddressModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的地址
 */
public class MyAddressActivity extends BaseActivity {

	private LinearLayout llAddAddress;
	private View headerView;
	private ListView lvMyAddress;
	private MyAddressAdapter adapter;
	/**
	 * Same list instance given to the adapter, so it is cleared and refilled in place, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<MyAddressModel.Address> list;

	private MyAddressModel addressModel;
	/**
	 * Address returned to the caller; null means back finishes without a result.
	 */
	private MyAddressModel.Address myAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.msg_detail);
		init();
	}

	private void init() {
		lvMyAddress = (ListView) findViewById(R.id.lvMyAddress);
		headerView = LayoutInflater.from(this).inflate(R.layout.my_address_header, null);
		llAddAddress = (LinearLayout) headerView.findViewById(R.id.llAddAddress);
		llAddAddress.setOnClickListener(this);
		list = new ArrayList<>();
		adapter = new MyAddressAdapter(this, list);
		// The header is added before setAdapter, which older ListView versions require.
		lvMyAddress.addHeaderView(headerView);
		lvMyAddress.setAdapter(adapter);
	}

	private void getResponse() {
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		params.put("community_id", PrefController.getAccount().getDefault_id());
		HttpReqClient.post("http://api.example/release/api/front/address/list", params, new BaseJsonHttpResponse(this, 0, this, true));
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Any result other than RESULT_OK closes this screen instead of refreshing the list.
		if (arg1 == RESULT_OK) {
			getResponse();
		} else {
			finish();
		}
	}

	@Override
	public void upDateData(Object obj) {
		myAddress = list.get((Integer) obj);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getResponse();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llAddAddress:
			startActivity(new Intent(this, MsgDetailActivity.class));
			break;
			
		case R.id.actionLeft:
			if (myAddress == null) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("address", myAddress);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		try {
			if (response != null && response.getInt("errorCode") == 0) {
				addressModel = new Gson().fromJson(response.toString(), MyAddressModel.class);
				// An empty or missing array also clears the stored address in PrefController, so
				// OrderSubmitActivity, which reads it in onResume, stops showing it.
				if (addressModel.getAddressArr() == null || addressModel.getAddressArr().size() == 0) {
					PrefController.clearAddress();
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					list.clear();
					list.addAll(addressModel.getAddressArr());
					adapter.notifyDataSetChanged();
					// Picks the first address flagged isDefault; if none is flagged, the previous
					// myAddress is kept.
					for (MyAddressModel.Address address : list) {
						if (address.isDefault) {
							myAddress = address;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
