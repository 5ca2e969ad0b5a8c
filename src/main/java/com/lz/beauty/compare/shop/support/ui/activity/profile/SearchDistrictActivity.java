/*
 * Lists communities found on the server and marks those already among the account's stored
 * districts. A search runs once on start when a districtId extra is given, matched by
 * community_id, and again on each button press by community_name. Every reply arrives in
 * resCallBack, which parses it with Gson, flags the matching entries and rebuilds the list
 * adapter.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.profile.SearchDistrictAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.profile.MyDistrictModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchDistrictActivity extends BaseActivity {
	private EditText etSearch;
	private Button btnSearch;
	private ListView llMyDistrict;
	/**
	 * Backing list handed to the adapter; cleared and refilled on each successful reply.
	 */
	private List<MyDistrictModel.Community> list;
	private SearchDistrictAdapter adapter;
	private String districtId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_district);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false,
				R.string.my_distric);
		districtId = getIntent().getStringExtra("districtId");
		init();
		// Without the extra, the list stays empty until the user searches.
		if (!StringUtils.isEmpty(districtId)) {
			RequestParams params = new RequestParams();
			params.put("community_id", districtId);
			HttpReqClient.post("http://api.shop.example/release/api/front/community/search", params,
					new BaseJsonHttpResponse(this, 1, this, false));
		}
	}

	private void init() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		llMyDistrict = (ListView) findViewById(R.id.llMyDistrict);
		list = new ArrayList<MyDistrictModel.Community>();
		btnSearch.setOnClickListener(this);
	}

	private void search() {
		String search = etSearch.getText().toString();
		// Empty input shows a toast and sends nothing.
		if (StringUtils.isEmpty(search)) {
			Toast.makeText(this, "请输入部门负责人电话", Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("community_name", search);
			HttpReqClient.post("http://api.shop.example/release/api/front/community/search", params,
					new BaseJsonHttpResponse(this, 1, this, false));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles only these two ids and does not call super.onClick.
		switch (v.getId()) {
		case R.id.actionLeft:
			this.finish();
			break;
		case R.id.btnSearch:
			search();
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		// The type argument is ignored, since both requests use type 1. A null reply, a non-zero
		// errorCode or a parse failure leaves the current list untouched, because the list is
		// cleared only after parsing.
		try {
			if (response != null && response.getInt("errorCode") == 0) {
				MyDistrictModel model = new Gson().fromJson(response
						.toString(), MyDistrictModel.class);
				list.clear();
				// Each returned community is compared with every stored district; the first
				// district with an equal id marks it already selected and copies its default flag,
				// then the inner loop stops.
				if (PrefController.getAccount().getDistricts() != null
						&& PrefController.getAccount().getDistricts().size() > 0) {
					for (MyDistrictModel.Community data : model.getCommunities()) {
						for (LoginUserModel.District dis : PrefController.getAccount()
								.getDistricts())
							if (data.community_id == dis.district_id) {
								data.alreadySel = true;
								data.isDefault = dis.isDefault;
								break;
							}
					}
				}
				list.addAll(model.getCommunities());
				// The back action becomes visible once results are shown, and clicking it finishes
				// the screen.
				actionLeft.setVisibility(View.VISIBLE);
				// A fresh adapter is set on each reply rather than notifying the old one.
				adapter = new SearchDistrictAdapter(this, list);
				llMyDistrict.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
