/*
 * Shows the list of notification categories. onCreate binds NotificationAdapter to an empty list
 * and requests the categories once, and resCallBack appends whatever arrives. Tapping a row stores
 * 0 in the "notification" preferences under that row's tag and opens NotificationListActivity for
 * the same type id. onResume redraws the rows each time the screen returns.
 */
package com.lz.beauty.compare.shop.support.ui.activity.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.adapter.notification.NotificationAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.notification.NotificationModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通知列表页面
 * 
 */
public class NotificationActivity extends BaseActivity {

	private ListView lvNotification;

	private NotificationAdapter adapter;

	/**
	 * Shared by reference with the adapter, so rows change only when this list is mutated and
	 * notifyDataSetChanged is called.
	 */
	private List<NotificationModel.MyNotification> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.notification);
		init();
		getResponse();
	}

	private void init() {
		lvNotification = (ListView) findViewById(R.id.lvNotification);
		list = new ArrayList<NotificationModel.MyNotification>();
		adapter = new NotificationAdapter(this, list);
		lvNotification.setAdapter(adapter);
		lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences pre_noti = PrefController.sharedPref("notification");
				SharedPreferences.Editor edit = pre_noti.edit();
				// The row's tvItemName tag holds its category id. Its string form is the
				// preference key, and the next line casts the same tag to Integer, so it must be
				// an Integer.
				edit.putInt(view.findViewById(R.id.tvItemName).getTag().toString(), 0).commit();
				startActivity(new Intent(NotificationActivity.this, NotificationListActivity.class).putExtra(
						"notice_type_id", ((Integer) view.findViewById(R.id.tvItemName).getTag()).intValue()));
			}
		});
	}

	/**
	 * A single GET with no parameters. The true flag is the argument NotificationListActivity
	 * passes as showDialog, and the reply is handled in resCallBack.
	 */
	private void getResponse() {
		HttpReqClient.get("http://shop.example/release/api/front/notices/types", new BaseJsonHttpResponse(this, 0,
				this, true));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Redraws the existing rows without refetching, for example after returning from a
			// tapped category. An exception here is only logged.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		if (response != null) {
			NotificationModel model = new Gson().fromJson(response.toString(), NotificationModel.class);
			// A null response or a missing or empty addObj leaves the list as it is. Otherwise
			// items are appended without clearing, since only onCreate makes a request.
			if (model.getAddObj() == null || model.getAddObj().size() == 0) {
				// 空数据
			} else {
				list.addAll(model.getAddObj());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
