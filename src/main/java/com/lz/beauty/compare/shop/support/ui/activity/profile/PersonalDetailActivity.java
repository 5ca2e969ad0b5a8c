/*
 * Lets the signed-in user edit their avatar, nickname, gender and age, starting from the values
 * stored in the account from PrefController. To pick an avatar the user takes a photo or chooses
 * one, CropUtils crops it, and the file held in path is uploaded on its own. The nickname, gender
 * and age go in a separate request, sent only when the finish button is pressed. Both requests
 * report back to resCallBack, whose type argument (1 avatar, 2 profile) matches the number given
 * to BaseJsonHttpResponse. A successful reply is written into the stored account, and a successful
 * profile update closes the screen.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.Contants;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.beauty.compare.shop.support.utils.widget.wheel.AbstractWheel;
import com.lz.beauty.compare.shop.support.utils.widget.wheel.adapter.ArrayWheelAdapter;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

public class PersonalDetailActivity extends BaseActivity{
	private CircleImageView civAvatar;
	private EditText etContacts;
	private TextView tvSex;
	private TextView tvChooseAge;
	private Button btnFinish;
	private Dialog dialog;
	private File path;
	private AbstractWheel chooseWheel;
	private Dialog chooseDialog;
	/**
	 * Fixed name of the camera output in the public DCIM directory; the capture intent and both
	 * camera branches of onActivityResult must point at this same file.
	 */
	private final String IMAGE_FILE_NAME = "img.jpg";
	/**
	 * Index into the sex wheel {女, 男}, so 0 is 女 and 1 is 男; sent as the gender value.
	 */
	private int selSex = 0;
	/**
	 * Index into Contants.ageArr, sent as the age value; stays 1 if the stored age cannot be
	 * parsed or used as an index.
	 */
	private int SelAgeId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false,
				R.string.personal_detail);
		init();
	}

	/**
	 * Builds both dialogs and fills the form from the stored account; the pick dialog's two
	 * buttons route to this activity's onClick.
	 */
	private void init() {
		dialog = Utils.createChoosePicDialog(this);
		dialog.findViewById(R.id.btnSel).setOnClickListener(this);
		dialog.findViewById(R.id.btnGetPhoto).setOnClickListener(this);

		chooseDialog = Utils.createChooseDialog(this);
		
		civAvatar = (CircleImageView) findViewById(R.id.civAvatar);
		etContacts = (EditText) findViewById(R.id.etContacts);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvChooseAge = (TextView) findViewById(R.id.tvChooseAge);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		ImageLoader.getInstance().displayImage(
				PrefController.getAccount().getAvatar(), civAvatar,
				Utils.getImageOptions(R.drawable.xt_ico27));
		etContacts.setText(PrefController.getAccount().getNickname());
		try
		{
			// A non-numeric gender leaves selSex at 0, which still agrees with the label below,
			// since it shows 女 for anything but "1".
			selSex = Integer.parseInt(PrefController.getAccount().getGender());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		tvSex.setText(PrefController.getAccount().getGender().equals("1")?"男":"女");
		try
		{
			// The stored age is used directly as an index, e.g. "3" shows Contants.ageArr[3] and
			// sets SelAgeId to 3; an out-of-range or non-numeric value throws before SelAgeId is
			// assigned, so it keeps its default.
			int age = Integer.parseInt(PrefController.getAccount().getAge());
			tvChooseAge.setText(Contants.ageArr[age]);
			SelAgeId = age;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		etContacts.setOnKeyListener(onKeyListener);
		civAvatar.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		tvChooseAge.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}

	/**
	 * Uploads the file in path together with the customer id; path must already have been set by
	 * refreshList. The reply arrives in resCallBack as type 1.
	 */
	private void sendAvatarRequest() {
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		// RequestParams.put with a File declares FileNotFoundException; if it fails, the request
		// is still posted without the avatar part.
		try {
			params.put("avatar", path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpReqClient.post("https://api.shop.example/release/api/front/profile/avatar", params,
				new BaseJsonHttpResponse(this, 1, this, false));
	}
	
	/**
	 * Sends the typed nickname with the wheel indexes selSex and SelAgeId rather than their
	 * display text; the reply comes back as type 2.
	 */
	private void sendProfileRequest(String nickname) {
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		params.put("nickname", nickname);
		params.put("gender", selSex);
		params.put("age", SelAgeId);
		HttpReqClient.post("https://api.shop.example/release/api/front/profile/info", params,
				new BaseJsonHttpResponse(this, 2, this, false));
	}

	/**
	 * Request codes 0 and 1 match the camera launch in onClick (0 below KitKat, 1 from KitKat up)
	 * and both lead to cropping. Code 1 with data resolves the returned URI to a file path through
	 * CropUtils.getPath before cropping.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Uri uri;
				// With no intent data the photo is read back from the DCIM file given as
				// EXTRA_OUTPUT; if storage is not mounted nothing is cropped.
				if (data == null) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File pictureFileDir = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File picFile = new File(pictureFileDir, IMAGE_FILE_NAME);

						CropUtils.getInstance().cropPicture(true, this,
								Uri.fromFile(picFile), true);
					}
				} else {
					uri = data.getData();
					CropUtils.getInstance().cropPicture(true, this, uri, true);
				}
			} else if (requestCode == 1) {
				Uri uri;
				String thePath;
				if (data == null) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File pictureFileDir = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File picFile = new File(pictureFileDir, IMAGE_FILE_NAME);

						CropUtils.getInstance().cropPicture(true, this,
								Uri.fromFile(picFile), true);
					}
				} else {
					uri = data.getData();
					thePath = CropUtils.getInstance().getPath(this, uri);
					CropUtils.getInstance().cropPicture(true, this,
							Uri.fromFile(new File(thePath)), true);
				}
			} else if (requestCode == 2) {
				// Code 2 with data uploads the file in path and previews it from disk before the
				// server replies.
				if (data != null) {
					sendAvatarRequest();
					ImageLoader.getInstance().displayImage(
							Uri.fromFile(path).toString(), civAvatar);
				}
			}
		}
	}

	/**
	 * Stores the file that sendAvatarRequest uploads and that code 2 of onActivityResult previews,
	 * so it must run before that branch.
	 */
	@Override
	public void refreshList(File path) {
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnGetPhoto:
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The output URI is added only when external storage is mounted, pointing at the same
			// DCIM file that onActivityResult reads when data is null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File pictureFileDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File picFile = new File(pictureFileDir, IMAGE_FILE_NAME);
				Uri pictureUri = Uri.fromFile(picFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
			}
			int carmeraType;
			// The request code selects the branch in onActivityResult: 1 on KitKat and later, 0
			// before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				carmeraType = 1;
			else
				carmeraType = 0;
			startActivityForResult(intent, carmeraType);
			dialog.dismiss();
			break;
		case R.id.btnSel:
			CropUtils.getInstance().selectPicture(this);
			dialog.dismiss();
			break;
		case R.id.civAvatar:
			dialog.show();
			break;
		// The sex and age pickers share one chooseDialog and wheel; each opening swaps in its
		// adapter and replaces the confirm listener, so a confirm only updates the field that
		// opened it.
		case R.id.tvSex:
			final String sexArr[] = { "女", "男" };
			ArrayWheelAdapter<String> sexAdapter = new ArrayWheelAdapter<String>(
					this, sexArr);
			chooseWheel = (AbstractWheel) chooseDialog
					.findViewById(R.id.wvvWheel);
			chooseWheel.setViewAdapter(sexAdapter);
			chooseDialog.findViewById(R.id.tvConfrim).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The wheel position is the gender value: position 1 is 男, matching
							// the "1" check in init.
							selSex = chooseWheel.getCurrentItem();
							tvSex.setText(sexArr[chooseWheel.getCurrentItem()]);
							chooseDialog.dismiss();
						}
					});
			chooseDialog.show();
			break;
		case R.id.tvChooseAge:
			ArrayWheelAdapter<String> ageAdapter = new ArrayWheelAdapter<String>(
					this, Contants.ageArr);
			chooseWheel = (AbstractWheel) chooseDialog
					.findViewById(R.id.wvvWheel);
			chooseWheel.setViewAdapter(ageAdapter);
			chooseDialog.findViewById(R.id.tvConfrim).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tvChooseAge.setText(Contants.ageArr[chooseWheel
									.getCurrentItem()]);
							SelAgeId = chooseWheel.getCurrentItem();
							
							chooseDialog.dismiss();
						}
					});
			chooseDialog.show();
			break;
		case R.id.btnFinish:
			// An empty nickname stops here with a toast and no request; gender and age are sent as
			// currently selected.
			String nickname = etContacts.getText().toString();
			if(StringUtils.isEmpty(nickname))
			{
				Toast.makeText(this, "请填写昵称", 
						Toast.LENGTH_SHORT).show();
				break;
			}
			sendProfileRequest(nickname);
			break;
		default:
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		// Type 1 is the avatar upload reply and type 2 the profile reply; a null response or a
		// missing key ends in the failure toast.
		switch (type) {
		case 1:
			if (response != null) {
				try {
					// Only the returned avatar value is stored, and the account is saved again so
					// the new value persists.
					PrefController.getAccount().setAvatar(
							response.getString("avatar"));
					PrefController.storageAccount(PrefController
							.getAccount());
					Toast.makeText(this, "头像上传成功", 
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "头像上传失败", 
							Toast.LENGTH_SHORT).show();
				}
			}else
				Toast.makeText(this, "头像上传失败", 
						Toast.LENGTH_SHORT).show();
			break;
		case 2:
			if (response != null) {
				try {
					// The server's echoed values, not the local selections, are stored; the screen
					// closes only after all three keys are read and the account is saved.
					PrefController.getAccount().setNickname(
							response.getString("nickname"));
					PrefController.getAccount().setAge(
							response.getString("age"));
					PrefController.getAccount().setGender(
							response.getString("gender"));			
					PrefController.storageAccount(PrefController
							.getAccount());
					Toast.makeText(this, "资料更新成功", 
							Toast.LENGTH_SHORT).show();
					this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "资料更新失败", 
							Toast.LENGTH_SHORT).show();
				}
			}else
				Toast.makeText(this, "资料更新失败", 
						Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
