/*
 * Shows a paged list of notifications of the type given by the "notice_type_id" extra. getResponse
 * posts the customer id, type and page, and resCallBack merges each reply into the list shared
 * with the adapter: page 1 replaces it and later pages append. onLoading blocks a second request
 * while one is pending, noData stops paging after an empty page, and onRefresh closes the
 * pull-to-refresh spinner when a reply comes. Tapping a row opens a detail, order or article
 * screen chosen by the type, using tags on the row's views.
 */
package com.lz.beauty.compare.shop.support.ui.activity.notification;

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
import com.lz.beauty.compare.shop.support.adapter.notification.NotificationListAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.notification.NotificationListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.CommentsDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通知列表页面
 * 
 */
public class NotificationListActivity extends BaseActivity {

	private ListView lvNotification;

	private NotificationListAdapter adapter;

	private List<NotificationListModel.Notification> list;

	private RefreshableView refreshableView;

	private boolean onRefresh = false;

	private Handler handler = new Handler();

	private ProgressBar progress_bar;

	private TextView description;

	private boolean onLoading = false;

	private boolean noData = false;

	/**
	 * The 1-based page of the latest request. It is incremented before a scroll load and
	 * decremented again if that load returns no response.
	 */
	private int page = 1;

	private int noticeTypeId;

	private NotificationListModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.notification);
		// Defaults to 0 when the extra is absent. Only 1, 2, 3 and 11 get a specific title and a
		// click action.
		noticeTypeId = getIntent().getIntExtra("notice_type_id", 0);
		if (noticeTypeId == 1) {
			title.setText("管理员通知");
		} else if (noticeTypeId == 2) {
			title.setText("评论通知");
		} else if (noticeTypeId == 3) {
			title.setText("回复通知");
		} else if (noticeTypeId == 11) {
			title.setText("工单回复通知");
		}
		init();
		getResponse(true);
	}

	private void init() {
		refreshableView = (RefreshableView) findViewById(R.id.rvRefresh);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh = true;
				// 不显示ProgressDialog
				handler.post(new Runnable() {
					@Override
					public void run() {
						page = 1;
						getResponse(false);
					}
				});
			}
		});
		lvNotification = (ListView) findViewById(R.id.lvNotification);
		// The footer sits at position list.size() in the ListView. It shows a spinner while more
		// pages may come and the have_none text once paging stops.
		View view = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
		progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		description = (TextView) view.findViewById(R.id.description);
		lvNotification.addFooterView(view);
		list = new ArrayList<NotificationListModel.Notification>();
		adapter = new NotificationListAdapter(this, list);
		lvNotification.setAdapter(adapter);
		lvNotification.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Skipping the empty list stops the first layout, where the footer alone fills the
				// view, from requesting page 2 before page 1 arrives.
				if (list.size() != 0) {
					if (!onLoading && !noData) {
						// True when the footer row is on screen. For example, 20 items plus the
						// footer make 21 rows, and a first row of 15 with 6 visible gives 15 + 6 =
						// 21.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {// 找到最后加载的一个view
							onLoading = true;
							page++;
							getResponse(false);
						}
					}
				}
			}
		});
		lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from list.size() upward belong to the footer, which has no data.
				if (position >= list.size()) {
					return;
				}
				Intent intent = new Intent();
				if (noticeTypeId == 1) {
					intent.setClass(NotificationListActivity.this, NotificationDetailActivity.class);
					intent.putExtra("title", ((TextView) view.findViewById(R.id.tvCommentTitle)).getText().toString());
					intent.putExtra("comments", list.get(position).content);
					intent.putExtra("timeAgo", ((TextView) view.findViewById(R.id.tvTimeAgo)).getText().toString());
					startActivity(intent);
				} else if (noticeTypeId == 11) {
					intent.setClass(NotificationListActivity.this, OrderDetailActivity.class);
					// The type and the order id come from tags on the row's views, so the casts
					// need an Integer tag and a String tag.
					intent.putExtra("type", ((Integer) view.findViewById(R.id.tvComments).getTag()).intValue()).putExtra("orderId",
							(String) view.findViewById(R.id.tvTimeAgo).getTag());
					startActivity(intent);
				} else if (noticeTypeId == 2 || noticeTypeId == 3) {
					// article_id is sent as a String, while comment_id and channel_id are sent as
					// ints.
					intent.putExtra("article_id", String.valueOf(((Integer) view.findViewById(R.id.tvCommentTitle).getTag()).intValue()));
					if (noticeTypeId == 2) {
						intent.putExtra("comment_id", ((Integer) view.findViewById(R.id.tvTimeAgo).getTag()).intValue());
						intent.setClass(NotificationListActivity.this, CommentsDetailActivity.class);
					} else if (noticeTypeId == 3) {
						intent.putExtra("channel_id", ((Integer) view.findViewById(R.id.tvComments).getTag()).intValue());
						intent.setClass(NotificationListActivity.this, FoundDetailActivity.class);
					}
					startActivity(intent);
				}
			}
		});
	}

	private void getResponse(boolean showDialog) {
		if (PrefController.getAccount() != null) {
			RequestParams params = new RequestParams();
			params.put("customer_id", PrefController.getAccount().getCustomer_id());
			params.put("notice_type_id", noticeTypeId);
			params.put("page", page);
			HttpReqClient.post("http://shop.example/release/api/front/customers/notices", params,
					new BaseJsonHttpResponse(this, 0, this, showDialog));
		}
	}

	public void RefreshType(int type) {
		// The same type does nothing. A new type restarts at page 1 and empties the list before
		// the reply arrives.
		if (noticeTypeId != type) {
			noticeTypeId = type;
			page = 1;
			list.clear();
			getResponse(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK closes this screen. RESULT_OK reloads the current page
		// without a dialog.
		if (resultCode == RESULT_OK) {
			getResponse(false);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void resCallBack(int type, JSONObject response) {
		if (onRefresh) {
			onRefresh = false;
			refreshableView.finishRefreshing();
		}
		if (response != null) {
			// Because page 1 replaces the list, a refresh clears the old rows only once a response
			// exists.
			if (page == 1) {
				list.clear();
			}
			model = new Gson().fromJson(response.toString(), NotificationListModel.class);
			// An empty page ends paging, and noData keeps onScroll from requesting again until a
			// later non-empty page resets it.
			if (model.getAddObj() == null || model.getAddObj().size() == 0) {
				// 没有更多数据，说明已加载到底
				noData = true;
				onLoading = false;
				progress_bar.setVisibility(View.GONE);
				description.setText(ResLoader.getString(R.string.have_none));
			} else {
				noData = false;
				onLoading = false;
				list.addAll(model.getAddObj());
				adapter.notifyDataSetChanged();
				// When the footer is the last visible row, every item fits on screen, so the
				// footer shows have_none. Otherwise it shows the refreshing text, and after page 1
				// the next page is fetched at once without waiting for a scroll.
				if (lvNotification.getLastVisiblePosition() == list.size()) {
					progress_bar.setVisibility(View.GONE);
					description.setText(ResLoader.getString(R.string.have_none));
				} else {
					noData = false;
					progress_bar.setVisibility(View.VISIBLE);
					description.setText(ResLoader.getString(R.string.refreshing));
					if (page == 1) {
						page++;
						getResponse(false);
					}
				}
			}
		} else if (page > 1) {
			// 加载失败，下次滑到底时重新加载这一页
			onLoading = false;
			// Decrementing undoes the increment made in onScroll, so the next scroll to the bottom
			// requests the same page again.
			page--;
		}
	}
}
