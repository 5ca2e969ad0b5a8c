package com.lz.beauty.compare.shop.support.utils.imgcrop;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lz.beauty.compare.shop.support.Contants;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks and crops pictures. Request codes of the results: 1 = picture from the album, 2 = crop
 * done (0 and 1 are also used by the callers for the camera).
 */
public class CropUtils {

	private static CropUtils instance;

	public static CropUtils getInstance() {
		if (instance == null) {
			instance = new CropUtils();
		}
		return instance;
	}

	/**
	 * Opens the album; the picture comes back under request 1.
	 */
	public void selectPicture(BaseActivity act) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1 is the value the callers check for an album picture.
		act.startActivityForResult(intent, 1);
	}

	/**
	 * Crops src into a new file under Contants.PIC_CACHE. The file is handed to
	 * act.refreshList before the crop starts; the result comes back under request 2.
	 *
	 * @param square      keep a 1:1 aspect
	 * @param fixedOutput with square, scale the result to 300x300 (the avatar)
	 */
	public void cropPicture(boolean square, BaseActivity act, Uri src, boolean fixedOutput) {
		File dir = new File(Contants.PIC_CACHE);
		dir.mkdirs();
		// A millisecond time stamp gives each crop its own file.
		File outFile = new File(dir, System.currentTimeMillis() + ".jpg");

		// An implicit action, handled by whichever installed app declares it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX and outputY are set only together with square, so fixedOutput alone changes
			// nothing.
			if (fixedOutput) {
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
			}
		}
		intent.putExtra("scale", true);
		// The result goes to the EXTRA_OUTPUT file instead of coming back as a bitmap in the
		// result intent, which can exceed the binder size limit.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		// The file is passed on first, so the activity already knows it when result 2 arrives.
		act.refreshList(outFile);
		act.startActivityForResult(intent, 2);
	}

	/**
	 * @return the file path of uri: the path of a file uri, the _data column of a media item,
	 *         otherwise a copy of its content under Contants.PIC_CACHE
	 */
	public String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			// A file uri already carries the path.
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// A _data value can be empty or point to a file that is gone, so it is used only
				// when the file exists.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			// documents and other providers have no _data column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The fallback copies the content so callers always get a local file path.
		File dir = new File(Contants.PIC_CACHE);
		dir.mkdirs();
		File copy = new File(dir, System.currentTimeMillis() + "_pick.jpg");
		try {
			InputStream in = resolver.openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			// read gives -1 at the end of the stream; 8 KB are copied per pass.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copy.getAbsolutePath();
	}
}
