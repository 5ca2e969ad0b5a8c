/*
 * Adds pull-to-refresh to a list child. onInterceptTouchEvent watches each gesture and takes it
 * over once the finger moves down past the touch slop while the list is at its top; after that,
 * onTouchEvent updates the header text until release. The refreshing flag blocks new pulls from
 * the moment onRefresh fires until the owner calls finishRefreshing.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.keji.selfbd.support.R;

/**
 * Pull-to-refresh wrapper: the pull_to_refresh header sits above the one list child. Pulling the
 * list down from its top past a threshold shows "refreshing" and calls onRefresh() on the UI
 * thread; finishRefreshing() hides the header again.
 */
public class RefreshableView extends LinearLayout {

	public static interface PullToRefreshListener {
		void onRefresh();
	}

	public static interface otherCallBack {
		void other();
	}

	private View header;
	private View arrow;
	private View progressBar;
	private TextView description;
	private PullToRefreshListener listener;
	private otherCallBack otherListener;
	private int touchSlop;
	/**
	 * Pull distance that triggers a refresh: 60 dp, for example 120 px at density 2.
	 */
	private int threshold;
	/**
	 * Y of the last ACTION_DOWN. Every dy is measured from here, so it includes the slop distance
	 * already moved.
	 */
	private float downY;
	private boolean pulling = false;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		arrow = header.findViewById(R.id.arrow);
		progressBar = header.findViewById(R.id.progress_bar);
		description = (TextView) header.findViewById(R.id.description);
		header.setVisibility(GONE);
		// The header is added in the constructor, before the layout's own children are inflated
		// and appended, so it stays above the list.
		addView(header, 0);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	public void setOtherListener(otherCallBack otherListener) {
		this.otherListener = otherListener;
	}

	public void finishRefreshing() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (otherListener != null) {
				// Fires on every touch down, even when no pull follows.
				otherListener.other();
			}
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && ev.getY() - downY > touchSlop && isListAtTop()) {
				pulling = true;
				// Returning true takes the rest of the gesture from the list: the list gets
				// ACTION_CANCEL and later events come to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the touch.
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && !refreshing && dy > touchSlop && isListAtTop()) {
				pulling = true;
			}
			if (pulling) {
				showHeader(dy > threshold ? R.string.release_to_refresh : R.string.pull_to_refresh, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// A cancelled gesture never refreshes. With a threshold of 120 px, releasing 150
				// px below downY starts the refresh, while releasing at 100 px only hides the
				// header.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > threshold) {
					refreshing = true;
					showHeader(R.string.refreshing, true);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					header.setVisibility(GONE);
				}
			}
			return true;
		}
		return true;
	}

	private void showHeader(int textRes, boolean busy) {
		header.setVisibility(VISIBLE);
		description.setText(textRes);
		arrow.setVisibility(busy ? GONE : VISIBLE);
		progressBar.setVisibility(busy ? VISIBLE : GONE);
	}

	private boolean isListAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				AbsListView list = (AbsListView) getChildAt(i);
				// An empty list counts as being at the top. With no AbsListView child, a pull
				// never starts.
				if (list.getChildCount() == 0) {
					return true;
				}
				return list.getFirstVisiblePosition() == 0
						&& list.getChildAt(0).getTop() >= list.getPaddingTop();
			}
		}
		return false;
	}
}
