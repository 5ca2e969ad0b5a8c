/*
 * Shows one forum comment with its replies and lets the user post a reply to it. onCreate reads
 * the article and comment ids from the intent, wires the views, then asks for the comment detail.
 * Each request carries a tag (0 detail, 1 reply page, 2 create reply) that resCallBack switches
 * on. A successful detail response records the original poster and then requests a reply page, so
 * the replies are loaded after the detail. Paging lives in page, and replyId holds who the next
 * reply is addressed to; tapping a reply changes it, and a successful post resets it.
 */
package com.lz.beauty.compare.shop.support.ui.activity.found;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.found.CommentListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.roundimg.RoundedImageView;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Desc: 回复/评论详情  通过评论得到详情
 *
 */
public class CommentsDetailActivity extends BaseActivity {

	private String articleId;
	private int detailCommentId;
	private CommentListModel commentModel;
	private TextView tvArticleTitle,tvToArticle,tvClock,tvCommentsNum,tvCheckAll;
	private EditText etComment;
	/**
	 * Reply page number, starting at 1. The "check all" link advances it, and a successful post
	 * resets it to 1.
	 */
	private int page = 1;
	private Button btnRelease;
	private ImageView ivHorizontal, ivVertical;
	private LinearLayout llCheckComments, llReComment;
	private RelativeLayout rlPicGroup;
	private int baseCustomerId;//回复楼主的id
	private String baseCustomerName;//楼主昵称
	/**
	 * Stays -1 until the detail response copies baseCustomerId into it, so a reply sent before
	 * then carries -1.
	 */
	private int replyId = -1;//自己回复的人id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_detail);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.comments_detail);
		init();
		// Starts the request chain: the detail callback is what first requests the reply list.
		getCommentDetailResponse();
	}

	private void init() {
		articleId = getIntent().getStringExtra("article_id");
		// Falls back to 0 when the intent lacks the extra, and that 0 is sent as-is in the detail,
		// reply-list and create requests.
		detailCommentId = getIntent().getIntExtra("comment_id", 0);
		tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
		tvToArticle = (TextView) findViewById(R.id.tvToArticle);
		tvClock = (TextView) findViewById(R.id.tvClock);
		tvCommentsNum = (TextView) findViewById(R.id.tvCommentsNum);
		tvCheckAll = (TextView) findViewById(R.id.tvCheckAll);
		
		rlPicGroup = (RelativeLayout) findViewById(R.id.rlPicGroup);
		// Both are held as plain ImageView fields. Only one is shown per comment, chosen by
		// image_size_type in the detail callback.
		ivHorizontal = (RoundedImageView) findViewById(R.id.ivHorizontal);
		ivVertical = (RoundedImageView) findViewById(R.id.ivVertical);

		llReComment = (LinearLayout) findViewById(R.id.llReComment);
		llCheckComments = (LinearLayout) findViewById(R.id.llCheckComments);
		
		// setFlags replaces all of the paint's flags with underline alone, so anti-aliasing has to
		// be switched back on right after.
		tvToArticle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvToArticle.getPaint().setAntiAlias(true);
		
		etComment = (EditText) findViewById(R.id.etComment);
		btnRelease = (Button) findViewById(R.id.btnRelease);
		
		
		// The activity itself is the listener, so these clicks arrive in onClick below, which
		// first passes them to BaseActivity.
		tvToArticle.setOnClickListener(this);
		tvCheckAll.setOnClickListener(this);
		btnRelease.setOnClickListener(this);
		
	}

	/**
	 * 读取回复详情
	 */
	private void getCommentDetailResponse(){
		RequestParams params = new RequestParams();
		params.put("article_id", articleId);
		params.put("comment_id", detailCommentId);
		// Tag 0 routes the response to the first case of resCallBack.
		HttpReqClient.post("http://forum.example/release/api/front/forum/channels/articles/comments/details", params, new BaseJsonHttpResponse(CommentsDetailActivity.this, 0, CommentsDetailActivity.this, true));
	}
	
	/**
	 * 读取回复列表
	 */
	private void getCommentListResponse(){
		RequestParams params = new RequestParams();
		params.put("comment_id", detailCommentId);
		params.put("page", page);
		// Tag 1 routes to the reply-list case, and the current page value is sent unchanged.
		HttpReqClient.post("http://forum.example/release/api/front/forum/channels/articles/comments/replies", params, new BaseJsonHttpResponse(CommentsDetailActivity.this, 1, CommentsDetailActivity.this, false));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.tvToArticle:{
			// Closes this screen instead of opening the article, returning to whatever launched
			// it.
			finish();
		}break;
		
		case R.id.tvCheckAll:{
			// The page is advanced before the request; if the response is null, the callback steps
			// it back.
			page++;
			getCommentListResponse();
		}break;
			
		case R.id.btnRelease:{
			HideKeyboard(v);
			String content = etComment.getText().toString();
			if(StringUtils.isEmpty(content)){
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			}else{
				RequestParams params = new RequestParams();
				// Posts as the logged-in account to replyId, which is the poster unless a reply
				// was tapped.
				params.put("customer_id", PrefController.getAccount().getCustomer_id());
				params.put("reply_to_customer_id", replyId);
				params.put("comment_id", detailCommentId);
				params.put("content", content);
				HttpReqClient.post("http://forum.example/release/api/front/forum/channels/articles/comments/replies/create", params, new BaseJsonHttpResponse(CommentsDetailActivity.this, 2, CommentsDetailActivity.this, false));
			}
		}break;
		}
	}

	@Override
	public void resCallBack(int reqTag, JSONObject response) {
		switch (reqTag) {
		case 0:{
			if(response != null){
				try {
					// getString throws when a key is missing, so one absent field skips everything
					// after it here, including the reply-list request.
					tvArticleTitle.setText(response.getString("content"));
					
					if(StringUtils.isEmpty(response.getString("image_url"))){
						rlPicGroup.setVisibility(View.GONE);
					}else{
						rlPicGroup.setVisibility(View.VISIBLE);
						// Type "0" uses the horizontal view; any other value uses the vertical
						// one.
						if(response.getString("image_size_type").equals("0")){//横图
							ivHorizontal.setVisibility(View.VISIBLE);
							ivVertical.setVisibility(View.GONE);
							
							ImageLoader.getInstance().displayImage(response.getString("image_url"), ivHorizontal, Utils.getImageOptions(R.drawable.default300));
						}else{
							ivHorizontal.setVisibility(View.GONE);
							ivVertical.setVisibility(View.VISIBLE);
							
							ImageLoader.getInstance().displayImage(response.getString("image_url"), ivVertical, Utils.getImageOptions(R.drawable.default300));
						}
					}
					
					tvClock.setText(response.getString("post_time"));
					if(StringUtils.isEmpty(response.getString("replies_count"))){
						tvCommentsNum.setText("0");
					}else{
						tvCommentsNum.setText(response.getString("replies_count"));
					}
					
					baseCustomerId = response.getJSONObject("customer").getInt("customer_id");
					baseCustomerName = response.getJSONObject("customer").getString("nickname");
					
					// New replies go to the poster by default until the user taps a reply.
					replyId = baseCustomerId;

					getCommentListResponse();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}break;
		
		case 1:{
			if(response != null){
				commentModel = new Gson().fromJson(response.toString(), CommentListModel.class);
				// An empty page after the first hides only the more link and keeps the replies
				// already shown. An empty first page hides the whole reply section.
				if(commentModel.getAddObj() == null || commentModel.getAddObj().size() == 0){
					if(page>1){
						tvCheckAll.setVisibility(View.GONE);
					}else{
						llCheckComments.setVisibility(View.GONE);
					}
				}else{
					llCheckComments.setVisibility(View.VISIBLE);
					// A page of exactly 10 is taken to mean more may follow. For example, 10 items
					// show the link and 7 hide it.
					if(commentModel.getAddObj().size() == 10){
						tvCheckAll.setVisibility(View.VISIBLE);
					}else{
						tvCheckAll.setVisibility(View.GONE);
					}
					
					// Each reply becomes its own TextView appended to llReComment. Nothing is
					// cleared here, so reloading from page 1 needs removeAllViews first, as the
					// post-success path does.
					for (final CommentListModel.CommentDetail comment : commentModel.getAddObj()) {
						SpannableStringBuilder textStyle = new SpannableStringBuilder();
						textStyle.append(comment.customer.nickname);
						textStyle.setSpan(new ForegroundColorSpan(ResLoader.getColor(R.color.C)), 0,comment.customer.nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						
						// The "replier reply target" form is used only when the target's nickname
						// differs from the poster's. Replies to the poster show just the replier's
						// name.
						if(!comment.reply_to_customer.nickname.equals(baseCustomerName)){
							SpannableStringBuilder textStyle1 = new SpannableStringBuilder();
							textStyle1.append(comment.reply_to_customer.nickname);
							textStyle1.setSpan(new ForegroundColorSpan(ResLoader.getColor(R.color.C)), 0,comment.reply_to_customer.nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							
							SpannableStringBuilder textStyle2 = new SpannableStringBuilder(" 回复 ");
							// 0 to 4 spans the whole four-character separator, including both
							// spaces.
							textStyle2.setSpan(new ForegroundColorSpan(ResLoader.getColor(R.color.B4)), 0,4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							
							textStyle.append(textStyle2);
							textStyle.append(textStyle1);
						}
						
						SpannableStringBuilder textStyle3 = new SpannableStringBuilder(" : "+comment.content);
						// Adding 3 to the content length covers the leading " : ", so the whole
						// segment is coloured.
						textStyle3.setSpan(new ForegroundColorSpan(ResLoader.getColor(R.color.B4)), 0,comment.content.length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						
						textStyle.append(textStyle3);
						
						TextView tView = new TextView(this);
						tView.setTextColor(ResLoader.getColor(R.color.B3));
						tView.setTextSize(13);
						tView.setPadding(0, 5, 0, 5);
						tView.setLineSpacing(5, 1);
						tView.setText(textStyle);
						tView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a reply targets its author. If that author is the
								// current user, the target falls back to the poster, so the reply
								// is never addressed to oneself.
								replyId = comment.customer.customer_id;
								etComment.setHint("回复 "+comment.customer.nickname+" :");
								
								if(PrefController.getAccount()!=null&&PrefController.getAccount().getCustomer_id().equals(comment.customer.customer_id+"")){
									replyId = baseCustomerId;
									etComment.setHint("评论楼主");
								}
							}
						});
						llReComment.addView(tView);
					}
				}
			}else if(page>1){
				// 加载失败，再点“查看更多评论”时重新加载这一页
				page--;
			}
		}break;
		
		case 2:{
			if(response != null){
				try {
					// On success the input and list are reset and the detail is fetched again,
					// which in turn reloads replies from page 1. removeAllViews must come before
					// that, because the list callback only appends.
					if(response.getBoolean("success")){
						replyId = baseCustomerId;
						etComment.setHint("评论楼主");
						etComment.setText(null);
						page = 1;
						llReComment.removeAllViews();
						getCommentDetailResponse();
					}else{
						Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		}break;
		}
	}
}
