package com.lz.keji.selfbd.support.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXShare {

	private static final int THUMB_SIZE = 150;

	/**
	 * Shares a web page to WeChat: flag 0 = a chat (session), 1 = moments (timeline). The thumbnail
	 * is downloaded from imageUrl on a background thread, which then sends the request; a failed
	 * download only leaves the thumbnail out.
	 */
	public static void wechatShare(final int flag, final String webUrl, final String title,
			final String description, final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = description;

				Bitmap thumb = download(imageUrl);
				if (thumb != null) {
					msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = msg;
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				BeautyApplication.getIWXAPI().sendReq(req);
			}
		}).start();
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
