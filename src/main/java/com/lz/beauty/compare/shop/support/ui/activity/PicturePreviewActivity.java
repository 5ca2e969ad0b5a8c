/*
 * Shows a swipeable set of full-screen pictures: onCreate reads the URL list and the start index
 * from the launching intent, and the inner adapter builds one zoom_pic_item page per URL when it
 * is needed, loading each image through the shared ImageLoader.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures, one page per URL of the extra "image_urls", opened at "image_index".
 */
public class PicturePreviewActivity extends BaseActivity {

	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		urls = getIntent().getStringArrayListExtra("image_urls");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PicturePagerAdapter());
		// This must come after setAdapter, because ViewPager ignores a current item set while it
		// has no adapter. An index past the end is clamped, so index 7 with 3 URLs opens the third
		// page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(PicturePreviewActivity.this).inflate(R.layout.zoom_pic_item, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.zoom_view);
			ImageLoader.getInstance().displayImage(urls.get(position), image,
					Utils.getImageOptions(R.drawable.default300));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
