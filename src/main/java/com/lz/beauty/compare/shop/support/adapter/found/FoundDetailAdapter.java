/*
 * Binds ArticleDetail comments to rows by reusing the channel_item_title layout, switching off the
 * parts that a comment row does not use. Each row shows the commenter's avatar, name, time and
 * text, plus an optional image. When the comment has replies, they are built into one coloured
 * multi-line text. Layout visibility that never changes is set once at inflation; per-item fields
 * are rebound on every getView call through the ViewHolder.
 */
package com.lz.beauty.compare.shop.support.adapter.found;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.found.FoundDetailListModel.ArticleDetail;
import com.lz.beauty.compare.shop.support.model.found.FoundDetailListModel.ArticleDetail.ArticleReplie;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FoundDetailAdapter extends BaseAdapter {

	private ArrayList<ArticleDetail> list;
	private LayoutInflater inflater;
	private Context context;

	public FoundDetailAdapter(Context c, ArrayList<ArticleDetail> list) {
		inflater = LayoutInflater.from(c);
		context = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The shared layout is trimmed once, when it is inflated: the action bar, the top
			// section, the bottom bar and the first divider are hidden, and the background colour
			// is set. Recycled views keep these settings, so getView does not repeat them.
			convertView = inflater.inflate(R.layout.channel_item_title, null);
			convertView.findViewById(R.id.actionBar).setVisibility(View.GONE);
			convertView.setBackgroundColor(ResLoader.getColor(R.color.E));
			holder = new ViewHolder();
			holder.llAccount = (LinearLayout) convertView
					.findViewById(R.id.llAccount);
			holder.llAgeSex = (LinearLayout) convertView
					.findViewById(R.id.llAgeSex);
			holder.llCheckComments = (LinearLayout) convertView
					.findViewById(R.id.llCheckComments);
			holder.llComments = (LinearLayout) convertView
					.findViewById(R.id.llComments);
			holder.civAvatar = (CircleImageView) convertView
					.findViewById(R.id.civAvatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			holder.tvSex = (TextView) convertView.findViewById(R.id.tvSex);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvOrderContent = (TextView) convertView
					.findViewById(R.id.tvOrderContent);
			holder.tvHasNum = (TextView) convertView
					.findViewById(R.id.tvHasNum);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tvComment);
			holder.tvCheckAll = (TextView) convertView
					.findViewById(R.id.tvCheckAll);
			holder.tvClock = (TextView) convertView.findViewById(R.id.tvClock);
			holder.tvCommentsNum = (TextView) convertView
					.findViewById(R.id.tvCommentsNum);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.ivVertical = (ImageView) convertView
					.findViewById(R.id.ivVertical);
			holder.ivHorizontal = (ImageView) convertView
					.findViewById(R.id.ivHorizontal);
			holder.ivPicOne = (ImageView) convertView
					.findViewById(R.id.ivPicOne);
			holder.ivPicTwo = (ImageView) convertView
					.findViewById(R.id.ivPicTwo);
			holder.ivPicThree = (ImageView) convertView
					.findViewById(R.id.ivPicThree);
			holder.rlPicGroup = (RelativeLayout) convertView
					.findViewById(R.id.rlPicGroup);
			holder.llPicGroup = (LinearLayout) convertView
					.findViewById(R.id.llPicGroup);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.llBottom = (LinearLayout) convertView
					.findViewById(R.id.llBottom);
			holder.llBottom.setVisibility(View.GONE);
			holder.vLineOne = convertView.findViewById(R.id.vLineOne);
			holder.vLineTwo = convertView.findViewById(R.id.vLineTwo);
			holder.vLineOne.setVisibility(View.GONE);
			holder.vLineTwo.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.llTop_).setVisibility(View.GONE);
			convertView.setBackgroundColor(ResLoader.getColor(R.color.E));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list holds no nulls at the reused position, and the customer field of each item is
		// dereferenced without checks. Appending "" turns a null nickname into the text "null"
		// instead of throwing.
		ArticleDetail model = list.get(position);
		ImageLoader.getInstance().displayImage(model.customer.avatar,
				holder.civAvatar, Utils.getImageOptions(R.drawable.xt_ico27));
		holder.llAccount.setBackgroundColor(Color.TRANSPARENT);
		holder.tvName.setText(model.customer.nickname + "");
		holder.tvTitle.setVisibility(View.GONE);
		holder.tvClock.setText(model.post_time);
		holder.tvTitle.setVisibility(View.GONE);
		holder.llAgeSex.setVisibility(View.GONE);
		// The comment id is tagged onto the name view, so other code can identify the comment a
		// row belongs to.
		holder.tvName.setTag(model.comment_id);
		holder.tvOrderContent.setText(model.content);
		holder.tvTime.setText(model.post_time);
		holder.tvTime.setVisibility(View.VISIBLE);
		// A null or empty replies list hides the reply preview. The reply count further down is
		// handled on its own, from replies_count.
		if (model.replies != null && model.replies.size() != 0) {
			holder.llCheckComments.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// i is a 1-based counter used only to skip the newline after the last reply; three
			// replies produce two line breaks.
			int i = 1;
			for (ArticleReplie replie : model.replies) {
				SpannableStringBuilder innerBuilder = new SpannableStringBuilder();
				innerBuilder.append(replie.customer.nickname + "");
				ForegroundColorSpan span = new ForegroundColorSpan(
						ResLoader.getColor(R.color.C));
				// The nickname is coloured with colour C across its full length; the
				// EXCLUSIVE_INCLUSIVE flag lets the span grow over text inserted right at its end.
				innerBuilder.setSpan(span, 0, (replie.customer.nickname + "")
						.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// The target is named only when the reply is aimed at someone other than the
				// comment's author. This gives "A 回复 B : text"; a reply to the author reads "A :
				// text".
				if (!(replie.reply_to_customer.nickname + "")
						.equals(model.customer.nickname + "")) {
					SpannableStringBuilder strBuilder = new SpannableStringBuilder();
					strBuilder.append(replie.reply_to_customer.nickname+"");
					ForegroundColorSpan noteSpan = new ForegroundColorSpan(
							ResLoader.getColor(R.color.C));
					strBuilder.setSpan(noteSpan, 0, (replie.reply_to_customer.nickname + "").length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
							" 回复 ");
					ForegroundColorSpan noteSpanColor = new ForegroundColorSpan(
							ResLoader.getColor(R.color.B4));
					// The span covers all 4 characters of " 回复 ": two spaces and two characters.
					stringBuilder.setSpan(noteSpanColor, 0, 4,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					innerBuilder.append(stringBuilder);
					innerBuilder.append(strBuilder);
				}
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
						" : " + replie.content);
				ForegroundColorSpan noteSpanColor = new ForegroundColorSpan(
						ResLoader.getColor(R.color.B4));
				// The span length is the reply content plus 3, to cover the " : " prefix; for
				// content "ok", that is 0 to 5.
				stringBuilder.setSpan(noteSpanColor, 0,
						replie.content.length() + 3,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				innerBuilder.append(stringBuilder);
				builder.append(innerBuilder);
				if (i != model.replies.size()) {
					builder.append("\n");
				}
				i++;
			}
			holder.tvComment.setText(builder);
		} else {
			holder.llCheckComments.setVisibility(View.GONE);
		}
		// The comment-count block is hidden at zero. The "check all" link appears only when
		// replies_count is above 2.
		if(model.replies_count==0){
			holder.llComments.setVisibility(View.GONE);
		}else{
			holder.llComments.setVisibility(View.VISIBLE);
			holder.tvCommentsNum.setText(model.replies_count + "");
			if (model.replies_count > 2) {
				holder.tvCheckAll.setVisibility(View.VISIBLE);
			} else {
				holder.tvCheckAll.setVisibility(View.GONE);
			}
		}
		
		holder.ivType.setVisibility(View.GONE);
		holder.tvHasNum.setVisibility(View.GONE);
		if (StringUtils.isEmpty(model.image_url)) {
			holder.rlPicGroup.setVisibility(View.GONE);
		} else {
			holder.rlPicGroup.setVisibility(View.VISIBLE);
			holder.llPicGroup.setVisibility(View.GONE);
			// Only a non-empty image_url shows a single image. An image_size_type of "0" selects
			// the horizontal view and any other value selects the vertical one. The three-slot
			// grid is always hidden here.
			if (model.image_size_type.equals("0")) {
				holder.ivVertical.setVisibility(View.GONE);
				holder.ivHorizontal.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(model.image_url,
						holder.ivHorizontal, Utils.getImageOptions(R.drawable.empty));
			} else {
				holder.ivVertical.setVisibility(View.VISIBLE);
				holder.ivHorizontal.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(model.image_url,
						holder.ivVertical, Utils.getImageOptions(R.drawable.empty));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView civAvatar;
		private LinearLayout llAccount, llAgeSex, llCheckComments, llComments;
		private TextView tvName, tvAge, tvSex, tvTitle, tvOrderContent,
				tvHasNum, tvComment, tvCheckAll, tvClock, tvCommentsNum, tvTime;
		private ImageView ivType, ivVertical, ivHorizontal, ivPicOne, ivPicTwo,
				ivPicThree;
		private RelativeLayout rlPicGroup;
		private LinearLayout llPicGroup, llBottom;
		private View vLineOne, vLineTwo;
	}
}
