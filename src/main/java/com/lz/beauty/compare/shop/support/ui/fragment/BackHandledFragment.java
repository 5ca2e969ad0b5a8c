package com.lz.beauty.compare.shop.support.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lz.beauty.compare.shop.support.interfaces.BackHandledInterface;

/**
 * Base of the tab fragments: each tells its hosting activity when it becomes the current one.
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true when the fragment consumed the back key
	 */
	public abstract boolean onBackPressed();

	/**
	 * Reloads after the default district changed.
	 */
	public void refResponse() {
	}

	// support-v4 19.1.0 has no Fragment.getContext()
	public Context getContext() {
		// Gives null while the fragment is not attached to an activity.
		return getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start reports this fragment, so the one started last counts as selected; hosts
		// without the interface are skipped.
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
