/*
 * Shows one forum channel: a header with the channel icon, name and three filter tabs, followed by
 * a paged list of its articles. The header request (tag 0) fills in the tab labels and filter
 * values. Checking a tab, pulling to refresh, resuming the screen or scrolling to the bottom each
 * post a list request (tag 1) for the current page and filter. Tag-1 replies replace the list on
 * page 1 and append to it on later pages, while onLoading and noData keep the scroll listener from
 * sending repeated requests. The action-bar right button opens NewTopicActivity for this channel.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.found.ChannelAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.found.FoundListHeaderModel;
import com.lz.beauty.compare.shop.support.model.found.FoundListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 贴吧
 * 
 */
public class ChannelActivity extends BaseActivity {

	private RefreshableView refreshableView;
	private ListView lvChannel;
	private ChannelAdapter adapter;
	/**
	 * The adapter works on this same list, so every change is followed by notifyDataSetChanged.
	 */
	private ArrayList<FoundListModel.FoundItem> list;
	private int channelId;
	private CircleImageView ivChannelIcon;
	private TextView tvChannelName;
	private RadioGroup rgChannelGroup;
	private RadioButton rbAll;
	private RadioButton rbDigest;
	private RadioButton rbNewest;
    private TextView description;
    private ProgressBar progress_bar;
	private FoundListModel listModel;
	/**
	 * The next page to request, counted from 1; on page 1 the reply replaces the list instead of
	 * appending to it.
	 */
	private int page = 1;
	/**
	 * Null until a filter tab is checked; after that it holds the tag value the header reply put
	 * on that tab.
	 */
	private String filter_by;
	/**
	 * True while a pull-to-refresh is waiting for its reply. It stops the tab listener from
	 * requesting and is cleared when the list reply arrives.
	 */
	private boolean onRefresh = false;
	private Handler handler = new Handler();
	private FoundListHeaderModel headerModel;
	/**
	 * True between a load-more request and its reply, so the steady stream of onScroll callbacks
	 * does not request the same page again.
	 */
	private boolean onLoading = false;
	/**
	 * Set when a reply brings no items. It blocks load-more until a later reply brings items
	 * again.
	 */
	private boolean noData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		// Defaults to 0 when no channel id is passed.
		channelId = getIntent().getIntExtra("channel_id", 0);
		initActionBar(R.drawable.xt_ico44, true, R.drawable.xt_ico22, true, 0,
				false, R.string.add_channel);
		title.setText(getIntent().getStringExtra("title"));
		init();
		
		getHeaderResponse();
	}

	private void init() {
		actionRight.setOnClickListener(this);
		refreshableView = (RefreshableView) findViewById(R.id.rvRefresh);
		refreshableView
				.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						onRefresh = true;
						page = 1;
						// Posting through the handler runs the request after the refresh callback
						// has returned, not inside it.
						handler.post(new Runnable() {

							@Override
							public void run() {
								getListResponse();
							}
						});
					}
				});
		lvChannel = (ListView) findViewById(R.id.lvChannel);
		list = new ArrayList<FoundListModel.FoundItem>();
		adapter = new ChannelAdapter(this, list);
		lvChannel.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With an empty list the footer alone would pass the end-of-list test, so nothing
				// loads until a first page has arrived.
				if(list.size() == 0){
					return;
				}
				if (onLoading || noData) {
					return;
				}
				// 当滑至最后一个Item时
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 加载更多
					onLoading = true;
					// totalItemCount also counts the header and footer. For example, 20 articles
					// give 22 rows, and the next page is requested once the footer row comes into
					// view.
					page++;
					getListResponse();
				}
			}
		});
		View header = LayoutInflater.from(this).inflate(
				R.layout.channel_header, null);
		ivChannelIcon = (CircleImageView) header.findViewById(R.id.ivChannelIcon);
		tvChannelName = (TextView) header.findViewById(R.id.tvChannelName);
		rgChannelGroup = (RadioGroup) header.findViewById(R.id.rgChannelGroup);
		rbAll = (RadioButton) header.findViewById(R.id.rbAll);
		rbDigest = (RadioButton) header.findViewById(R.id.rbDigest);
		rbNewest = (RadioButton) header.findViewById(R.id.rbNewest);
		rgChannelGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Skipped during a pull-to-refresh; otherwise switching tabs restarts at
						// page 1 with the tab's tag as the new filter.
						if(!onRefresh){
							page = 1;
							RadioButton radioButton = (RadioButton) group
									.findViewById(checkedId);
							// The tag is set by the header reply, so a tab checked before that
							// reply gives a null filter.
							filter_by = (String) radioButton.getTag();
							getListResponse();
						}
					}
				});
		// The header takes position 0, which shifts every article row down by one; the item click
		// check below relies on this.
		lvChannel.addHeaderView(header);
		View footer = LayoutInflater.from(this).inflate(R.layout.footer_view,
				null);
		progress_bar = (ProgressBar) footer.findViewById(R.id.progress_bar);
		description = (TextView) footer.findViewById(R.id.description);
		lvChannel.addFooterView(footer);
		lvChannel.setAdapter(adapter);
		lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and list.size()+1 is the footer, so only article rows
				// open the detail screen. With 10 articles, positions 1 to 10 qualify.
				if(position > 0 && position < list.size() + 1){
					// The article id comes from the tag on the row's tvContent view, not from
					// list.
					String articleId = (String) view.findViewById(R.id.tvContent).getTag();
					startActivity(new Intent(ChannelActivity.this, FoundDetailActivity.class).putExtra("article_id", articleId)
							.putExtra("channel_id", channelId));
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1, and this also makes the first list load after
		// onCreate.
		page = 1;
		getListResponse();
	}

	/**
	 * 获取帖吧顶部
	 */
	private void getHeaderResponse() {
		RequestParams params = new RequestParams();
		params.put("channel_id", channelId);
		// Tag 0 routes the reply to the header branch of resCallBack.
		HttpReqClient.post("http://api.example/release/api/front/forum/channels/articles/header", params,
				new BaseJsonHttpResponse(this, 0, this, true));
	}

	/**
	 * 获取帖吧文章列表
	 */
	private void getListResponse() {
		RequestParams params = new RequestParams();
		params.put("channel_id", channelId);
		// filter_by can still be null here, before any tab has been checked.
		params.put("filter_by", filter_by);
		params.put("page", page);
		HttpReqClient.post("http://api.example/release/api/front/forum/channels/articles", params,
				new BaseJsonHttpResponse(this, 1, this, false));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionRight:
			System.out.println("ActionRight Clicked!");
			startActivity(new Intent(this, NewTopicActivity.class)
					.putExtra("header", headerModel == null ? null : headerModel.getChannel())
					.putExtra("channel_id", channelId));
			break;
		}
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		switch (type) {
		case 0:
			if (response != null) {
				try {
					headerModel = new Gson().fromJson(response.toString(),
							FoundListHeaderModel.class);
					ImageLoader.getInstance().displayImage(
							headerModel.getChannel().image_url,
							ivChannelIcon, Utils.getImageOptions(R.drawable.empty));
					tvChannelName.setText(headerModel.getChannel().name);
					// Filters 0, 1 and 2 are mapped to the three tabs in order. With fewer than
					// three, get throws and the catch leaves the remaining tabs unset.
					rbAll.setText(headerModel.getFilters().get(0).filter_text);
					rbDigest.setText(headerModel.getFilters().get(1).filter_text);
					rbNewest.setText(headerModel.getFilters().get(2).filter_text);
					rbAll.setTag(headerModel.getFilters().get(0).filter_value);
					rbDigest.setTag(headerModel.getFilters().get(1).filter_value);
					rbNewest.setTag(headerModel.getFilters().get(2).filter_value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			// The refresh indicator is closed before the response is checked, so a failed refresh
			// does not leave it showing.
			if (onRefresh) {
				onRefresh = false;
				refreshableView.finishRefreshing();
			}
			if (response != null) {
				// The list is cleared only once a non-null reply arrives, so a failed refresh
				// keeps the old rows.
				if (page == 1) {
					list.clear();
				}
				listModel = new Gson().fromJson(response.toString(),
						FoundListModel.class);
				// An empty page marks the end: loading stops and the footer shows the no-more
				// text. Page 1 still needs a redraw because the list was just cleared.
				if (null == listModel.getAddObj() || listModel.getAddObj().size() == 0) {
					noData = true;
					// 表示没有数据了。应该设置loading为fasle，不再加载
					onLoading = false;
					progress_bar.setVisibility(View.GONE);
					description.setText(ResLoader.getString(R.string.have_none));
					if (page == 1) {
						adapter.notifyDataSetChanged();
					}
					return;
				}
				noData = false;
				onLoading = false;
				list.addAll(listModel.getAddObj());
				adapter.notifyDataSetChanged();
				// list.size() is the position of the last article, because the header sits at 0.
				// When the last visible position equals it, the footer shows the no-more text
				// instead of the spinner.
				if(lvChannel.getLastVisiblePosition() == list.size()){
					progress_bar.setVisibility(View.GONE);
					description.setText(ResLoader.getString(R.string.have_none));
					return;
				}
				noData = false;
				progress_bar.setVisibility(View.VISIBLE);
				description.setText(ResLoader.getString(R.string.refreshing));
				// A first page that reaches here requests page 2 straight away instead of waiting
				// for a scroll; onLoading stays false for that request.
				if(page==1){
					page++;
					getListResponse();
				}
			} else if (page > 1) {
				// 加载失败，下次滑到底时重新加载这一页
				onLoading = false;
				// Stepping the page back means the next scroll to the bottom asks for the failed
				// page again. A failed page-1 reply changes nothing.
				page--;
			}
			break;
		}
	}

}
