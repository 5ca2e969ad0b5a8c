/*
 * Shows the service agreement page in a WebView under the shared action bar and swallows long
 * presses; the click and response hooks only pass through to BaseActivity.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lz.keji.selfbd.support.R;

import org.json.JSONObject;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity{
	
	private WebView wvAgreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.user_agreement);
		wvAgreement = (WebView) findViewById(R.id.wvAgreement);
		// The page is loaded once, in onCreate.
		wvAgreement.loadUrl("http://api.example/release/api/front/service_agreement");
		wvAgreement.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void resCallBack(int type, JSONObject response) {
		super.resCallBack(type, response);
	}
}
