/*
 * Offers two ways on to MyDistrictActivity: a direct button, or a code scan started through
 * ActivityIntegrator. Both paths start that screen with from=1 and finish this one. A scan result
 * carrying the expected prefix also passes a districtId taken from the text.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.widget.scan.ActivityIntegrator;
import com.lz.keji.selfbd.support.R;

/**
 * 无小区时显示的页面
 */
public class NoDistrictActivity extends BaseActivity {

	private ImageView ivAddDistrict;
	private ImageView ivScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_district);
		ivAddDistrict = (ImageView) findViewById(R.id.ivAddDistrict);
		ivScan = (ImageView) findViewById(R.id.ivScan);
		ivAddDistrict.setOnClickListener(this);
		ivScan.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == ActivityIntegrator.REQUEST_CODE) {
			// 扫描成功
			String result = data.getStringExtra("result");
			// For a result such as "liezhong_keji_xiaoqu:42", split(":")[1] yields "42", which is
			// sent as districtId.
			if (!StringUtils.isEmpty(result) && result.startsWith("liezhong_keji_xiaoqu")) {
				startActivity(new Intent(this, MyDistrictActivity.class).putExtra("from", 1).putExtra("districtId",
						result.split(":")[1]));
				finish();
			} else if (result.equals("000")) {
				startActivity(new Intent(this, MyDistrictActivity.class).putExtra("from", 1));
				finish();
			} else {
				Toast.makeText(this, "您扫描的二维码有误 :(", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivAddDistrict:
			startActivity(new Intent(this, MyDistrictActivity.class).putExtra("from", 1));
			finish();
			break;

		case R.id.ivScan:
			// The scan result comes back through onActivityResult, matched on
			// ActivityIntegrator.REQUEST_CODE.
			new ActivityIntegrator(this).initiateScan(0x04);
			break;

		default:
			break;
		}
	}
}
