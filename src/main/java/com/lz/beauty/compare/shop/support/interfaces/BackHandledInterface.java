package com.lz.beauty.compare.shop.support.interfaces;

import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;

/**
 * Implemented by the activity hosting the tab fragments, which tell it which one is current.
 */
public interface BackHandledInterface {

	/**
	 * Called with the fragment that has just become current.
	 */
	void setSelectedFragment(BackHandledFragment selectedFragment);
}
