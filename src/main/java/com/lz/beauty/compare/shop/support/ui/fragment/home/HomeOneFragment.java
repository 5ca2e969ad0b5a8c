/*
 * Shows a home screen made of a header, with an auto-rotating banner pager and four menu entries,
 * above a paged list of notices. Two POST requests feed it: type 0 brings the home model and type
 * 1 brings one page of notices, and resCallBack tells the replies apart by that type. A home reply
 * cached under key "1" is parsed in init so the banner can show before the network answers. A
 * BannerThread advances a shared AtomicInteger index every two seconds and sends it to
 * viewHandler, which moves the pager. Volatile flags, set by touch and lifecycle callbacks, pause
 * that loop or end it.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.home.AdvAdapter;
import com.lz.beauty.compare.shop.support.adapter.home.HomeAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.OrderSubmitActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundDetailActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ActionSheet;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeOneFragment extends BackHandledFragment implements View.OnClickListener, ResponseCallBack {
    private View home;
    private List<HomeModel.Annunciate> list;
    private HomeAdapter adapter;
    private ListView lvHome;
    private HomeModel hModel;
    private ViewPager bannerPager;
    private List<View> advPics;
    private AdvAdapter advAdapter;
    /**
     * Loop condition for BannerThread; cleared in onStop and onDestroy, set again in onResume.
     */
    private volatile boolean threadRun = true; // 子线程标识
    /**
     * Pauses rotation without ending the thread; false while a finger is down or moving on the
     * pager, and after onPause.
     */
    private volatile boolean isContinue = true;
    /**
     * Index of the banner page to show next; written by the page-change listener and by whatOption
     * on the banner thread, so it is atomic.
     */
    private AtomicInteger what = new AtomicInteger(0);
    private Handler handler = new Handler();
    private LinearLayout llHasWY, llMenuOne, llMenuTwo, llMenuThree, llMenuFour;
    private Gson gson = new Gson();
    private RefreshableView refreshableView;
    private ProgressBar progress_bar;
    private TextView description;
    private RelativeLayout rlReturnTop;
    /**
     * onRefresh lets the type 0 reply end the pull-to-refresh animation; onLoading blocks a second
     * page request while one is pending; noData stops paging once an empty page arrives.
     */
    private boolean onRefresh = false, onLoading = false, noData = false;
    /**
     * One-based page number sent with each notice request.
     */
    private int page = 1;
    /**
     * The run loop exits once this no longer refers to that thread, so nulling it retires the old
     * thread and lets a new one start.
     */
    private volatile Thread bThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused, so views, listeners and list state survive when
        // onCreateView runs again.
        if (home == null) {
            home = inflater.inflate(R.layout.fragment_home, null);
        }
        // Views and listeners are wired up only while MainActivity.newOnCreate is set; clearing it
        // makes later calls skip init, and both branches send both requests.
        if (MainActivity.newOnCreate) {
            MainActivity.newOnCreate = false;
            init();
            getResponse();
            loadNewsWithFilter();
        } else {
            getResponse();
            loadNewsWithFilter();
        }
        return home;
    }

    private void getResponse() {
        RequestParams params = new RequestParams();
        params.put("community_id", PrefController.getAccount().getDefault_id());
        // Request type 0 identifies this reply in resCallBack.
        HttpReqClient.post("http://api.example/release/api/front/home", params, new BaseJsonHttpResponse(getContext(), 0, this, true));
    }

    private void init() {
        lvHome = (ListView) home.findViewById(R.id.lvHome);
        refreshableView = (RefreshableView) home.findViewById(R.id.rvRefresh);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh = true;
                // The page reset and both requests are posted to handler instead of running inside
                // the listener callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getResponse();
                        loadNewsWithFilter();
                    }
                });
            }
        });
        rlReturnTop = (RelativeLayout) home.findViewById(R.id.rlReturnTop);
        // Any failure to read or parse the cached home JSON leaves hModel null, which the code
        // below and the click handlers treat as having no model yet.
        try {
            hModel = gson.fromJson(Utils.homeDBManager.getHomeResponse("1"), HomeModel.class);
        } catch (Exception e) {
            hModel = null;
            e.printStackTrace();
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_one_header, null);
        advPics = new ArrayList<View>();
        bannerPager = (ViewPager) view.findViewById(R.id.bannerPager);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        LinearLayout.LayoutParams pagerParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // Keeps a 750:275 width-to-height ratio; a 1080 px wide screen gives 1080 * 275 / 750 =
        // 396 px.
        pagerParams.height = (int) (width * 275 / 750);
        bannerPager.setLayoutParams(pagerParams);
        llHasWY = (LinearLayout) view.findViewById(R.id.llHasWY);
        llMenuOne = (LinearLayout) view.findViewById(R.id.llMenuOne);
        llMenuTwo = (LinearLayout) view.findViewById(R.id.llMenuTwo);
        llMenuThree = (LinearLayout) view.findViewById(R.id.llMenuThree);
        llMenuFour = (LinearLayout) view.findViewById(R.id.llMenuFour);
        llMenuOne.setOnClickListener(this);
        llMenuTwo.setOnClickListener(this);
        llMenuThree.setOnClickListener(this);
        llMenuFour.setOnClickListener(this);
        rlReturnTop.setOnClickListener(this);
        advAdapter = new AdvAdapter(advPics);
        bannerPager.setAdapter(advAdapter);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Records the page the user swiped to, so auto-rotation continues from there.
                what.getAndSet(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the event to the pager, so swiping still works
                // while rotation is paused.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });

        // Starts a banner thread only if none is current; onResume makes the same check.
        if (bThread == null) {
            bThread = new BannerThread();
            bThread.start();
        }


        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
        progress_bar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
        description = (TextView) footerView.findViewById(R.id.description);
        list = new ArrayList<HomeModel.Annunciate>();
        adapter = new HomeAdapter(getActivity(), list);
        // Header and footer count as list rows, so getCount and totalItemCount include them and
        // the last position is the footer.
        lvHome.addHeaderView(view);
        lvHome.addFooterView(footerView);
        lvHome.setAdapter(adapter);

        // A cached model fills the banner at once, before any reply arrives.
        if (hModel != null) {
            initData();
        }
        lvHome.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When the list comes to rest showing the footer, the return-to-top button is
                    // shown; if the first row is also visible, as in a short list, the second call
                    // wins and the button stays hidden.
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (lvHome.getLastVisiblePosition() == lvHome.getCount() - 1) {
                            onScrollDirectionChanged(true);
                        }
                        if (lvHome.getFirstVisiblePosition() == 0) {
                            onScrollDirectionChanged(false);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests the next page when the footer reaches the bottom, but only if the list
                // has items, no load is pending and the last page was not empty; page is raised
                // first, and a null reply lowers it again in resCallBack.
                if (list.size()!=0)
                    if (!onLoading)
                        if (!noData)
                            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                page = page + 1;
                                onLoading = true;
                                loadNewsWithFilter();
                            }
                // During a finger drag, moving to a later first position hides the button and
                // moving back shows it; an unchanged position returns early without updating the
                // stored position.
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition)
                        onScrollDirectionChanged(false);

                    else if (firstVisibleItem < lastVisibleItemPosition)
                        onScrollDirectionChanged(true);
                    else
                        return;
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }

    @Override
    public void refResponse() {
        super.refResponse();
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        getResponse();
        loadNewsWithFilter();
    }

    private boolean scrollFlag = false;// 标记是否滑动  
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置  

    private void onScrollDirectionChanged(boolean showReturnTop) {
        rlReturnTop.setVisibility(showReturnTop ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the banner pages from the current hModel, with each ImageView tagged with its image
     * URL, then installs a new AdvAdapter instead of notifying the old one.
     */
    private void initData() {
        advPics.clear();
        for (final HomeModel.Banner banner : hModel.getBanner()) {
            ImageView iView = new ImageView(getContext());
            iView.setTag(banner.image);
            iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(banner.image, iView, Utils.getImageOptions(R.drawable.default300));
            iView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (banner.entity_id.startsWith("http://") || banner.entity_id.startsWith("https://")) {
                        String url = banner.entity_id;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getContext(), FoundDetailActivity.class).putExtra("article_id", banner.entity_id));
                    }
                }
            });
            advPics.add(iView);
        }
        advAdapter = new AdvAdapter(advPics);
        bannerPager.setAdapter(advAdapter);
    }

    private void loadNewsWithFilter() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("community_id", PrefController.getAccount().getDefault_id());
        // Request type 1; the reply either replaces the list or extends it depending on page.
        HttpReqClient.post("http://api.example/release/api/front/annunciate/list", params, new BaseJsonHttpResponse(getContext(), 1, this, false));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the banner loop; the thread leaves after its current two-second sleep, since it is
        // not interrupted.
        threadRun = false;
        isContinue = false;
        bThread = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        threadRun = false;
        isContinue = false;
        bThread = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses rotation; the banner thread stays alive until onStop.
        isContinue = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores both flags and starts a fresh banner thread if onStop or onDestroy retired the
        // previous one.
        isContinue = true;
        threadRun = true;
        if (bThread == null) {
            bThread = new BannerThread();
            bThread.start();
        }

    }

    private class BannerThread extends Thread {
        @Override
        public void run() {
            // Each pass sends the current index to the UI thread, then advances it and sleeps.
            while (threadRun && bThread == this) {
                if (isContinue) {
                    viewHandler.sendEmptyMessage(what.get());
                    whatOption();
                }
            }
        }
    }

    /**
     * Advances the index and wraps it to the start; with 3 banners, 2 becomes 3, which is more
     * than 2, so 3 is subtracted to give 0.
     */
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > advPics.size() - 1) {
            what.getAndAdd(-advPics.size());
        }
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Created when the fragment is built, so handleMessage runs on that thread's looper; msg.what
     * carries the page index.
     */
    private final Handler viewHandler = new Handler(){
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first three menu entries open orders of types 0, 1 and 2; the fourth shows the
            // phone sheet, and none of them act before a home model exists.
            case R.id.rlReturnTop: //回到顶部
                lvHome.smoothScrollToPosition(0);
                rlReturnTop.setVisibility(View.GONE);
                break;
            case R.id.llMenuOne:
                createOrder(0);
                break;
            case R.id.llMenuTwo:
                createOrder(1);
                break;
            case R.id.llMenuThree:
                createOrder(2);
                break;
            case R.id.llMenuFour:
                if (hModel != null) {
                    ActionSheet.showPhoneNum(getContext(), hModel.getPhones(), 0, -1);
                }
                break;
        }
    }


    /**
     * Needs a home model; with has_property it opens order submission for the given type,
     * otherwise it shows the phone numbers instead.
     */
    private void createOrder(int type) {
        if (hModel == null) {
            return;
        }
        if (hModel.isHas_property()) {
            startActivity(new Intent(getContext(), OrderSubmitActivity.class).putExtra("type", type));
        } else {
            ActionSheet.showPhoneNum(getContext(), hModel.getPhones(), 0, -1);
        }
    }


    @Override
    public void resCallBack(int type, JSONObject response) {
        // A reply that arrives after the fragment has lost its context is dropped before any view
        // is touched.
        if (getContext() == null) {
            // 页面已销毁后才到的回复
            return;
        }
        switch (type) {
            // Resets paging and the footer to its loading state before reading the reply, so a
            // refresh reopens paging even if a type 1 reply had set noData.
            case 0: //首页信息
                onLoading = false;
                noData = false;
                progress_bar.setVisibility(View.VISIBLE);
                description.setText(ResLoader.getString(R.string.refreshing));
                page = 1;
                if (onRefresh) {
                    onRefresh = false;
                    refreshableView.finishRefreshing();
                }
                if (response != null) {
                    // The raw reply is cached under key "1", and the next init parses it from
                    // there.
                    Utils.homeDBManager.add(response.toString(), "1");
                    hModel = gson.fromJson(response.toString(), HomeModel.class);
                    if (hModel.isHas_property()) {
                        llHasWY.setVisibility(View.VISIBLE);
                    } else {
                        llHasWY.setVisibility(View.GONE);
                    }
                    // An empty notice list in the home reply marks the end of data, so scrolling
                    // will not request more pages.
                    if (hModel.getAnnunciate() == null || hModel.getAnnunciate().size() == 0) {
                        progress_bar.setVisibility(View.GONE);
                        description.setText(ResLoader.getString(R.string.have_none));
                        noData = true;
                    }
                    initData();
                }
                break;
            case 1: //首页通知
                onLoading = false;

                if (response != null) {
                    try {
                        // Page 1 replaces the list and later pages append; an empty array ends
                        // paging.
                        if (page == 1) {
                            list.clear();
                        }
                        if (response.getJSONArray("annunciate").length() == 0) {
                            progress_bar.setVisibility(View.GONE);
                            description.setText(ResLoader.getString(R.string.have_none));
                            noData = true;
                        } else {
                            noData = false;
                            for (int i = 0; i < response.getJSONArray("annunciate").length(); i++) {
                                HomeModel.Annunciate annunciate = gson.fromJson(response.getJSONArray("annunciate").get(i).toString(), HomeModel.Annunciate.class);
                                list.add(annunciate);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (page > 1) {
                    // A null reply for a later page lowers page again, so the next scroll retries
                    // the same page.
                    page--;
                }
                break;
        }
    }
}
