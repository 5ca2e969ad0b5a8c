/*
 * Settings screen that shows the size of the cache folder at Contants.BEAUTY_PATH and can empty
 * it, opens an ActionSheet with a single support phone or QQ entry, and logs out. init routes all
 * four views to this activity's onClick. The logout branch posts a request with code 0, and
 * resCallBack handles that code by clearing the stored account and address and finishing with
 * RESULT_OK.
 */
package com.lz.beauty.compare.shop.support.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.Contants;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.model.phone.PhoneDetailModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ActionSheet;
import com.lz.keji.selfbd.support.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类说明：应用设置
 */
public class SettingActivity extends BaseActivity{

	private LinearLayout llClearCache;
	private ImageView ivTel;
	private ImageView ivQQ;
	private Button btnLogout;
	private TextView tvCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initActionBar(R.drawable.xt_ico44,true,0,false,0,false,R.string.setting);
		
		init();
	}

	private void init() {
		llClearCache = (LinearLayout) findViewById(R.id.llClearCache);
		ivTel = (ImageView) findViewById(R.id.ivTel);
		ivQQ = (ImageView) findViewById(R.id.ivQQ);
		tvCache = (TextView) findViewById(R.id.tvCache);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		
		// The label joins the clear-cache string, the folder size as formatted by
		// Utils.getAutoFileOrFilesSize and a closing string resource. The same expression is
		// rebuilt after clearing so the shown size stays current.
		tvCache.setText(ResLoader.getString(R.string.clear_cache)+Utils.getAutoFileOrFilesSize(Contants.BEAUTY_PATH)+ResLoader.getString(R.string.get_the_order_right_kh));
		
		// Every listener is this activity, so all clicks land in onClick below and are told apart
		// by view id.
		llClearCache.setOnClickListener(this);
		ivTel.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.llClearCache:{
			File cacheFile = new File(Contants.BEAUTY_PATH);
			if(cacheFile.exists()){
				File[] childFileArray = cacheFile.listFiles();
				// Only the folder's children are deleted, each through Utils.delete, so the folder
				// itself remains.
				for (File file : childFileArray) {
					Utils.delete(file);
				}
				tvCache.setText(ResLoader.getString(R.string.clear_cache)+Utils.getAutoFileOrFilesSize(Contants.BEAUTY_PATH)+ResLoader.getString(R.string.get_the_order_right_kh));
			}else{
				// A missing folder is recreated rather than reported, and the label keeps its
				// earlier text in this branch.
				cacheFile.mkdirs();
			}
		}
		break;
		case R.id.ivTel:{
			List<HomeModel.Phone> phoneList = new ArrayList<HomeModel.Phone>();
			HomeModel hm = new HomeModel();
			HomeModel.Phone phone = hm.new Phone();
			phone.name = "客服电话";
			phone.phone = "4001234567";
			phoneList.add(phone);
			
			// The list holds exactly one entry; the third argument is 0 here and 1 in the QQ
			// branch below.
			ActionSheet.showPhoneNum(this, phoneList, 0, -1);
			
		}
		break;
		case R.id.ivQQ:{
			List<PhoneDetailModel.QQ> qqList = new ArrayList<PhoneDetailModel.QQ>();
			PhoneDetailModel pm = new PhoneDetailModel();
			PhoneDetailModel.QQ qq = pm.new QQ();
			qq.name = "客服QQ";
			qq.qq = "4001234567";
			qqList.add(qq);
			
			ActionSheet.showPhoneNum(this, qqList, 1, -1);
			
		}
		break;
		case R.id.btnLogout:{
			RequestParams params = new RequestParams();
			// Request code 0 passed to BaseJsonHttpResponse is the value resCallBack switches on,
			// so changing it here needs the same change there.
			params.put("customer_id", PrefController.getAccount().getCustomer_id());
			HttpReqClient.post("http://api.shop-service.example/release/api/front/logout", params, new BaseJsonHttpResponse(SettingActivity.this, 0, SettingActivity.this, false));
		}
		break;
		default:break;
		}
	}

	@Override
	public void resCallBack(int requestCode, JSONObject response) {
		switch(requestCode){
		case 0:{
			try {
				// Stored data is cleared only when errorCode is 0. Any other code, a null
				// response, or a missing or non-integer errorCode (thrown by getInt and caught
				// below) shows the same failure toast.
				if (response != null
						&& response.getInt("errorCode") == 0) {
					PrefController.clearAccout();
					PrefController.clearAddress();
					// RESULT_OK lets a caller that started this screen for a result know the local
					// account data was cleared.
					setResult(RESULT_OK);
					finish();
				}else {
					Toast.makeText(SettingActivity.this, "退出登录失败！", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Toast.makeText(SettingActivity.this, "退出登录失败！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		break;
		default:break;
		}
	}
}
