/*
 * Signs up a new account from the username and password fields, then logs straight in with the
 * same credentials and stores the resulting profile. A click on the submit button checks that both
 * fields are filled and the agreement box is ticked, then posts a register request tagged 0.
 * resCallBack receives that reply and, on errorCode 0, posts a login request tagged 1. The login
 * reply fills userInfo, which is saved through PrefController before the activity returns
 * RESULT_OK and finishes. The agreement link opens UserAgreementActivity.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity {

	private EditText etAccount;
	private EditText etPassword;
	private Button btnLogin;
	private CheckBox cbCheck;
	private TextView tvUserAgreement;
	/**
	 * Created only when the register reply succeeds and filled in by the login reply, so the
	 * type-1 branch depends on the type-0 branch having run first.
	 */
	private LoginUserModel userInfo;

	/**
	 * Starts true, and the change listener keeps it in step with the checkbox so onClick can
	 * refuse sign-up once the box is unticked.
	 */
	private boolean isCheck = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false,
				R.string.register);

		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		cbCheck = (CheckBox) findViewById(R.id.cbCheck);
		tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);

		// 文字加下划线
		tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvUserAgreement.getPaint().setAntiAlias(true);

		// Both clicks are handled by this activity's onClick, which runs BaseActivity's handler
		// first through super.
		btnLogin.setOnClickListener(this);
		tvUserAgreement.setOnClickListener(this);

		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isCheck = isChecked;
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnLogin:
			String account = etAccount.getText().toString();
			String password = etPassword.getText().toString();
			// The checks stop at the first failure: an empty username, then an empty password,
			// then an unticked agreement. Each shows its own toast and leaves without sending a
			// request.
			if (StringUtils.isEmpty(account)) {
				Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(password)) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!isCheck) {
				Toast.makeText(this, "请同意服务协议", Toast.LENGTH_SHORT).show();
				break;
			}
			RequestParams params = new RequestParams();
			params.put("user_name", account);
			params.put("password", password);
			// Tag 0 routes the reply to the registration branch of resCallBack.
			HttpReqClient.post("https://api.example/release/api/front/register", params,
					new BaseJsonHttpResponse(this, 0, this, false));
			break;
		case R.id.tvUserAgreement:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		switch (type) {
		case 0:
			try {
				// A null response falls to the else branch, where getString on null throws and the
				// catch shows the generic failure toast.
				if (response != null
						&& response.getInt("errorCode") == 0) {
					Toast.makeText(this, "注册成功！正在自动登录...", Toast.LENGTH_SHORT)
							.show();
					// The credentials are read from the fields again when the reply arrives, so
					// any edits made while the request was in flight are what the login uses.
					String account = etAccount.getText().toString();
					String password = etPassword.getText().toString();
					if (StringUtils.isEmpty(account)) {
						Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
						break;
					}
					if (StringUtils.isEmpty(password)) {
						Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
						break;
					}
					userInfo = new LoginUserModel();
					RequestParams params = new RequestParams();
					params.put("user_name", account);
					params.put("password", password);
					// Unlike registration, the login request also sends the push channel id and a
					// fixed device type.
					params.put("channel_id",
							BeautyApplication.getPushChannelId());
					params.put("device_type", "Android");
					// Tag 1 routes the login reply to the second branch below.
					HttpReqClient.post("https://api.example/release/api/front/user_login", params,
							new BaseJsonHttpResponse(this, 1, this, false));
				} else {
					if (!StringUtils.isEmpty(response
							.getString("message"))) {
						Toast.makeText(
								this,
								response.getString("message")
										.replace("[\"", "")
										.replace("\"]", ""), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this, "注册失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(this, "注册失败！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case 1:// 登录
			if (response != null) {
				try {
					// Every field is read with getString, so any missing key throws JSONException;
					// the login then counts as failed and nothing is stored.
					userInfo.setCustomer_id(response
							.getString("customer_id"));
					userInfo.setAvatar(response.getString("avatar"));
					userInfo.setNickname(response.getString("nickname"));
					userInfo.setAge(response.getString("age"));
					userInfo.setDefault_id(response.getString("default_id"));
					userInfo.setGender(response.getString("gender"));
					userInfo.setType("Login");
					userInfo.setDefault_name(response.getString("default_name"));
					// The districts are taken by mapping the whole response with Gson, because
					// they form a nested structure rather than a plain string field.
					LoginUserModel districts = new Gson().fromJson(
							response.toString(), LoginUserModel.class);
					userInfo.setDistricts(districts.getDistricts());
					PrefController.storageAccount(userInfo);
					// RESULT_OK tells the caller that an account is now stored.
					setResult(RESULT_OK);
					RegisterActivity.this.finish();
				} catch (JSONException e) {
					Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
