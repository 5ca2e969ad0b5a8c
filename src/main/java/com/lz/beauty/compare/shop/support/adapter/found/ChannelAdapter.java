/*
 * Binds a list of FoundItem posts to rows of the channel_item layout: each row shows the poster's
 * avatar, nickname, post time, title and up to three image thumbnails. The constructor reads the
 * screen width once, and getView uses it to size the thumbnail grid when a row view is first
 * inflated. Recycled row views keep their child views in a ViewHolder stored as the view's tag.
 * getView then rebinds every data-dependent field for the requested position.
 */
package com.lz.beauty.compare.shop.support.adapter.found;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.found.FoundListModel.FoundItem;
import com.lz.beauty.compare.shop.support.model.found.FoundListModel.FoundItem.FoundImage;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.roundimg.RoundedImageView;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

	private ArrayList<FoundItem> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Screen width in pixels, read once in the constructor; it drives the thumbnail height in
	 * getView.
	 */
	private int screenWidth;

	public ChannelAdapter(Context c, ArrayList<FoundItem> list) {
		inflater = LayoutInflater.from(c);
		context = c;
		this.list = list;
		DisplayMetrics dm = new DisplayMetrics();
		((BaseActivity)c).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so row data is reachable only
		// through the list given to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child lookups and thumbnail sizing run only when a new view is inflated; recycled views
		// reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_item, null);
			holder = new ViewHolder();
			holder.civAvatar = (CircleImageView) convertView
					.findViewById(R.id.civAvatar);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvPromulgator = (TextView) convertView
					.findViewById(R.id.tvPromulgator);
			holder.tvHasNum = (TextView) convertView
					.findViewById(R.id.tvHasNum);
			holder.tvClock = (TextView) convertView
					.findViewById(R.id.tvClock);
			holder.ivGuan = (ImageView) convertView.findViewById(R.id.ivGuan);
			holder.ivJing = (ImageView) convertView.findViewById(R.id.ivJing);
			holder.ivVertical = (RoundedImageView) convertView
					.findViewById(R.id.ivVertical);
			holder.ivHorizontal = (RoundedImageView) convertView
					.findViewById(R.id.ivHorizontal);
			holder.ivPicOne = (RoundedImageView) convertView
					.findViewById(R.id.ivPicOne);
			holder.ivPicTwo = (RoundedImageView) convertView
					.findViewById(R.id.ivPicTwo);
			holder.ivPicThree = (RoundedImageView) convertView
					.findViewById(R.id.ivPicThree);
			holder.rlPicGroup = (RelativeLayout) convertView
					.findViewById(R.id.rlPicGroup);
			holder.llPicGroup = (LinearLayout) convertView
					.findViewById(R.id.llPicGroup);
			LayoutParams lParams = (LayoutParams) holder.ivPicOne
					.getLayoutParams();
			// Thumbnail height is a quarter of the screen width minus 40 px, truncated to int; for
			// example, a width of 1080 gives (1080 - 40) / 4 = 260. The same LayoutParams object
			// is then applied to both the first and second thumbnails.
			lParams.height = (int) ((screenWidth - 40.0f)/4.0f);
			holder.ivPicOne.setLayoutParams(lParams);
			holder.ivPicTwo.setLayoutParams(lParams);
			ViewGroup.LayoutParams lParamsThree = holder.ivPicThree
					.getLayoutParams();
			lParamsThree.height = (int) ((screenWidth - 40.0f)/4.0f);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoundItem model = list.get(position);
		ImageLoader.getInstance().displayImage(model.customer.avatar,
				holder.civAvatar, Utils.getImageOptions(R.drawable.xt_ico27));
		holder.tvPromulgator.setText(model.customer.nickname);
		holder.tvClock.setText(model.post_time);
		// The article id is stored as a String tag on the content view, so other code can read
		// which article a row shows.
		holder.tvContent.setTag(model.article_id +"");
		String content = "";
		// A best post shows the "jing" badge and a post marked official shows the "guan" badge; if
		// both flags are set, only the best badge appears. When a badge is visible, the title is
		// indented by two full-width spaces; with no badge it is shown as is.
		if(model.is_best){
			holder.ivJing.setVisibility(View.VISIBLE);
			holder.ivGuan.setVisibility(View.GONE);
			content = "　　"+model.title;
		}else if(model.is_official){
			holder.ivJing.setVisibility(View.GONE);
			holder.ivGuan.setVisibility(View.VISIBLE);
			content = "　　"+model.title;
		}else{
			holder.ivJing.setVisibility(View.GONE);
			holder.ivGuan.setVisibility(View.GONE);
			content = model.title;
		}
		holder.tvContent.setText(content);
		// The image count chooses the layout: zero hides the whole picture group, one uses a
		// single large view, and two or more use the three-slot grid.
		if (model.images.size() == 0) {
			holder.rlPicGroup.setVisibility(View.GONE);
		}else if(model.images.size()==1){
			holder.rlPicGroup.setVisibility(View.VISIBLE);
			holder.llPicGroup.setVisibility(View.GONE);
			FoundImage img = model.images.get(0);
			// For a single image, an image_size_type of "2" selects the vertical view; any other
			// value selects the horizontal one.
			if(img.image_size_type.equals("2")){
				holder.ivVertical.setVisibility(View.VISIBLE);
				holder.ivHorizontal.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(img.image_url,
						holder.ivVertical,
						Utils.getImageOptions(R.drawable.default300));
			}else{
				holder.ivVertical.setVisibility(View.GONE);
				holder.ivHorizontal.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img.image_url,
						holder.ivHorizontal,
						Utils.getImageOptions(R.drawable.default300));
			}
			
		} else {
			holder.rlPicGroup.setVisibility(View.VISIBLE);
			holder.llPicGroup.setVisibility(View.VISIBLE);
			holder.ivVertical.setVisibility(View.GONE);
			holder.ivHorizontal.setVisibility(View.GONE);
			// The loop always fills three slots, whatever the list size. For example, with two
			// images, slots one and two load images and slot three becomes INVISIBLE, so it keeps
			// its space and the grid stays aligned.
			for (int i = 0; i < 3; i++) {
				FoundImage img = model.images.size()<=i?null:model.images.get(i);
				switch (i % 3) {
				case 0:
					if (img != null) {
						holder.ivPicOne.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(img.image_url,
								holder.ivPicOne,
								Utils.getImageOptions(R.drawable.default300));
					} else {
						holder.ivPicOne.setVisibility(View.INVISIBLE);
					}
					break;
				case 1:
					if (img != null) {
						holder.ivPicTwo.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(img.image_url,
								holder.ivPicTwo,
								Utils.getImageOptions(R.drawable.default300));
					} else {
						holder.ivPicTwo.setVisibility(View.INVISIBLE);
					}
					break;
				case 2:
					if (img != null) {
						holder.ivPicThree.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(img.image_url,
								holder.ivPicThree,
								Utils.getImageOptions(R.drawable.default300));
					} else {
						holder.ivPicThree.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
			// The total-count label appears only when there are more than three images, since only
			// three slots are drawn; five images shows "共5张".
			if(model.images.size()>3){
				holder.tvHasNum.setVisibility(View.VISIBLE);
				holder.tvHasNum.setText("共" + model.images.size()+"张");
			}else{
				holder.tvHasNum.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView civAvatar;
		private TextView tvContent;
		private TextView tvPromulgator;
		private TextView tvHasNum;
		private TextView tvClock;
		private ImageView ivJing;
		private ImageView ivGuan;
		private RoundedImageView ivVertical,ivHorizontal;
		private RelativeLayout rlPicGroup;
		private LinearLayout llPicGroup;
		private RoundedImageView ivPicOne;
		private RoundedImageView ivPicTwo;
		private RoundedImageView ivPicThree;
	}
}
