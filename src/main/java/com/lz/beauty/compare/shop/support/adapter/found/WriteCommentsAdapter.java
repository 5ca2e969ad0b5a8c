/*
 * Drives a grid of image slots for a comment being written: one slot per chosen file, plus a
 * trailing "add" slot while fewer than size files are chosen. Tapping the add slot opens a picker
 * dialog, created in the constructor, which either starts picture selection through CropUtils or
 * launches the camera. The hosting activity's result handling then updates the file list. Deleting
 * a slot removes its file from the shared list and refreshes the grid.
 */
package com.lz.beauty.compare.shop.support.adapter.found;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class WriteCommentsAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<File> paths;
	private LayoutInflater Inflater;
	private Context context;
	private Dialog dialog;
	/**
	 * Maximum number of pictures; when it is reached, the add slot disappears.
	 */
	private int size;

	public WriteCommentsAdapter(Context c, List<File> paths,int size) {
		Inflater = LayoutInflater.from(c);
		this.paths = paths;
		context = c;
		this.size = size;
		dialog = Utils.createChoosePicDialog(context);
		dialog.findViewById(R.id.btnSel).setOnClickListener(this);
		dialog.findViewById(R.id.btnGetPhoto).setOnClickListener(this);
	}

	@Override
	public int getCount() {
		// One extra slot is reserved for "add" while there is room; with size 9, three files give
		// a count of 4 and nine files give 9.
		return paths.size()<size?paths.size() + 1:paths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = Inflater.inflate(R.layout.pic_comment, null);
			vHolder = new ViewHolder();
			vHolder.ivPicComment = (ImageView) convertView
					.findViewById(R.id.ivPicComment);
			vHolder.ivDelete = (ImageView) convertView
					.findViewById(R.id.ivDelete);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		String path = null;
		try {
			// At the extra last position, paths.get throws IndexOutOfBoundsException; the
			// exception is caught and leaves path null, which is how the add slot is recognised.
			path = Uri.fromFile(paths.get(position)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path == null) {
			// Enabling the view lets its click listener open the picker dialog.
			vHolder.ivPicComment.setEnabled(true);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.xt_ico16, vHolder.ivPicComment);
			vHolder.ivPicComment.setImageResource(R.drawable.xt_ico16);
			vHolder.ivDelete.setVisibility(View.INVISIBLE);
			vHolder.ivPicComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.show();
				}
			});
		} else {
			// A filled slot is disabled, so a click listener left over from this view's earlier
			// use as the add slot cannot fire.
			vHolder.ivPicComment.setEnabled(false);
			ImageLoader.getInstance().displayImage(path, vHolder.ivPicComment);
			vHolder.ivDelete.setVisibility(View.VISIBLE);
			vHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the file by the position captured for this row, then rebinds the
					// grid; the add slot comes back if the list drops below size.
					paths.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView ivPicComment, ivDelete;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSel:
			// The context passed to the constructor must be a BaseActivity, or these casts throw
			// ClassCastException.
			CropUtils.getInstance().selectPicture((BaseActivity) context);
			dialog.dismiss();
			break;
		case R.id.btnGetPhoto:
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera output path DCIM/img.jpg is supplied only when external storage is
			// mounted. The request code is 0 below KitKat and 1 from KitKat on.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(path, "img.jpg")));
			}
			((BaseActivity) context).startActivityForResult(
					intentFromCapture,
					Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : 1);
			dialog.dismiss();
			break;
		}
	}
}
