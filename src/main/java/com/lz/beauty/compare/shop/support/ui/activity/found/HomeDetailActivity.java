/*
 * Shows one announcement's detail. onCreate reads the article id from the launching Intent, binds
 * the views of an item layout reused as a full page, and posts the customer id and article id to
 * the detail endpoint. The JSON reply comes back through resCallBack with type 0. Gson parses it
 * into HomeDetailModel, which fills the author header, title, body and time. Pictures are laid out
 * by count: none hides the group, one fills a vertical or horizontal slot, and more fill three
 * thumbnails plus a total label. Tapping a picture opens PicturePreviewActivity at that index over
 * the URL list.
 */
package com.lz.beauty.compare.shop.support.ui.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.found.HomeDetailModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.PicturePreviewActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeDetailActivity extends BaseActivity{
	/**
	 * Read once in onCreate from the "article_id" extra, and null when that extra is absent.
	 */
	private String articleId;
	
	private LinearLayout llAccount,llAgeSex,llCheckComments,llComments,llPicGroup;
	private CircleImageView civAvatar;
	private TextView tvName,tvAge,tvSex,tvTitle,tvOrderContent,tvHasNum,tvComment,
		tvCheckAll,tvClock,tvCommentsNum;
	private ImageView ivType,ivVertical,ivHorizontal,ivPicOne,ivPicTwo,ivPicThree;
	private RelativeLayout rlPicGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is a list-item layout shown as a whole page, so init switches its sections to
		// the detail arrangement.
		setContentView(R.layout.channel_item_title);
		// 初始化标题栏
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.annunciate_detail);
		articleId = getIntent().getStringExtra("article_id");
		init();
		getHeaderResponse();
	}
	
	private void init(){
		llAccount = (LinearLayout) findViewById(R.id.llAccount);
		llAgeSex = (LinearLayout) findViewById(R.id.llAgeSex);
		llCheckComments = (LinearLayout) findViewById(R.id.llCheckComments);
		llComments = (LinearLayout) findViewById(R.id.llComments);
		
		civAvatar = (CircleImageView) findViewById(R.id.civAvatar);
		
		tvName = (TextView) findViewById(R.id.tvName);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvOrderContent = (TextView) findViewById(R.id.tvOrderContent);
		tvHasNum = (TextView) findViewById(R.id.tvHasNum);
		tvComment = (TextView) findViewById(R.id.tvComment);
		tvCheckAll = (TextView) findViewById(R.id.tvCheckAll);
		tvClock = (TextView) findViewById(R.id.tvClock);
		tvCommentsNum = (TextView) findViewById(R.id.tvCommentsNum);
		
		ivType = (ImageView) findViewById(R.id.ivType);
		ivVertical = (ImageView) findViewById(R.id.ivVertical);
		ivHorizontal = (ImageView) findViewById(R.id.ivHorizontal);
		ivPicOne = (ImageView) findViewById(R.id.ivPicOne);
		ivPicTwo = (ImageView) findViewById(R.id.ivPicTwo);
		ivPicThree = (ImageView) findViewById(R.id.ivPicThree);
		
		rlPicGroup = (RelativeLayout) findViewById(R.id.rlPicGroup);
		llPicGroup = (LinearLayout) findViewById(R.id.llPicGroup);
		
		// Shows the title and the age/sex row, and hides the type icon and both comment areas,
		// which this page never fills.
		llAccount.setBackgroundColor(ResLoader.getColor(R.color.B1));
		tvTitle.setVisibility(View.VISIBLE);
		llAgeSex.setVisibility(View.VISIBLE);
		ivType.setVisibility(View.GONE);
		llCheckComments.setVisibility(View.GONE);
		llComments.setVisibility(View.GONE);
	}
	
	private void getHeaderResponse(){
		RequestParams params = new RequestParams();
		// getAccount() is dereferenced directly, so a stored account must exist before this screen
		// opens.
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		params.put("article_id", articleId);
		
		// Request type 0 is the value resCallBack switches on; the final false goes to
		// BaseJsonHttpResponse as the same flag TopicActivity passes as showLoading.
		HttpReqClient.post("https://api.sample-host.example/release/api/front/annunciate/detail", params,
				new BaseJsonHttpResponse(this, 0, this, false));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate as well, so on first start the detail is
		// requested twice, and again each time the screen returns to the front.
		getHeaderResponse();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void resCallBack(int type, JSONObject response) {
		try {
			switch (type) {
				case 0:
					// Only a reply whose errorCode is 0 updates the views; a null reply or any
					// other code leaves them as they were.
					if (response != null && response.getInt("errorCode") == 0) {
						// Gson maps the whole reply onto HomeDetailModel; a missing customer or
						// images field leaves a null that throws below, and the catch then stops
						// filling the remaining views.
						HomeDetailModel detailModel = new Gson().fromJson(response.toString(), HomeDetailModel.class);
						HomeDetailModel.Customer customer = detailModel.getCustomer();
						tvName.setText(customer.nickname);
						ImageLoader.getInstance().displayImage(customer.avatar, civAvatar, Utils.getImageOptions(R.drawable.xt_ico27));
						tvAge.setText(customer.age_range);
						tvSex.setText(customer.gender);
						// "男" selects the boy background, and every other value, including an
						// empty string, selects the girl one; a null gender throws into the catch.
						tvSex.setBackgroundResource(customer.gender.equals("男") ? R.drawable.boy : R.drawable.girl);
						tvTitle.setText(detailModel.getTitle());
						tvOrderContent.setText(detailModel.getContent());
						tvClock.setText(detailModel.getPost_time());
						
						// The image count picks one of three layouts: 0, exactly 1, or 2 and more.
						if (detailModel.getImages().size() == 0) {
							rlPicGroup.setVisibility(View.GONE);
						} else if (detailModel.getImages().size() == 1) {
							rlPicGroup.setVisibility(View.VISIBLE);
							llPicGroup.setVisibility(View.GONE);
							
							HomeDetailModel.Image img = detailModel.getImages().get(0);
							// image_size_type 0 uses the vertical slot and every other value uses
							// the horizontal one; the unused slot is hidden so that only one stays
							// visible across reloads.
							if (img.image_size_type == 0) {
								ivVertical.setVisibility(View.VISIBLE);
								ivHorizontal.setVisibility(View.GONE);
								ImageLoader.getInstance().displayImage(img.image_url, ivVertical,
										Utils.getImageOptions(R.drawable.default300));
								// The preview index refers into getUrls(), not getImages(), so
								// both lists must keep the same order.
								setClick(ivVertical, 0, detailModel.getUrls());
							} else {
								ivVertical.setVisibility(View.GONE);
								ivHorizontal.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(img.image_url, ivHorizontal,
										Utils.getImageOptions(R.drawable.default300));
								setClick(ivHorizontal, 0, detailModel.getUrls());
							}
						} else {
							rlPicGroup.setVisibility(View.VISIBLE);
							llPicGroup.setVisibility(View.VISIBLE);
							ivVertical.setVisibility(View.GONE);
							ivHorizontal.setVisibility(View.GONE);
							
							// Walks exactly three slots, and since i runs from 0 to 2, i % 3 is
							// just i. Slots past the end of the list get a null image and become
							// INVISIBLE rather than GONE, so they keep their width and the filled
							// thumbnails keep their size. With 2 images, slots 0 and 1 show and
							// slot 2 is invisible.
							for (int i = 0; i < 3; i++) {
								HomeDetailModel.Image img = null;
								if (detailModel.getImages().size() > i) 
									img = detailModel.getImages().get(i);
								switch (i % 3) {
									case 0:
										if (img != null) {
											ivPicOne.setVisibility(View.VISIBLE);
											ImageLoader.getInstance().displayImage(img.image_url, ivPicOne,
													Utils.getImageOptions(R.drawable.default300));
											setClick(ivPicOne, 0, detailModel.getUrls());
										}
										else
											ivPicOne.setVisibility(View.INVISIBLE);
										break;
									case 1:
										if (img != null) {
											ivPicTwo.setVisibility(View.VISIBLE);
											ImageLoader.getInstance().displayImage(img.image_url, ivPicTwo,
													Utils.getImageOptions(R.drawable.default300));
											setClick(ivPicTwo, 1, detailModel.getUrls());
										}
										else
											ivPicTwo.setVisibility(View.INVISIBLE);
										break;
									case 2:
										if (img != null) {
											ivPicThree.setVisibility(View.VISIBLE);
											ImageLoader.getInstance().displayImage(img.image_url, ivPicThree,
													Utils.getImageOptions(R.drawable.default300));
											setClick(ivPicThree, 2, detailModel.getUrls());
										}
										else
											ivPicThree.setVisibility(View.INVISIBLE);
										break;
								}
							}
							// Only the first three pictures appear as thumbnails, so a total label
							// is added when there are more; with 5 images it reads 共5张, and the
							// preview still receives every URL.
							if (detailModel.getImages().size() > 3) {
								tvHasNum.setVisibility(View.VISIBLE);
								tvHasNum.setText("共" + detailModel.getImages().size() + "张");
							} else {
								tvHasNum.setVisibility(View.GONE);
							}
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Binds one picture to PicturePreviewActivity; posi and urls are captured when bound, so a
	 * later reload replaces the listener together with the new list.
	 */
	private void setClick(ImageView view, final int posi, final ArrayList<String> urls) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeDetailActivity.this, PicturePreviewActivity.class);
				intent.putExtra("image_index", posi);
				intent.putStringArrayListExtra("image_urls", urls);
				startActivity(intent);
			}
		});
	}
}
