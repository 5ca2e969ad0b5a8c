package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.keji.selfbd.support.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Base of every screen: holds the views of the shared action bar, closes the screen on the back
 * arrow, and offers empty hooks that subclasses override.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, ResponseCallBack {

	// Public because BaseJsonHttpResponse shows and hides it; null on screens without an action bar.
	public ProgressBar actionProgress;
	/**
	 * Null until initActionBar runs.
	 */
	protected TextView title;
	protected ImageView actionRight;
	protected ImageView actionLeft;
	protected ImageView actionRight2;

	// Enter hides the soft keyboard instead of reaching the text field.
	protected View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				HideKeyboard(v);
				// Returning true consumes the key down, so the Enter never reaches the text field.
				// The key up returns false and still passes through.
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, so the app's current-activity record only holds screens
		// that have started creating.
		BeautyApplication.setCurActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the record drops this screen before teardown.
		BeautyApplication.delCurActivity(this);
		super.onDestroy();
	}

	/**
	 * Binds the action bar of the current layout. An icon that is not shown is GONE; its
	 * resource is set only when not 0, and one missing from the layout is skipped. Only actionLeft gets a listener here, so listeners that
	 * subclasses put on the right icons survive repeated calls.
	 */
	protected void initActionBar(int leftRes, boolean showLeft, int rightRes, boolean showRight,
			int right2Res, boolean showRight2, int titleRes) {
		actionLeft = (ImageView) findViewById(R.id.actionLeft);
		actionRight = (ImageView) findViewById(R.id.actionRight);
		actionRight2 = (ImageView) findViewById(R.id.actionRight2);
		title = (TextView) findViewById(R.id.title);
		actionProgress = (ProgressBar) findViewById(R.id.actionProgress);

		showIcon(actionLeft, leftRes, showLeft);
		showIcon(actionRight, rightRes, showRight);
		showIcon(actionRight2, right2Res, showRight2);
		// The layout must contain title and actionLeft, since only the icons are null-checked.
		// titleRes must be a valid string resource.
		title.setText(titleRes);
		actionLeft.setOnClickListener(this);
	}

	private void showIcon(ImageView icon, int res, boolean show) {
		if (icon == null) {
			return;
		}
		if (show) {
			// When res is 0 the icon keeps the drawable set in the layout.
			if (res != 0) {
				icon.setImageResource(res);
			}
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A subclass that overrides onClick must call super or handle actionLeft itself, or the
		// back arrow stops closing the screen.
		if (v.getId() == R.id.actionLeft) {
			finish();
		}
	}

	/**
	 * The default ignores every reply; screens that send requests override it.
	 */
	@Override
	public void resCallBack(int type, JSONObject response) {
	}

	/**
	 * Called by CropUtils with the crop output file before the crop is started (request 2).
	 */
	public void refreshList(File path) {
	}

	/**
	 * Lets an adapter hand something to its screen.
	 */
	public void upDateData(Object obj) {
	}

	public void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
