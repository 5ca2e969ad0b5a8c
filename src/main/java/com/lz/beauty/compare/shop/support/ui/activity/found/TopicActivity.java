/*
 * Lists the current user's forum articles in two tabs, those they issued and those they joined,
 * with pull-to-refresh and load-more paging. getResponse posts the customer id and page number to
 * the chosen tab's endpoint and tags the request with the tab type. resCallBack drops replies
 * whose type no longer matches chooseType and appends parsed items to list, the adapter's backing
 * list. The scroll listener, the refresh listener and resCallBack share page and the flags
 * onLoading, noData and onRefresh to decide when another page is fetched. Tapping a row opens
 * FoundDetailActivity for that article.
 */
package com.lz.beauty.compare.shop.support.ui.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.found.TopicAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.found.TopicModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicActivity extends BaseActivity{
	private RefreshableView refreshableView;
	private TextView tvMyTopic,tvJoinTopic,description;
	private ListView lvTopic;
	private ProgressBar progress_bar;
	
    private List<TopicModel.MyTopic> list;
    private TopicAdapter adapter;
    private TopicModel topicModel;
    
    /**
     * Set when the scroll listener asks for a page and cleared in resCallBack, so scrolling at the
     * bottom does not send the same request again and again.
     */
    private boolean onLoading = false;
    /**
     * Set once a reply returns no items, which stops load-more requests until a reply with items
     * clears it.
     */
    private boolean noData = false;
    private int chooseType = 0;	// 0: 我的发布   1：我的加入
    /**
     * 1-based page for the current tab; reset to 1 on refresh and on tab change, and stepped back
     * after a failed load-more.
     */
    private int page = 1;
    private boolean onRefresh = false; //是否下拉刷新
    private Handler handler = new Handler();
    
    /**
     * Tracks the highlighted tab, so tapping the tab that is already selected does nothing.
     */
    private boolean showMyTopic = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		// 初始化标题栏
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.topic);
		init();
		// Only this first load passes true as showLoading; every later load passes false.
		getResponse(chooseType, true);
	}
	
	private void init(){
		refreshableView = (RefreshableView) findViewById(R.id.rvRefresh);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// Set before the posted request so that resCallBack clears the old items and ends
				// the refresh animation when the reply arrives.
				onRefresh = true;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						getResponse(chooseType, false);
					}
				});
			}
		});
		tvMyTopic = (TextView) findViewById(R.id.tvMyTopic);
		tvJoinTopic = (TextView) findViewById(R.id.tvJoinTopic);
		
		lvTopic = (ListView) findViewById(R.id.lvTopic);
		View footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
		progress_bar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		description = (TextView) footerView.findViewById(R.id.description);
		// The footer sits at adapter position list.size(), after the last item, and shows either a
		// progress bar or the have_none text.
		lvTopic.addFooterView(footerView);
		
		list = new ArrayList<TopicModel.MyTopic>();
		adapter = new TopicAdapter(this, list);
		lvTopic.setAdapter(adapter);
		
		lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Positions at or past list.size() belong to the footer and are ignored.
                if (position >= list.size()) {
                    return;
                }
                Intent intent = new Intent(TopicActivity.this, FoundDetailActivity.class);
                // The channel and article ids come from tags on the row's views, cast to Integer
                // and String, so the adapter must set those tags when it binds a row.
                intent.putExtra("channel_id", ((Integer) view.findViewById(R.id.tvName).getTag()).intValue());
                intent.putExtra("article_id", (String) view.findViewById(R.id.tvTitle).getTag());
                startActivity(intent);
            }
        });
		lvTopic.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (list.size() != 0 && !onLoading && !noData) {
					// Fires once the last visible position reaches the end, footer included; for
					// example, 10 items plus the footer give totalItemCount 11, so the request
					// goes out when the footer comes on screen.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						onLoading = true;
						page++;
						getResponse(chooseType, false);
					}
				}
			}
		});
		
		tvMyTopic.setOnClickListener(this);
		tvJoinTopic.setOnClickListener(this);
	}
	
	private void getResponse(int type, boolean showLoading){
		// Switching tab resets paging, while calls for the current tab keep the page set by the
		// caller.
		if (type != chooseType) {
			page = 1;
			chooseType = type;
		}
		
		String url = "";
		RequestParams params = new RequestParams();
		params.put("customer_id", PrefController.getAccount().getCustomer_id());
		params.put("page", page);
		switch (type) {
			case 0:
				url = "http://api.sample-host.example/release/api/front/forum/customers/articles/issued";
				break;
			// Any type other than 0 is treated as the joined tab.
			default:
				url = "http://api.sample-host.example/release/api/front/forum/customers/articles/joined";
				break;
		}
		// The type is also the response type, which is how resCallBack tells the replies of the
		// two tabs apart.
		HttpReqClient.post(url, params, new BaseJsonHttpResponse(this, type, this, showLoading));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result closes this screen; an OK result reloads the current tab at the current
		// page without clearing the list.
		if (resultCode == RESULT_OK) {
			getResponse(chooseType, false);
		}else {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tvMyTopic:
				if (!showMyTopic) {
					showMyTopic = true;
					tvMyTopic.setBackgroundResource(R.drawable.left_radius_sel);
					tvMyTopic.setTextColor(ResLoader.getColor(R.color.E));
					tvJoinTopic.setBackgroundResource(0);
					tvJoinTopic.setTextColor(ResLoader.getColor(R.color.A2));
					// The list is cleared and the adapter notified at once, so the old tab's rows
					// disappear before the new reply arrives.
					list.clear();
					getResponse(0, false);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.tvJoinTopic:
				if (showMyTopic) {
					showMyTopic = false;
					tvJoinTopic.setBackgroundResource(R.drawable.right_radius_sel);
					tvJoinTopic.setTextColor(ResLoader.getColor(R.color.E));
					tvMyTopic.setBackgroundResource(0);
					tvMyTopic.setTextColor(ResLoader.getColor(R.color.A2));
					list.clear();
					getResponse(1, false);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}
	
	@Override
	public void resCallBack(int type, JSONObject response) {
		if (type != chooseType) {
			// 已切换到另一个标签，丢弃旧标签的回复
			return;
		}
		// A refresh reply replaces the list instead of appending to it.
		if (onRefresh) {
			onRefresh = false;
			refreshableView.finishRefreshing();
			list.clear();
		}
		if (response != null) {
			topicModel = new Gson().fromJson(response.toString(), TopicModel.class);
			// An empty or missing item list ends paging: the footer shows have_none, and further
			// scrolling requests nothing.
			if (topicModel.getAddObj() == null || topicModel.getAddObj().size() == 0) {
				noData = true;
				onLoading = false;
				progress_bar.setVisibility(View.GONE);
				description.setText(ResLoader.getString(R.string.have_none));
			} else {
				noData = false;
				onLoading = false;
				list.addAll(topicModel.getAddObj());
				adapter.notifyDataSetChanged();
				// After appending, the footer's position equals list.size(). If the footer is the
				// last visible row it shows have_none; otherwise it shows the loading state.
				if (lvTopic.getLastVisiblePosition() == list.size()) {
					progress_bar.setVisibility(View.GONE);
					description.setText(ResLoader.getString(R.string.have_none));
				} else {
					noData = false;
					progress_bar.setVisibility(View.VISIBLE);
					description.setText(ResLoader.getString(R.string.refreshing));
					// After the first page, page 2 is requested at once without waiting for a
					// scroll; for example, a first reply of 10 items that does not reach the
					// footer sends page=2 next.
					if (page == 1) {
						page++;
						getResponse(chooseType, false);
					}
				}
			}
		} else if (page > 1) {
			// 加载失败，下次滑到底时重新加载这一页
			onLoading = false;
			// Stepping page back makes the next bottom-of-list scroll request the same page again;
			// a failed first page leaves page at 1.
			page--;
		}
	}
}
