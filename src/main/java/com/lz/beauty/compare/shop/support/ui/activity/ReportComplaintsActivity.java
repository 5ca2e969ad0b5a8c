/*
 * Lets the user pick one of six complaint categories for an article and submit it. Each category
 * view maps to a fixed code from 0 to 5, held in selType, and changeStatus highlights the chosen
 * one. The right-hand action-bar text submits the choice together with the stored customer id and
 * the article id from the intent. resCallBack closes the screen on errorCode 0 and otherwise shows
 * a failure toast.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import org.json.JSONObject;

/**
 * 举报投诉
 * 
 */
public class ReportComplaintsActivity extends BaseActivity {

	/**
	 * Read from the "article_id" intent extra; getStringExtra gives null when the caller did not
	 * put one.
	 */
	private String articleId;
	private TextView tvYinhui;
	private TextView tvGuanggao;
	private TextView tvMingan;
	private TextView tvChaoxi;
	private TextView tvBanquan;
	private TextView tvSaorao;
	private TextView actionRightText;

	/**
	 * -1 means no category is chosen yet, and submit is refused until a category click sets a code
	 * from 0 to 5.
	 */
	private int selType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_complaints);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false,
				R.string.report_complaints);

		articleId = getIntent().getStringExtra("article_id");

		init();
	}

	private void init() {
		actionRightText = (TextView) findViewById(R.id.actionRightText);
		// Made visible and relabelled below so that it acts as the submit button.
		actionRightText.setVisibility(View.VISIBLE);
		tvYinhui = (TextView) findViewById(R.id.tvYinhui);
		tvGuanggao = (TextView) findViewById(R.id.tvGuanggao);
		tvMingan = (TextView) findViewById(R.id.tvMingan);
		tvChaoxi = (TextView) findViewById(R.id.tvChaoxi);
		tvBanquan = (TextView) findViewById(R.id.tvBanquan);
		tvSaorao = (TextView) findViewById(R.id.tvSaorao);
		
		actionRightText.setText("提交");
		actionRightText.setOnClickListener(this);
		tvYinhui.setOnClickListener(this);
		tvGuanggao.setOnClickListener(this);
		tvMingan.setOnClickListener(this);
		tvChaoxi.setOnClickListener(this);
		tvBanquan.setOnClickListener(this);
		tvSaorao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any click other than submit repaints the highlight, while a submit click leaves the
		// current selection on screen.
		if (v != actionRightText)
			changeStatus(v);
		switch (v.getId()) {
		case R.id.actionRightText:
			if(selType == -1){
				Toast.makeText(this, "请选择举报类型", Toast.LENGTH_SHORT).show();
				break;
			}
			RequestParams params = new RequestParams();
			// The customer id is read from the stored account at submit time.
			params.put("customer_id", PrefController.getAccount().getCustomer_id());
			params.put("article_id", articleId);
			// Sends the 0-to-5 code set by the most recent category click.
			params.put("complaint_type", selType);
			HttpReqClient.post("https://api.example/release/api/front/report/complaints", params,
					new BaseJsonHttpResponse(this, 0, this, false));
			break;
		case R.id.tvYinhui:
			selType = 0;
			break;
		case R.id.tvGuanggao:
			selType = 1;
			break;
		case R.id.tvMingan:
			selType = 2;
			break;
		case R.id.tvChaoxi:
			selType = 3;
			break;
		case R.id.tvBanquan:
			selType = 4;
			break;
		case R.id.tvSaorao:
			selType = 5;
			break;
		}
	}

	/**
	 * Compares views by identity, giving B1 to the one view equal to v and E to the other five, so
	 * only one category looks selected at a time.
	 */
	private void changeStatus(View v) {
		tvYinhui.setBackgroundResource(v == tvYinhui ? R.color.B1
				: R.color.E);
		tvGuanggao.setBackgroundResource(v == tvGuanggao ? R.color.B1
				: R.color.E);
		tvMingan.setBackgroundResource(v == tvMingan ? R.color.B1
				: R.color.E);
		tvChaoxi.setBackgroundResource(v == tvChaoxi ? R.color.B1
				: R.color.E);
		tvBanquan.setBackgroundResource(v == tvBanquan ? R.color.B1
				: R.color.E);
		tvSaorao.setBackgroundResource(v == tvSaorao ? R.color.B1
				: R.color.E);
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		// Every reply is handled the same way whatever its type, since this screen sends only tag
		// 0.
		try {
			if (response != null
					&& response.getInt("errorCode") == 0) {
				Toast.makeText(this, "您的举报已提交", Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so after a failure the selection stays and
				// the user can submit again.
				ReportComplaintsActivity.this.finish();
			} else {
				Toast.makeText(this, "举报提交失败",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "举报提交失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
