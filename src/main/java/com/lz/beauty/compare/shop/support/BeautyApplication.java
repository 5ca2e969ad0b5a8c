/*
 * Application subclass whose onCreate prepares the cache, crash and log directories, the crash
 * handler, image loader, database, push notifications, location service and map SDK, and stores
 * the application context in a static field. Everything else is static and shared: the static
 * init() reads that context to build Weibo, QQ and WeChat handles and re-checks any saved login,
 * so it can only run after onCreate. For a WeChat login, init() sends a token refresh whose reply
 * reaches resCallBack, which either clears the account or saves the new tokens. A static list of
 * activities tracks the current one and can finish them all.
 */
package com.lz.beauty.compare.shop.support;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.service.LocationService;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.crash.CrashHandler;
import com.lz.beauty.compare.shop.support.utils.push.PushUtils;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.db.SQLHelper;
import com.lz.beauty.compare.shop.support.weibo.AccessTokenKeeper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyApplication extends Application implements ResponseCallBack {

	/**
	 * Set in onCreate; init(), getSQLHelper and initImageLoader all read it, so they are
	 * null-dependent until then.
	 */
	private static Context mContext;

	private static AuthInfo mAuthInfo;

	private static IWeiboShareAPI mWeiboShareAPI;
	
	private static Tencent mTencent;

	private static IWXAPI mWeChat;
	
	private static LocationService locationService;
	
	/**
	 * Activities in the order they were added; the last element counts as the current activity.
	 */
	private static Vector<BaseActivity> acts = new Vector<BaseActivity>();

	private static String PushChannelId;

	/**
	 * Created lazily by getSQLHelper and closed in onTerminate only if it was ever created.
	 */
	private static SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();

		// Creates each directory only when it is absent, so repeated launches leave existing files
		// untouched.
		File picdir = new File(Contants.PIC_CACHE);
		if (!picdir.exists()) {
			picdir.mkdirs();
		}

		File filesDir = new File(Contants.CRASH_PATH);
		if (!filesDir.exists()) {
			filesDir.mkdirs();
		}

		filesDir = new File(Contants.LOG_PATH);
		if (!filesDir.exists()) {
			filesDir.mkdirs();
		}

		CrashHandler ch = CrashHandler.getInstance();
		ch.init(this.getApplicationContext());

		// Must come before initImageLoader, which builds its configuration from mContext rather
		// than from this.
		mContext = this.getApplicationContext();

		initImageLoader();
		
		/**
		 * 初始化数据库
		 */
		Utils.initializeDBManager(this);

		initPush();
		
		locationService = new LocationService(getApplicationContext());

		//初始化百度地图sdk
		SDKInitializer.initialize(getApplicationContext());
	}

	/**
	 * Each failed check clears the saved account and shows a re-login toast. QQ validity is
	 * checked from the stored open id and token, Weibo from the token AccessTokenKeeper reads, and
	 * WeChat by a network refresh answered later in resCallBack.
	 */
	public static void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback", "email,"
						+ "direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		
		mWeChat = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID",true);
		mWeChat.registerApp("YOUR_WECHAT_APP_ID");

		// No saved account means nothing is checked; an account whose type matches none of the
		// three names is also left as is.
		if(PrefController.getAccount()!=null){
			if(PrefController.getAccount().getType().equals("QQ")){
				mTencent.setOpenId(PrefController.getAccount().getOpenid());
				mTencent.setAccessToken(PrefController.getAccount().getAccess_token(), PrefController.getAccount().getExpires_in());
				if(!mTencent.isSessionValid()){
					PrefController.clearAccout();
					Toast.makeText(mContext, "授权已过期，请重新登陆！", Toast.LENGTH_SHORT).show();
				}
			}else if(PrefController.getAccount().getType().equals("WeChat")){
				// The request is asynchronous, so the account is updated only when resCallBack
				// runs; the cast relies on the application context being this BeautyApplication.
				HttpReqClient.get("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token=" + PrefController.getAccount().getRefresh_token(), new BaseJsonHttpResponse(mContext, 0, (BeautyApplication)mContext, false));
			}else if(PrefController.getAccount().getType().equals("Weibo")){
				if (!AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
					PrefController.clearAccout();
					Toast.makeText(mContext, "授权已过期，请重新登陆！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Duplicates are kept, so an activity added twice needs two delCurActivity calls before it
	 * leaves the list.
	 */
	public static void setCurActivity(BaseActivity act) {
		acts.add(act);
	}

	public static void delCurActivity(BaseActivity act) {
		acts.remove(act);
	}

	/**
	 * Returns the most recently added activity: after adding A then B it returns B, after removing
	 * B it returns A, and with an empty list it returns null.
	 */
	public static BaseActivity getCurActivity() {
		if (acts.size() > 0) {
			return acts.get(acts.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * Finishes every non-null activity, then empties the list so getCurActivity returns null
	 * afterwards.
	 */
	public static void removeAllActs() {

        for(BaseActivity baseActivity : acts){
            if (baseActivity!=null){
                baseActivity.finish();
            }
        }
        acts.clear();
	}

	public static void setPushChannelId(String channelId) {
		PushChannelId = channelId;
	}

	public static String getPushChannelId() {
		return PushChannelId;
	}

	public static Context getBeautyContext() {
		return mContext;
	}

	public static AuthInfo getWeibo() {
		return mAuthInfo;
	}

	public static IWeiboShareAPI getWeiboShareAPI() {
		return mWeiboShareAPI;
	}
	
	public static Tencent geTencent(){
		return mTencent;
	}
	
	public static IWXAPI getIWXAPI(){
		return mWeChat;			
	}
	
	public static LocationService getLocationService(){
		return locationService;
	}
	
	/**
	 * Built on first call from the stored context and then reused, so all callers share one
	 * helper.
	 */
	public static SQLHelper getSQLHelper(){
		if(sqlHelper==null){
			sqlHelper = new SQLHelper(mContext);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

	/**
	 * Thread priority NORM_PRIORITY - 2 is 5 - 2 = 3, below normal so decoding yields to the UI.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				mContext);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.discCacheSize(50 * 1024 * 1024); // 50 Mb
		config.discCacheFileCount(100);

		// onCreate already made this directory; the check keeps the method correct if called
		// alone.
		File imagedir = new File(Contants.PIC_CACHE);
		if (!imagedir.exists()) {
			imagedir.mkdirs();
		}

		// Cache files are named by the MD5 hash of each image URI, so URIs with characters invalid
		// in file names still map to files.
		config.discCache(new UnlimitedDiscCache(imagedir,
				new Md5FileNameGenerator()));

		// LIFO means the most recently requested image loads first, favouring what was just put on
		// screen.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * The key passed is whatever PushUtils.getMetaValue returns for "api_key".
	 */
	private void initPush() {
		// 0: log in with the API key
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(this, "api_key"));

		String mPkgName = this.getPackageName();
		// Layout and view ids are looked up by name at run time; getIdentifier gives 0 for any
		// name not found.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				this.getResources().getIdentifier(
						"notification_custom_builder", "layout", mPkgName),
				this.getResources().getIdentifier("notification_icon", "id",
						mPkgName), this.getResources().getIdentifier(
						"notification_title", "id", mPkgName), this
						.getResources().getIdentifier("notification_text",
								"id", mPkgName));

		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(this.getResources().getIdentifier(
				"simple_notification_icon", "drawable", mPkgName));
		// The sound is given as the string form of an internal-audio content URI with "6"
		// appended.
		Uri sound = Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		String soundString = sound.toString();
		cBuilder.setNotificationSound(soundString);

		// Registers the custom builder under builder id 1.
		PushManager
				.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	public void resCallBack(int type, JSONObject res) {
		if(res!=null){
			if(res.has("errcode")){
				PrefController.clearAccout();
				Toast.makeText(mContext, "授权已过期，请重新登陆！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// getString throws JSONException for a missing key, which skips
					// storageAccount, so a partial reply is never stored.
					PrefController.getAccount().setAccess_token(res.getString("access_token"));
					PrefController.getAccount().setRefresh_token(res.getString("refresh_token"));
					PrefController.getAccount().setOpenid(res.getString("openid"));
					PrefController.storageAccount(PrefController.getAccount());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
