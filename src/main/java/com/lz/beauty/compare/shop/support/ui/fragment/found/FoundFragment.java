/*
 * Discovery tab: a ListView with two headers, an auto-rotating banner ViewPager and a row that
 * opens FoundChannelActivity, above the user's channels read from the ChannelManage database.
 * onResume shows the stored channels at once and then requests the server list. resCallBack
 * rebuilds the banner pages from channel_ads, saves the channels through manage.initData and
 * reloads the list from the database. A BannerThread moves the banner every two seconds by sending
 * page indexes to viewHandler. It is steered by the volatile threadRun, isContinue and bThread
 * fields, which the lifecycle methods and the touch listener set.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.found;

import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.adapter.found.FoundAdapter;
import com.lz.beauty.compare.shop.support.adapter.home.AdvAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.model.found.ChannelItemModel;
import com.lz.beauty.compare.shop.support.ui.activity.found.ChannelActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundChannelActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundDetailActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.bean.ChannelManage;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * @类说明：发现版块
 */
public class FoundFragment extends BackHandledFragment implements ResponseCallBack{
	
	private View foundView;
	private ListView lvFound;
	private FoundAdapter adapter;

	/**
	 * threadRun ends the banner loop for good; isContinue only pauses it. Both are written on the
	 * UI thread and read by BannerThread, so they are volatile.
	 */
	private volatile boolean threadRun = true;
	private volatile boolean isContinue = true;
	
	//轮播标记
    private AtomicInteger what = new AtomicInteger(0);
    //轮播控件
	private ViewPager bannerPager;
	//数据库管理
	private ChannelManage manage;
	//轮播控件适配器
	private AdvAdapter advAdapter;
	//轮播线程
	private volatile Thread bThread;
	
	private View headerView;
	
	/**
	 * Banner page views shared by advAdapter and whatOption; resCallBack clears and refills it,
	 * and its size is the wrap limit for what.
	 */
	private List<View> advPics;
	/**
	 * Backing list given to FoundAdapter once; it is cleared and refilled in place so the adapter
	 * keeps seeing the same instance.
	 */
	private List<ChannelItemModel.Channel> userChannelList = new ArrayList<ChannelItemModel.Channel>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化数据库
	    manage = ChannelManage.getManage(BeautyApplication.getSQLHelper());
	    
		foundView = inflater.inflate(R.layout.fragment_found, null);
		lvFound = (ListView) foundView.findViewById(R.id.lvFound);
		
		init();
		
		return foundView;
	}

	
	private void init() {
		
		adapter = new FoundAdapter(getActivity(), userChannelList);
		
		lvFound.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the banner header and is ignored. Rows carry their title text and
				// an Integer channel id tag on tvChannelTitle, and both are passed to
				// ChannelActivity.
				if(position >= 1){
					Intent intent = new Intent(getActivity(), ChannelActivity.class);
					intent.putExtra("title", ((TextView)view.findViewById(R.id.tvChannelTitle)).getText().toString());
					intent.putExtra("channel_id", ((Integer)view.findViewById(R.id.tvChannelTitle).getTag()).intValue());
					startActivity(intent);
				}
			}
		});
		//轮播控件
		bannerPager = new ViewPager(getActivity());
		// AbsListView.LayoutParams is the type a ListView uses for its children; the height is 154
		// dp converted to pixels.
		bannerPager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(154)));
		advPics = new ArrayList<View>();
		advAdapter = new AdvAdapter(advPics);
		bannerPager.setAdapter(advAdapter);
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			   public void onPageScrolled(int arg0, float arg1, int arg2) {
				   
			   }

			   public void onPageSelected(int arg0) {
				   // Syncing what with a manual swipe makes automatic rotation continue from the
				   // page the user left.
				   what.getAndSet(arg0);
			   }

			   public void onPageScrollStateChanged(int arg0) {

			   }
		});
		
		bannerPager.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Rotation pauses while a finger is down or moving and resumes on lift or any
				// other action such as cancel. Returning false lets the ViewPager still handle the
				// swipe.
				switch(event.getAction()){
				 case MotionEvent.ACTION_DOWN:
					 isContinue = false;
					 break;
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default :
						isContinue = true;
						break;
				}
				return false;
			}
			
		});
		
		// A thread is started only when none exists, so the onResume that follows creation finds
		// bThread set and does not start a second one.
		if (bThread == null) {
			bThread = new BannerThread();
			bThread.start();
		}
		
        // The banner is added first and becomes position 0; headerView becomes position 1.
        lvFound.addHeaderView(bannerPager);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.found_item, null);
        headerView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FoundChannelActivity.class));
			}
        	
        });
        lvFound.addHeaderView(headerView);
		lvFound.setAdapter(adapter);
	}
	
	private void getResponse() {
		RequestParams requestParams = new RequestParams();
		// The community id comes from the stored account; the reply returns with request code 0 to
		// resCallBack on this fragment.
		requestParams.put("community_id", PrefController.getAccount().getDefault_id());
		HttpReqClient.post("http://api.shop-service.example/release/api/front/forum/channels", requestParams,
				new BaseJsonHttpResponse(getActivity(), 0, this,true));
	}
	@Override
	public void refResponse() {
		super.refResponse();
		getResponse();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		threadRun=false;
	    isContinue = false;
		bThread = null;
    }
	
	@Override
	public void onStop() {
		super.onStop();
		// Clearing bThread as well as threadRun makes the running BannerThread fail its loop check
		// and exit, and lets onResume start a fresh one.
		threadRun = false;
	    isContinue = false;
	    bThread = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing only stops page changes; the thread keeps looping until onStop or onDestroy.
		isContinue = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isContinue = true;
		// threadRun must be true again before the new thread starts, or its loop would end at once
		// after an onStop.
		threadRun = true;
		if(bThread == null){
			bThread = new BannerThread();
			bThread.start();
		}
		
		manage = ChannelManage.getManage(BeautyApplication.getSQLHelper());
		userChannelList.clear();
		try {
			// Stored channels are shown straight away; getResponse below then refreshes them from
			// the server.
			if (manage.getUserChannel("1") != null) {
				userChannelList.addAll(manage.getUserChannel("1"));
				adapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		getResponse();
	}
	
	/**
	 * While isContinue is false, this loop spins without sleeping, keeping a core busy until
	 * rotation resumes, threadRun ends or onResume has started a thread in its place.
	 */
	private class BannerThread extends Thread{
		public void run() {
			// The bThread == this check ends a thread that onResume has replaced even though
			// threadRun is true again; a replaced thread exits once its current sleep ends.
			while (threadRun && bThread == this) {
				if(isContinue){
					// The current index is sent before it advances, so viewHandler shows page what
					// while whatOption moves on to the next one.
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}
	}
	
	/**
	 * 主要是用来切换viewPager
	 */
	private void whatOption() {
        what.incrementAndGet();
        // Wraps past the last page: with three pages, what goes from 2 to 3, which exceeds 2, so 3
        // is subtracted to give 0.
        if (what.get() > advPics.size() -1) {
            what.getAndAdd(-advPics.size());
        }
        try {
            // This sleep runs on BannerThread and sets the two-second rotation interval; an
            // interrupt only cuts it short.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * setCurrentItem runs there and BannerThread only sends indexes.
	 */
	private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	bannerPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    
	@Override
	public boolean onBackPressed() {
		return false;
	}

	private ChannelItemModel channelModel;
	
	@Override
	public void resCallBack(int requestCode, JSONObject response) {
		if(getActivity() == null){
			// 页面已销毁后才到的回复
			return;
		}
		if(response != null){
			// Gson maps the whole reply onto ChannelItemModel; the banner and list are rebuilt
			// only when the channels list is non-null.
			channelModel = new Gson().fromJson(response.toString(), ChannelItemModel.class);
			if(channelModel.getChannels() != null){
				// Clearing first keeps repeated replies from stacking duplicate banner pages.
				advPics.clear();
				for(final ChannelItemModel.ChannelAds bannerChannelAds :channelModel.getChannel_ads()){
					ImageView iView = new ImageView(getActivity());
					iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(bannerChannelAds.image, iView,Utils.getImageOptions(R.drawable.default300));
					iView.setTag(bannerChannelAds.app_page_id);//具体详情的ID
					iView.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if(bannerChannelAds.entity_id.startsWith("http://") || bannerChannelAds.entity_id.startsWith("https://")){
								final String url = bannerChannelAds.entity_id;
								Intent intent = new Intent("android.intent.action.VIEW");
					            intent.setData(Uri.parse(url));
					            startActivity(intent);
							}else{
								startActivity(new Intent(getContext(),FoundDetailActivity.class).putExtra("article_id",bannerChannelAds.entity_id));
							}
						}
						
					});
					advPics.add(iView);
				}
				advAdapter.notifyDataSetChanged();
				// Channels are saved through manage.initData and then read back under key "1", so
				// the list shows what the database holds rather than the raw reply.
				manage.initData(channelModel.getChannels());
				userChannelList.clear();
				try {
					List<ChannelItemModel.Channel> manageList = manage.getUserChannel("1");
					if (manageList != null && manageList.size() != 0) {
						userChannelList.addAll(manageList);
					}
					// notifyDataSetChanged runs even when the database returns nothing, so an
					// emptied list is redrawn as empty.
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
