package com.lz.beauty.compare.shop.support.utils.widget.deletelist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lz.beauty.compare.shop.support.adapter.profile.PhoneAdapter;
import com.lz.keji.selfbd.support.R;

import java.util.List;

/**
 * Bottom sheets: a delete/cancel choice, and a list of phone numbers or QQ ids. Both are shown
 * by the method that builds them.
 */
public class ActionSheet {

	public static interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/** 0 = content (delete), 1 = cancel. */
	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		layout.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});
		dlg.setOnCancelListener(cancelListener);
		return show(dlg, layout);
	}

	/**
	 * type 0: rows are phone numbers and a tap dials; otherwise rows are QQ ids and a tap opens a
	 * QQ chat. contactId is not used.
	 */
	public static Dialog showPhoneNum(final Context context, List<?> list, final int type, int contactId) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionphone, null);
		ListView lvPhone = (ListView) layout.findViewById(R.id.lvPhone);
		lvPhone.setAdapter(new PhoneAdapter(context, list, type));
		lvPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String number = (String) view.findViewById(R.id.tvPhone).getTag();
				Intent intent = type == 0
						? new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))
						: new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + number));
				dlg.dismiss();
				context.startActivity(intent);
			}
		});
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		return show(dlg, layout);
	}

	private static Dialog show(Dialog dlg, View layout) {
		dlg.setContentView(layout);
		dlg.setCanceledOnTouchOutside(true);
		Window w = dlg.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.ActionSheetAnimation);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.show();
		return dlg;
	}
}
