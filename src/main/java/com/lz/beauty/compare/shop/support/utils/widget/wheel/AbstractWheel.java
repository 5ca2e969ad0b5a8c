package com.lz.beauty.compare.shop.support.utils.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lz.beauty.compare.shop.support.utils.widget.wheel.adapter.WheelViewAdapter;

/**
 * A wheel picker: shows the items of its adapter around the current one. Subclasses draw it and
 * move the current item.
 */
public abstract class AbstractWheel extends View {

	protected WheelViewAdapter viewAdapter;
	protected int currentItem = 0;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A new adapter starts at its first item. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}
}
