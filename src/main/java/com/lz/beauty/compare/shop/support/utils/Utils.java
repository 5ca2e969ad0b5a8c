package com.lz.beauty.compare.shop.support.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.adapter.profile.SelectDistrictAdapter;
import com.lz.beauty.compare.shop.support.interfaces.AdapterCallBack;
import com.lz.beauty.compare.shop.support.ui.activity.PicturePreviewActivity;
import com.lz.beauty.compare.shop.support.utils.db.HomeDBManager;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shared helpers. The create* dialogs come back with their content set but not shown, so callers
 * can look up their views and show them later.
 */
public class Utils {

	/**
	 * Null until initializeDBManager has run.
	 */
	public static HomeDBManager homeDBManager;

	public static void initializeDBManager(Context context) {
		homeDBManager = new HomeDBManager(context);
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) BeautyApplication.getBeautyContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, and a network that is still
		// connecting counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * @param resId shown while loading, for an empty url and when loading fails
	 */
	public static DisplayImageOptions getImageOptions(int resId) {
		// RGB_565 takes 2 bytes per pixel instead of 4 and drops transparency, so a PNG with alpha
		// shows without it.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static int dip2px(float dp) {
		float density = BeautyApplication.getBeautyContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which
		// becomes 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Message dialog; btnConfirm dismisses it unless the caller sets another listener.
	 */
	public static Dialog createOneBtnDiolog(Context context, String content) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_one_btn);
		((TextView) dialog.findViewById(R.id.tv)).setText(content);
		// Only the default listener; a later setOnClickListener on btnConfirm replaces it.
		dialog.findViewById(R.id.btnConfirm).setOnClickListener(dismissOnClick(dialog));
		return dialog;
	}

	/**
	 * Question dialog; a null button text keeps the layout's own. Both buttons dismiss it unless
	 * the caller sets other listeners.
	 */
	public static Dialog createTwoBtnDiolog(Context context, String content, String leftText, String rightText) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_two_btn);
		((TextView) dialog.findViewById(R.id.tv)).setText(content);
		Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
		Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
		if (leftText != null) {
			btnLeft.setText(leftText);
		}
		if (rightText != null) {
			btnRight.setText(rightText);
		}
		// Same default on both buttons; replacing one listener leaves the other dismissing.
		btnLeft.setOnClickListener(dismissOnClick(dialog));
		btnRight.setOnClickListener(dismissOnClick(dialog));
		return dialog;
	}

	/**
	 * Share sheet: llQQQ, llQZone, llWeChat, llWeChatMoments and tvJB are left to the caller.
	 */
	public static Dialog createShareDialog(Context context) {
		return createBottomDialog(context, R.layout.share_dialog);
	}

	/**
	 * Picture source sheet: btnSel (album) and btnGetPhoto (camera) are left to the caller.
	 */
	public static Dialog createChoosePicDialog(Context context) {
		return createBottomDialog(context, R.layout.sel_photo_dialog);
	}

	/**
	 * Wheel sheet: the caller fills wvvWheel and handles tvConfrim.
	 */
	public static Dialog createChooseDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		dialog.setContentView(R.layout.wheel_vertical);
		// Unlike createBottomDialog, no cancel button is wired here.
		toBottom(dialog);
		return dialog;
	}

	/**
	 * Lists the account's districts; tapping one makes it the default and then calls callBack.
	 */
	public static Dialog chooseDistrict(Context context, AdapterCallBack callBack) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.change_home);
		((ListView) dialog.findViewById(R.id.lvSearch)).setAdapter(new SelectDistrictAdapter(context, dialog, callBack));
		dialog.findViewById(R.id.btnCancel).setOnClickListener(dismissOnClick(dialog));
		return dialog;
	}

	// A bottom sheet whose btnCancel closes it.
	private static Dialog createBottomDialog(Context context, int layoutId) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		dialog.setContentView(layoutId);
		dialog.findViewById(R.id.btnCancel).setOnClickListener(dismissOnClick(dialog));
		toBottom(dialog);
		return dialog;
	}

	/**
	 * Full width at the bottom of the screen, with the height following the content.
	 */
	private static void toBottom(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.ActionSheetAnimation);
	}

	private static View.OnClickListener dismissOnClick(final Dialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * @return the size of a file or of everything under a folder, such as "1.25MB"
	 */
	public static String getAutoFileOrFilesSize(String path) {
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		// Sizes below 1024 get no decimals, e.g. "512B". 1536 bytes gives 1536 / 1024.0 = 1.5,
		// shown as "1.50KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long getSize(File file) {
		// A missing path is not a directory and File.length gives 0 for it, so it shows as "0B".
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null for an unreadable folder; that folder then counts as 0.
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void delete(File file) {
		// Children go first because File.delete does not remove a folder that still has entries.
		// For a plain file listFiles gives null, so it is deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * A tap on view opens the picture preview at index.
	 */
	public static void setClick(final Context context, ImageView view, final int index, final ArrayList<String> urls) {
		// index and urls are taken when the listener is set. The list goes by reference, so
		// entries added before the tap are included.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicturePreviewActivity.class);
				// These keys must match the ones PicturePreviewActivity reads.
				intent.putExtra("image_index", index);
				intent.putStringArrayListExtra("image_urls", urls);
				context.startActivity(intent);
			}
		});
	}
}
