/*
 * Lists the current account's orders of one kind in a swipe-to-delete list and opens the detail
 * screen for a tapped row. The "type" extra picks the title and is sent with the list request.
 * onResume posts that request each time the screen comes to the front, and resCallBack replaces
 * the list with the parsed orders. A swipe-delete stores the row position and shows an action
 * sheet; choosing button 0 removes the row locally, and no request is sent for it.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.profile.OrderAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.profile.OrderModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ActionSheet;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.DelSlideListView;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ListViewonSingleTapUpListenner;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.OnDeleteListioner;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements
		OnDeleteListioner, ListViewonSingleTapUpListenner,
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	private DelSlideListView lvOrder;
	private List<OrderModel.Order> list;
	private OrderAdapter adapter;
	/**
	 * Kind of order shown: 0 picks the baoxiu title, 1 zixun, any other value tousu; it is also
	 * posted to the server and forwarded to the detail screen.
	 */
	private int type;
	/**
	 * Holds the position given to onDelete until the action sheet reports which button was chosen.
	 */
	private int delID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		type = getIntent().getIntExtra("type", 0);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, type == 0 ? R.string.baoxiu : type == 1 ? R.string.zixun : R.string.tousu);
		init();
	}

	private void init() {
		lvOrder = (DelSlideListView) findViewById(R.id.lvOrder);
		list = new ArrayList<OrderModel.Order>();
		adapter = new OrderAdapter(this, list);
		lvOrder.setAdapter(adapter);
		lvOrder.setDeleteListioner(this);
		lvOrder.setSingleTapUpListenner(this);
		adapter.setOnDeleteListioner(this);
		// Stops the parent from taking touch events, so horizontal swipes reach the delete list.
		lvOrder.getParent().requestDisallowInterceptTouchEvent(true);
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into list; no header views are added
				// to this list, so positions and indices match.
				startActivity(new Intent(OrderActivity.this, OrderDetailActivity.class)
				.putExtra("type", type)
				.putExtra("orderId", list.get(position).orderId));
			}
			
		});
	}

	private void getResponse() {
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		params.put("type", type);
		params.put("community_id", PrefController.getAccount().getDefault_id());
		// Tag 0 and this activity as callback; the parsed JSON comes back through resCallBack.
		HttpReqClient.post("https://shop.example/release/api/front/order/list", params,
				new BaseJsonHttpResponse(this, 0, this,
						false));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume means the list is current after returning from the detail
		// screen, for example after an order was closed there.
		getResponse();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onSingleTapUp() {

	}

	@Override
	public boolean isCandelete(int position) {
		// Every row may be swiped for deletion.
		return true;
	}

	@Override
	public void onDelete(int ID) {
		delID = ID;
		ActionSheet.showSheet(this, this, this);
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:
			// 删除方法
			list.remove(delID);
			lvOrder.deleteItem();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		try {
			if (response != null && response.getInt("errorCode") == 0) {
				Gson gson = new Gson();
				OrderModel model = gson.fromJson(response.toString(),
						OrderModel.class);
				// Clearing and then adding replaces the whole list; on a nonzero errorCode or a
				// parse exception the old rows stay as they were.
				list.clear();
				list.addAll(model.getOrderArr());
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
