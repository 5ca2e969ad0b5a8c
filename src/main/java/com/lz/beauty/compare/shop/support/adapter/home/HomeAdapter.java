/*
 * Binds home-page announcement records to rows of the home_one_list_item layout and makes each row
 * open its target when tapped. The constructor reads the screen width once, and getView uses it
 * only when a row is first inflated to size the thumbnails; recycled rows keep that sizing and get
 * their ViewHolder back from the view tag. On every bind getView sets the flag icons, shows one
 * large image, a strip of up to three, or none, pads the text to suit the flags, loads the icon
 * and avatar through the shared ImageLoader, and replaces the click listener so it acts on the
 * current record.
 */
package com.lz.beauty.compare.shop.support.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.HomeDetailActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.roundimg.RoundedImageView;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页通告列表
 */
public class HomeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, and getCount reads its size on each call, so changes to this list appear
	 * once the adapter is notified.
	 */
	private List<HomeModel.Annunciate> list;
	/**
	 * Width in pixels, used only to size the thumbnails of newly inflated rows.
	 */
	private int screenWidth;

	public HomeAdapter(Context context, List<HomeModel.Annunciate> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// The context must be a BaseActivity, because the next statement casts it to one; any
		// other Context fails there with a ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((BaseActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_one_list_item, null);
			holder = new ViewHolder();

			holder.tvJJSX = (TextView) convertView.findViewById(R.id.tvJJSX);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.ivTop = (ImageView) convertView.findViewById(R.id.ivTop);
			holder.ivJi = (ImageView) convertView.findViewById(R.id.ivJi);
			holder.ivOnly = (RoundedImageView) convertView.findViewById(R.id.ivOnly);

			holder.llImageArr = (LinearLayout) convertView.findViewById(R.id.llImageArr);
			holder.ivOne = (RoundedImageView) convertView.findViewById(R.id.ivOne);
			holder.ivTwo = (RoundedImageView) convertView.findViewById(R.id.ivTwo);
			holder.ivThree = (RoundedImageView) convertView.findViewById(R.id.ivThree);

			holder.ivCircleIcon = (CircleImageView) convertView
					.findViewById(R.id.ivCircleIcon);
			holder.tvCircleName = (TextView) convertView.findViewById(R.id.tvCircleName);
			holder.tvPromulgator = (TextView) convertView
					.findViewById(R.id.tvPromulgator);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.civAvatar = (CircleImageView) convertView
					.findViewById(R.id.civAvatar);

			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.ivOne
					.getLayoutParams();
			// The three strip thumbnails share one LayoutParams object whose height is a quarter
			// of the width left after 40 px: on a 1080 px screen, (1080 - 40) / 4 = 260 px.
			lParams.height = (int) (((float) screenWidth - 40) / 4);

			holder.ivOne.setLayoutParams(lParams);
			holder.ivTwo.setLayoutParams(lParams);
			holder.ivThree.setLayoutParams(lParams);

			// The single image is a third of that width wide and a quarter of it high, so on a
			// 1080 px screen it is 346 by 260 px after the int cast truncates.
			holder.ivOnly.getLayoutParams().width = (int) (((float) screenWidth - 40) / 3);
			holder.ivOnly.getLayoutParams().height = (int) (((float) screenWidth - 40) / 4);
			// The holder is stored on the row so later binds of this recycled view skip the
			// lookups and the sizing.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeModel.Annunciate annunciate = list.get(position);

		// The header text appears only above the first row; it is hidden explicitly on all other
		// rows, because a recycled view may still have it visible.
		if (position == 0) {
			holder.tvJJSX.setVisibility(View.VISIBLE);
		} else {
			holder.tvJJSX.setVisibility(View.GONE);
		}

		// Each flag sets visibility in both branches, so no state from a previous record survives
		// in a recycled row.
		if (annunciate.isTop) {
			holder.ivTop.setVisibility(View.VISIBLE);
		} else {
			holder.ivTop.setVisibility(View.GONE);
		}

		if (annunciate.isEmergency) {
			holder.ivJi.setVisibility(View.VISIBLE);
		} else {
			holder.ivJi.setVisibility(View.GONE);
		}

		// 图片加载
		if (annunciate.images == null || annunciate.images.size() == 0) {
			// With no images both image areas are hidden.
			holder.ivOnly.setVisibility(View.GONE);
			holder.llImageArr.setVisibility(View.GONE);
		} else {
			// Exactly one image uses the larger ivOnly view and hides the strip; two or more use
			// the strip.
			if (annunciate.images.size() == 1) {
				holder.ivOnly.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						annunciate.images.get(0).image, holder.ivOnly,
						Utils.getImageOptions(R.drawable.empty));
				holder.llImageArr.setVisibility(View.GONE);
			} else {
				holder.ivOnly.setVisibility(View.GONE);
				holder.llImageArr.setVisibility(View.VISIBLE);

				RoundedImageView rView = null;
				String url = "";
				// Indices 0–2 map to ivOne, ivTwo and ivThree; with two images ivThree stays empty.
				ImageLoader.getInstance().cancelDisplayTask(holder.ivThree);
				holder.ivThree.setImageDrawable(null);
				// For index 3 and above no case matches, so rView and url keep the third image's
				// values, and that image is requested for ivThree again.
				for (int i = 0; i < annunciate.images.size(); i++) {
					switch (i) {
					case 0:
						rView = holder.ivOne;
						url = annunciate.images.get(i).image;
						break;
					case 1:
						rView = holder.ivTwo;
						url = annunciate.images.get(i).image;
						break;
					case 2:
						rView = holder.ivThree;
						url = annunciate.images.get(i).image;
						break;
					}

					ImageLoader.getInstance().displayImage(url, rView,
							Utils.getImageOptions(R.drawable.empty));
				}
			}
		}

		String content;
		// Pads the text with full-width spaces whose count follows the flags: three for top only,
		// two for emergency only, and five when both are set, the sum of the single cases.
		if (!annunciate.isTop && !annunciate.isEmergency) {
			content = annunciate.content;
		}
		else if (annunciate.isTop && !annunciate.isEmergency) {
			content = "　　　" + annunciate.content;
		}
		else if (!annunciate.isTop && annunciate.isEmergency) {
			content = "　　" + annunciate.content;
		}
		else {
			content = "　　　　　" + annunciate.content;
		}
		holder.tvContent.setText(content);

		ImageLoader.getInstance().displayImage(annunciate.icon,
				holder.ivCircleIcon, Utils.getImageOptions(R.drawable.empty));
		holder.tvCircleName.setText(annunciate.topic_name);
		holder.tvTime.setText(annunciate.time);
		ImageLoader.getInstance().displayImage(annunciate.avatar,
				holder.civAvatar, Utils.getImageOptions(R.drawable.empty));
		holder.tvPromulgator.setText(annunciate.promulgator);

		// A new listener is set on every bind and captures the final record, so a recycled row
		// always opens the record it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Type 2 treats entity_id as a URI and opens it with ACTION_VIEW; type 1 opens
				// FoundDetailActivity, and any other type opens HomeDetailActivity, both with
				// entity_id as "article_id".
				if (annunciate.annunciate_type == 2) {
					String url = annunciate.entity_id;
					intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
				}
				else if (annunciate.annunciate_type == 1) {
					intent = new Intent(context, FoundDetailActivity.class);
					intent.putExtra("article_id", annunciate.entity_id);
				}
				else {
					intent = new Intent(context, HomeDetailActivity.class);
					intent.putExtra("article_id", annunciate.entity_id);
				}

				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views, found once at inflation.
	 */
	private class ViewHolder {
		private TextView tvJJSX, tvContent, tvCircleName, tvPromulgator, tvTime;
		private ImageView ivTop, ivJi;
		private RoundedImageView ivOne, ivTwo, ivThree, ivOnly;
		private CircleImageView ivCircleIcon, civAvatar;
		private LinearLayout llImageArr;
	}

}
