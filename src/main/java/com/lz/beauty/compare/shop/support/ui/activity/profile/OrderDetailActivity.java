/*
 * Shows one order's details, images and reply thread, and lets the user call listed phone numbers,
 * close the order, or post a reply with attached pictures. The details are fetched on create, on
 * pull-to-refresh and after a successful reply. Each request carries a tag (0 detail, 1 close, 2
 * reply), and resCallBack chooses its branch by that tag. The list of picked image files is shared
 * by the activity-result handler, the picture grid adapter and the reply upload.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.found.WriteCommentsAdapter;
import com.lz.beauty.compare.shop.support.adapter.profile.OrderDetailAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.profile.OrderDetailModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ActionSheet;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	private ListView lvOrderDetail;
	private RefreshableView refreshableView;
	private List<OrderDetailModel.Reply> list;
	private OrderDetailModel model;
	private OrderDetailAdapter adapter;
	private TextView tvTime;
	private TextView tvOrderNum;
	private TextView tvAreaName;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvStatus;
	private Button btnDo;
	private Button btnReply;
	private ImageView ivAddPic;
	private int type;
	private String orderId;
	/**
	 * True only while a pull-to-refresh request is pending, so the tag 0 response knows it must
	 * stop the refresh animation.
	 */
	private boolean onRefresh = false;
	private Handler handler = new Handler();
	/**
	 * Image files picked for the next reply; their order gives the upload keys image1, image2 and
	 * so on.
	 */
	private List<File> paths;
	private WriteCommentsAdapter picAdapter;
	private GridView gvPics;
	private LinearLayout llAddPic;
	private EditText etReply;
	/**
	 * Screen width in pixels, used to size the header images.
	 */
	private float Width;
	private LinearLayout llReply;
	private LinearLayout llImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		type = getIntent().getIntExtra("type", 0);
		orderId = getIntent().getStringExtra("orderId");
		initActionBar(R.drawable.xt_ico44, true, R.drawable.xt_ico22b, true, 0,
				false, type == 0 ? R.string.baoxiu_detail : type == 1 ? R.string.zixun_detail : R.string.tousu_detail);
		actionRight.setOnClickListener(this);
		init();
		getResponse();
	}

	private void init() {
		paths = new ArrayList<File>();
		llAddPic = (LinearLayout) findViewById(R.id.llAddPic);
		gvPics = (GridView) findViewById(R.id.gvPics);
		picAdapter = new WriteCommentsAdapter(this, paths, 3);
		gvPics.setAdapter(picAdapter);
		refreshableView = (RefreshableView) findViewById(R.id.rvRefresh);
		refreshableView
				.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						onRefresh = true;
						// Posting to the handler runs the request later on the main thread instead
						// of inside the refresh callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								getResponse();
							}
						});
					}
				});
		llReply = (LinearLayout) findViewById(R.id.llReply);
		lvOrderDetail = (ListView) findViewById(R.id.lvOrderDetail);
		View header = LayoutInflater.from(this).inflate(
				R.layout.header_order_detail, null);
		tvTime = (TextView) header.findViewById(R.id.tvTime);
		tvOrderNum = (TextView) header.findViewById(R.id.tvOrderNum);
		tvAreaName = (TextView) header.findViewById(R.id.tvAreaName);
		tvTitle = (TextView) header.findViewById(R.id.tvTitle);
		tvContent = (TextView) header.findViewById(R.id.tvContent);
		llImages = (LinearLayout) header.findViewById(R.id.llImages);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		btnDo = (Button) findViewById(R.id.btnDelete);
		ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
		etReply = (EditText) findViewById(R.id.etReply);
		btnReply = (Button) findViewById(R.id.btnReply);
		// Adding the header before setAdapter keeps it working on older Android versions, where
		// headers can't be added after an adapter is set.
		lvOrderDetail.addHeaderView(header);
		list = new ArrayList<OrderDetailModel.Reply>();
		adapter = new OrderDetailAdapter(this, list);
		lvOrderDetail.setAdapter(adapter);
		btnDo.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		btnReply.setOnClickListener(this);
	}

	private void getResponse() {
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		params.put("type", type);
		params.put("order_id", orderId);
		HttpReqClient.post("https://shop.example/release/api/front/order/detail", params,
				new BaseJsonHttpResponse(this, 0, this,
						false));
	}

	@Override
	public void refreshList(File path) {
		// Appends without notifying picAdapter; the grid updates only on a later
		// notifyDataSetChanged.
		paths.add(path);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request codes 0 and 1 are handled alike: with no returned data, the image saved as
			// img.jpg in DCIM is sent to cropping; otherwise the returned uri's file is appended
			// and the grid refreshed.
			if (requestCode == 0) {
				if (data == null) { // 没有返回数据时，裁剪相机保存的图片
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File path = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File tempFile = new File(path, "img.jpg");
						CropUtils.getInstance().cropPicture(false, this,
								Uri.fromFile(tempFile), false);
					}
				} else {
					Uri uri = data.getData();
					paths.add(new File(CropUtils.getInstance().getPath(this,
							uri)));
					picAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 1) {
				if (data == null) { // 没有返回数据时，裁剪相机保存的图片
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File path = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File tempFile = new File(path, "img.jpg");
						CropUtils.getInstance().cropPicture(false, this,
								Uri.fromFile(tempFile), false);
					}
				} else {
					Uri uri = data.getData();
					String thePath = CropUtils.getInstance().getPath(this, uri);
					paths.add(new File(thePath));
					picAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 2) {
				if (data != null) {
					picAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (requestCode == 2) {
				try {
					// On a cancelled crop the last path is dropped; the catch covers an empty
					// list, where get(-1) throws.
					paths.remove(paths.get(paths.size() - 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before any button handling.
		HideKeyboard(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionRight:
			// model stays null until the first successful detail response, so these actions do
			// nothing before that.
			if (model == null) {
				break;
			}
			ActionSheet.showPhoneNum(this, model.getPhones(), 0, -1);
			break;
		case R.id.btnDelete:
			if (model == null) {
				break;
			}
			RequestParams params = new RequestParams();
			params.put("customer_id", PrefController.getAccount().getCustomer_id());
			// The close request uses the order id from the fetched model, while the reply below
			// uses the orderId extra.
			params.put("order_id", model.getOrder_id());
			HttpReqClient.post("https://shop.example/release/api/front/order/close", params, new BaseJsonHttpResponse(this, 1, this, false));
			break;
		case R.id.ivAddPic:
			if (llAddPic.getVisibility() == View.VISIBLE) {
				llAddPic.setVisibility(View.GONE);
				paths.clear();
				picAdapter.notifyDataSetChanged();
			} else {
				llAddPic.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnReply:
			String rep = etReply.getText().toString();
			if (StringUtils.isEmpty(rep)) {
				Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams replyParams = new RequestParams();
			replyParams.put("customer_id", PrefController.getAccount().getCustomer_id());
			replyParams.put("order_id", orderId);
			replyParams.put("content", rep);
			// The counter advances inside the key expression before put runs, so a file that
			// throws FileNotFoundException leaves a gap: with files A, missing B, and C the keys
			// are image1 and image3.
			int i = 1;
			for (File path : paths) {
				try {
					replyParams.put("image" + (i++), path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			HttpReqClient.post("https://shop.example/release/api/front/order/reply", replyParams, new BaseJsonHttpResponse(this, 2, this, false));
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		switch (type) {
		case 0:
			// The refresh animation is stopped whether or not the response succeeds.
			if (onRefresh) {
				onRefresh = false;
				refreshableView.finishRefreshing();
			}
			try {
				if (response != null
						&& response.getInt("errorCode") == 0) {
					list.clear();
					Gson gson = new Gson();
					model = gson.fromJson(response.toString(),
							OrderDetailModel.class);
					tvTime.setText(model.getTime());
					tvOrderNum.setText(model.getOrder_id() + "");
					tvAreaName.setText(model.getCommunity_name());
					tvTitle.setText(model.getTitle());
					tvContent.setText(model.getContent());
					// Status 0 shows "待处理", 1 "处理中", and any other value "已关闭".
					tvStatus.setText(model.getStatus() == 0 ? "待处理" : model
							.getStatus() == 1 ? "处理中" : "已关闭");
					// Status 2 hides both the close button and the reply bar.
					if(model.getStatus() == 2){
						btnDo.setVisibility(View.GONE);
						llReply.setVisibility(View.GONE);
					}else{
						llReply.setVisibility(View.VISIBLE);
					}
					// Old image views are removed so that a refetch does not stack duplicates.
					llImages.removeAllViews();
					if (model.getImages() != null && model.getImages().size() != 0) { 
						llImages.setVisibility(View.VISIBLE);
						for (OrderDetailModel.Image image : model.getImages()) {
							ImageView iv = new ImageView(this);
							// Each image fills the screen width, and its height scales by the
							// width minus 80dp. For example, with Width 1080 and dip2px(80) giving
							// 240, a 600 by 400 image gets height 400 * 840 / 600 = 560.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									(int) Width,
									(int) (image.image_height
											* (Width - Utils.dip2px(80.0F)) / image.image_width));
							iv.setLayoutParams(params);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							ImageLoader.getInstance().displayImage(
									image.image, iv,
									Utils.getImageOptions(R.drawable.default300));
							llImages.addView(iv);
						}
					} else {
						llImages.setVisibility(View.GONE);
					}
					// The reply list is replaced, not appended, because it was cleared above.
					list.addAll(model.getReplyArr());
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				if(response != null && response.getInt("errorCode") == 0){
					Toast.makeText(OrderDetailActivity.this, "工单已关闭！", Toast.LENGTH_SHORT).show();
					// Finishing returns to the order list, whose onResume refetches and so
					// reflects the closed order.
					finish();
				}else{
					Toast.makeText(OrderDetailActivity.this, "关闭失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(OrderDetailActivity.this, "关闭失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			try {
				if(response != null && response.getInt("errorCode") == 0){
					// After a successful reply the input and attached pictures are reset, and the
					// details are refetched with tag 0 so the new reply appears.
					etReply.setText(null);
					paths.clear();
					picAdapter.notifyDataSetChanged();
					HideKeyboard(etReply);
					getResponse();
				}else{
					Toast.makeText(OrderDetailActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(OrderDetailActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
