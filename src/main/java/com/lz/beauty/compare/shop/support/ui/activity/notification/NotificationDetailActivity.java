/*
 * Shows one notification's detail by putting the "title", "comments" and "timeAgo" string extras,
 * set by NotificationListActivity, into three TextViews, with no network request.
 */
package com.lz.beauty.compare.shop.support.ui.activity.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.keji.selfbd.support.R;

/**
 * 通知详情页面
 * 
 */
public class NotificationDetailActivity extends BaseActivity {

	private TextView tvTitle, tvComments, tvTimeAgo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notification_detail);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.notification_detail);
		init();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvComments = (TextView) findViewById(R.id.tvComments);
		tvTimeAgo = (TextView) findViewById(R.id.tvTimeAgo);
		// Each extra is read once, when the activity is created.
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvComments.setText(getIntent().getStringExtra("comments"));
		tvTimeAgo.setText(getIntent().getStringExtra("timeAgo"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
