package com.lz.beauty.compare.shop.support.utils.widget.wheel.adapter;

import android.content.Context;

/**
 * Wheel items taken from an array; each item's text is its toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
