/*
 * Creates or edits one address. When started with a serialized "address" extra, it prefills the
 * name, phone and address fields and enables the right-hand delete action; without one it is a
 * blank form and that action is hidden. Saving checks the phone, then posts the fields with the
 * account's customer and community ids. Deleting posts only the customer id and address_id. Both
 * requests use this activity as callback and are told apart by the number passed to
 * BaseJsonHttpResponse (0 save, 1 delete), which resCallBack switches on; a success toast also
 * closes the screen.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.order.MyAddressModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringHelper;
import com.lz.keji.selfbd.support.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址
 */
public class MsgDetailActivity extends BaseActivity {

	private EditText etName;
	private EditText etPhone;
	private EditText etDetailAddr;
	private Button btnSave;

	/**
	 * Address being edited, or null in add mode; read once in onCreate, and it decides whether
	 * address_id is sent on save.
	 */
	private MyAddressModel.Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		initActionBar(R.drawable.xt_ico44, true, R.drawable.xt_ico31a, true, 0, false, R.string.msg_detail);
		// Read before init() runs, because init() uses it to prefill the fields.
		address = (MyAddressModel.Address) getIntent().getSerializableExtra("address");
		if (address == null) {
			actionRight.setVisibility(View.INVISIBLE);
		} else {
			// The delete click is only wired here when an address exists, so the actionRight case
			// can read address.address_id.
			actionRight.setOnClickListener(this);
		}
		init();
	}

	private void init() {
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etDetailAddr = (EditText) findViewById(R.id.etDetailAddr);

		etName.setOnKeyListener(onKeyListener);
		etPhone.setOnKeyListener(onKeyListener);
		etDetailAddr.setOnKeyListener(onKeyListener);

		btnSave = (Button) findViewById(R.id.btnSave);
		if (address != null) {
			etName.setText(address.name);
			etPhone.setText(address.phone);
			etDetailAddr.setText(address.address);
		}
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btnSave:
			// An invalid phone stops the save with a toast; name and address are sent even when
			// empty.
			if (!StringHelper.getInstance().isPhoneNumber(etPhone.getText().toString(), true)) {
				Toast.makeText(this, "请正确填写手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.put("customer_id", PrefController.getAccount().getCustomer_id());
				params.put("community_id", PrefController.getAccount().getDefault_id());
				// address_id is only sent when editing an existing address; in add mode the
				// request carries no id.
				if (address != null) {
					params.put("address_id", address.address_id);
				}
				params.put("name", etName.getText().toString());
				params.put("phone", etPhone.getText().toString());
				params.put("address", etDetailAddr.getText().toString());
				HttpReqClient.post("http://api.example/release/api/front/address/new", params, new BaseJsonHttpResponse(this, 0, this, false));
			}
			break;

		case R.id.actionRight:
			RequestParams params2 = new RequestParams();
			params2.put("customer_id", PrefController.getAccount().getCustomer_id());
			params2.put("address_id", address.address_id);
			HttpReqClient.post("http://api.example/release/api/front/address/delete", params2, new BaseJsonHttpResponse(this, 1, this, false));
			break;

		default:
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		switch (type) {
		case 0:
			// A null response is ignored without any toast, and a JSONException (for example a
			// missing errorCode) only prints a stack trace, leaving the screen open.
			if (null != response) {
				try {
					if (response.getInt("errorCode") == 0) {
						Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			break;

		case 1:
			if (null != response) {
				try {
					if (response.getInt("errorCode") == 0) {
						Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, "删除失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
}
