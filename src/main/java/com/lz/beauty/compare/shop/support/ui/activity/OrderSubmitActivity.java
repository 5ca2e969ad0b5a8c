/*
 * Builds and posts a ticket whose kind comes from the int "type" extra: 0 and 1 choose the first
 * two titles, any other value the third, and the same number is sent as the type field. Contact
 * details are not typed here. They are shown from the address stored in PrefController and
 * reloaded on each onResume, so a change made on the address list screen appears on return.
 * Pictures collect in paths from camera, gallery and crop results. On send, the required fields
 * are checked in order and the files are attached as numbered image params.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.found.WriteCommentsAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.keji.selfbd.support.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 报修，咨询，投诉
 */
public class OrderSubmitActivity extends BaseActivity {

	private int type;

	private LinearLayout llChooseAddress;
	private LinearLayout llHasLocation;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvLocation;
	private TextView tvAreaName;
	private EditText etTitle;
	private EditText etDesc;
	private GridView gvPics;
	private Button btnSend;

	private WriteCommentsAdapter adapter;
	/**
	 * Files to upload, shared with the adapter; their order sets the image1, image2, and later
	 * param names.
	 */
	private List<File> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);
		type = getIntent().getIntExtra("type", 0);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, type == 0 ? R.string.baoxiu : type == 1 ? R.string.zixun : R.string.tousu);
		init();
	}

	private void init() {
		llChooseAddress = (LinearLayout) findViewById(R.id.llChooseAddress);
		llHasLocation = (LinearLayout) findViewById(R.id.llHasLocation);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvAreaName = (TextView) findViewById(R.id.tvAreaName);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etDesc = (EditText) findViewById(R.id.etDesc);
		gvPics = (GridView) findViewById(R.id.gvPics);
		btnSend = (Button) findViewById(R.id.btnSend);

		tvAreaName.setText(PrefController.getAccount().getDefault_name());
		paths = new ArrayList<>();
		adapter = new WriteCommentsAdapter(this, paths, 3);
		gvPics.setAdapter(adapter);

		llChooseAddress.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rerun on every resume, so an address picked or cleared while away is reflected; with
		// none stored, the contact block is hidden.
		if (PrefController.getAddress() != null) {
			llHasLocation.setVisibility(View.VISIBLE);
			tvName.setText(PrefController.getAddress().name);
			tvPhone.setText(PrefController.getAddress().phone);
			tvLocation.setText(PrefController.getAddress().address);
		} else {
			llHasLocation.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshList(File path) {
		// Appends without notifying the adapter. A successful requestCode 2 result triggers the
		// refresh, and a cancelled one removes this last entry again.
		paths.add(path);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results end here; only requestCode 2 undoes anything, and on an empty list
		// get(-1) throws and is caught.
		if (resultCode != RESULT_OK) {
			if(requestCode == 2){
				try {
					paths.remove(paths.get((paths.size() - 1)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}

		if (requestCode == 0) {

			// With no returned data, the DCIM/img.jpg file is sent to cropping rather than added;
			// if external storage is not mounted, nothing is added.
			if (data == null) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, "img.jpg");
					CropUtils.getInstance().cropPicture(false, this, Uri.fromFile(tempFile), false);
				}
			} else {
				// Otherwise the returned URI is resolved to a file path and added at once,
				// skipping cropping.
				Uri uri = data.getData();
				paths.add(new File(CropUtils.getInstance().getPath(this, uri)));
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == 1) {

			// Handled exactly like requestCode 0.
			if (data == null) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, "img.jpg");
					CropUtils.getInstance().cropPicture(false, this, Uri.fromFile(tempFile), false);
				}
			} else {
				Uri uri = data.getData();
				paths.add(new File(CropUtils.getInstance().getPath(this, uri)));
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == 2 && data != null) {
			// A crop result adds nothing here; it only refreshes the adapter so that entries
			// appended through refreshList appear.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.llChooseAddress:
			// The chosen address is not read from this result; onResume reloads it from
			// PrefController instead.
			startActivityForResult(new Intent(this, MyAddressActivity.class), 1010);
			break;

		case R.id.btnSend:
			String name = tvName.getText().toString();
			String phone = tvPhone.getText().toString();
			String location = tvLocation.getText().toString();
			String title = etTitle.getText().toString();
			String desc = etDesc.getText().toString();
			// Checks run in this order and stop at the first empty field; the three contact checks
			// share one message.
			if (StringUtils.isEmpty(name)) {
				Toast.makeText(this, "请填写地址信息！", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(phone)) {
				Toast.makeText(this, "请填写地址信息！", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(location)) {
				Toast.makeText(this, "请填写地址信息！", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(title)) {
				Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(desc)) {
				Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.put("customer_id", PrefController.getAccount().getCustomer_id());
				params.put("community_id", PrefController.getAccount().getDefault_id());
				params.put("contact_name", name);
				params.put("contact_phone", phone);
				params.put("contact_address", location);
				params.put("type", type);
				params.put("title", title);
				params.put("description", desc);
				// Numbering starts at 1, so two files become image1 and image2. A file that throws
				// FileNotFoundException is skipped but still uses up its number.
				int i = 1;
				for (File file : paths) {
					try {
						params.put("image" + i, file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					i++;
				}

				HttpReqClient.post("https://api.example/release/api/front/order/submit", params, new BaseJsonHttpResponse(this, 0, this, false));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		try {
			// A null response, a non-zero errorCode or any exception (such as a missing errorCode)
			// all show the failure toast and keep the form open for another try.
			if (response != null && response.getInt("errorCode") == 0) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}
}
