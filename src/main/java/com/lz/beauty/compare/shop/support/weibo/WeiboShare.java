/*
 * Shares a title, description, picture and link to Weibo through the Sina Weibo SDK. The public
 * sendMultiMessage stores the text, link and activity in fields, then a background thread
 * downloads the picture from its URL and, on success, builds a message with text, image and
 * webpage parts and sends it with a saved access token. AuthListener receives the SDK's outcome,
 * saves any returned token and shows a toast.
 */
package com.lz.beauty.compare.shop.support.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiboShare {
	
	/**
	 * The share fields belong to this share, so a second share, started before this one's image
	 * download finishes, leaves them as they are.
	 */
	private String title;
	private String description;
	private String webUrl;
	private BaseActivity activity;

	public WeiboShare(){}
	/**
	 * weibo
	 * @param activity
	 * @param title
	 * @param description
	 */
	public void sendMultiMessage(BaseActivity activity,String title,String description,String shareImgUrl,String webUrl){
		// The fields are set before the download starts because the worker thread reads them when
		// it builds the message.
		this.activity = activity;
		this.title = title;
		this.description = description;
		this.webUrl = webUrl;
		getBitMapFromUrl(shareImgUrl);
	}

	/**
	 * 第三步：创建发送请求对象SendMultiMessageToWeiboRequest， 并通过sendRequest(activity，requset,mAuthInfo,token,listener)发送请求
	 * @param shareBitmap 传入的微博携带图片
	 */
	private void sendMultiMessage(BaseActivity activity,Bitmap shareBitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = description;
		weiboMessage.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(shareBitmap);
		weiboMessage.imageObject = imageObject;
		weiboMessage.mediaObject = getWebpageObj(shareBitmap);
		
		//3、分享的请求对象
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id of the request.
		request.transaction =  String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(BeautyApplication.getBeautyContext());
		// When no token has been saved, the request still goes out with this default value.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		//4、发送请求消息到微博，唤起微博分享界面
		BeautyApplication.getWeiboShareAPI().sendRequest(activity, request, BeautyApplication.getWeibo(), token,
				new AuthListener());
	} 
	
	/**
	 * 创建分享的网页对象
	 * @return WebpageObject mediaObject
	 */
	private WebpageObject getWebpageObj(Bitmap shareBitmap){
		//初始化 WebpageObject 对象
		WebpageObject mediaObject = new WebpageObject();
		//使用 Utility 生成唯一 ID
		mediaObject.identify = Utility.generateGUID();
		//webpage 页面标题
		mediaObject.title =title;
		//webpage 描述
		mediaObject.description =description;
		// The same downloaded bitmap is used as the thumbnail and as the image part of the
		// message.
		mediaObject.setThumbImage(shareBitmap);
		//webpage 页面的 url 地址。
		mediaObject.actionUrl = webUrl;

		return mediaObject;
	}
 
	/**
	 * 获取分享图片信息
	 * @param imgUrl 图片url
	 */
	private void getBitMapFromUrl(String imgUrl) {
		// Runs off the calling thread because the picture comes over the network; the message is
		// also sent from this thread.
		new Thread(new Runnable() {//子线程下载和发送，图片不能是本地图片
			public void run() {
				InputStream is = null;
				URL u;
				HttpURLConnection conn = null;
				/* 用来存储网络图片 */
				Bitmap bitmap = null;
				try {
					u = new URL(imgUrl);
					try {
						conn = (HttpURLConnection) u.openConnection();
						is = conn.getInputStream();
						// A stream that does not decode yields null, which is still handed on to
						// the send step.
						bitmap = BitmapFactory.decodeStream(is);
						sendMultiMessage(activity,bitmap);
					} catch (Exception e) {
						// Any failure while connecting or reading is only printed, so no share is
						// sent for that call.
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes the stream and disconnects whether or not the download and send
					// succeeded.
					try {
						if (is != null) {
							is.close();
							is = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}

				}
			}
		}).start();
	}


	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
			// Parses a token from the returned Bundle and saves it for the next share's request.
			AccessTokenKeeper.writeAccessToken(BeautyApplication.getBeautyContext(), newToken);
			Toast.makeText(activity, "分享成功！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "分享已取消！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
