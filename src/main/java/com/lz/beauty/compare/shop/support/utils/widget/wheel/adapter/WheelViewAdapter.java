package com.lz.beauty.compare.shop.support.utils.widget.wheel.adapter;

/**
 * What a wheel shows: a number of items, each with a text.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
