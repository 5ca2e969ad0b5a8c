/*
 * Shows one forum article and its paged comments, and lets the user post a comment with an
 * optional picture, report the article, or share it. onCreate reads the extras, init wires the
 * views and listeners, and getHeaderResponse requests the article; onResume then requests the
 * first comment page. Every server reply comes back through resCallBack, keyed by the integer
 * passed to BaseJsonHttpResponse: 0 for the article, 1 for a comment page, 2 for posting a
 * comment. The fields page, onLoading, noData and onRefresh are shared between pull-to-refresh,
 * scroll paging and the page reply handler. The share fields are filled only by the article reply,
 * so sharing before it arrives passes nulls.
 */
package com.lz.beauty.compare.shop.support.ui.activity.found;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.adapter.found.FoundDetailAdapter;
import com.lz.beauty.compare.shop.support.adapter.found.WriteCommentsAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.found.FoundDetailListModel;
import com.lz.beauty.compare.shop.support.model.found.FoundDetailModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.ReportComplaintsActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.keji.selfbd.support.R;
import com.lz.keji.selfbd.support.wxapi.WXShare;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own IUiListener, so results of the Tencent share calls come back to
 * onComplete, onError and onCancel below.
 */
public class FoundDetailActivity extends BaseActivity implements IUiListener {

    private LinearLayout llQQQ, llQZone, llWeChat, llWeChatMoments;
    private TextView tvJB;
    /**
     * Filled in resCallBack case 0 and read by the four share actions in onClick; null until the
     * article reply is parsed.
     */
    private String shareTitle, shareDesc, shareImg, shareWeb;

    private String articleId;
    /**
     * 0 when the extra is absent, and then getHeaderResponse leaves channel_id out of the request.
     */
    private int channelId;
    private RefreshableView rvRefresh;
    /**
     * Set only by pull-to-refresh, so that the next page reply knows it must call finishRefreshing
     * on rvRefresh.
     */
    private boolean onRefresh = false;
    private Handler handler = new Handler();
    private ListView lvFoundDetail;

    private CircleImageView civAvatar;
    private TextView tvName, tvTime, tvContent;
    private LinearLayout llAddPic;
    private GridView gvPics;

    private FoundDetailModel detailModel;
    private FoundDetailListModel detailListModel;
    /**
     * The adapter holds this same list object, so it is only changed in place (clear, addAll) and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private ArrayList<FoundDetailListModel.ArticleDetail> list;
    private FoundDetailAdapter adapter;
    private LinearLayout llImages;

    private TextView description, actionRightText;
    private ProgressBar progress_bar;
    /**
     * 1-based page number sent to the comments request; page 1 makes the reply replace the list
     * rather than append to it.
     */
    private int page = 1;
    /**
     * Stops the scroll listener from starting a second request while one is in flight; cleared
     * when a page reply arrives.
     */
    private boolean onLoading = false;
    /**
     * Set when a page comes back empty, which stops scroll loading until a later non-empty page
     * clears it.
     */
    private boolean noData = false;

    /**
     * Only the first file is ever sent with a comment.
     */
    private List<File> paths; // 照片路径
    private WriteCommentsAdapter picAdapter;
    private Dialog shareDialog;
    /**
     * Screen width in pixels, used in resCallBack to size each article image to full width.
     */
    private float Width;
    private EditText etComment;
    private Button btnAddImg, btnRelease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_detail);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false,
                R.string.topic_detail);
        channelId = getIntent().getIntExtra("channel_id", 0);
        articleId = getIntent().getStringExtra("article_id");
        init();
        // Only the article is requested here; the first comment page comes from onResume, which
        // always follows onCreate.
        getHeaderResponse();
    }

    /**
     * 初始化显示视图
     */
    private void init() {
        paths = new ArrayList<>();
        llAddPic = findViewById(R.id.llAddPic);
        gvPics = findViewById(R.id.gvPics);
        picAdapter = new WriteCommentsAdapter(this, paths, 1);
        gvPics.setAdapter(picAdapter);
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored as a float, so the image height calculation in resCallBack divides in floating
        // point.
        Width = dm.widthPixels;

        // actionRight is routed to onClick, which opens the share dialog.
        actionRight.setOnClickListener(this);
        shareDialog = Utils.createShareDialog(this);
        llQQQ = shareDialog.findViewById(R.id.llQQQ);
        llQZone = shareDialog.findViewById(R.id.llQZone);
        llWeChat = shareDialog.findViewById(R.id.llWeChat);
        llWeChatMoments = shareDialog.findViewById(R.id.llWeChatMoments);
        tvJB = shareDialog.findViewById(R.id.tvJB);

        llQQQ.setOnClickListener(this);
        llQZone.setOnClickListener(this);
        llWeChat.setOnClickListener(this);
        llWeChatMoments.setOnClickListener(this);
        tvJB.setOnClickListener(this);

        actionRightText = (TextView) findViewById(R.id.actionRightText);
        actionRightText.setText("举报");
        actionRightText.setVisibility(View.VISIBLE);
        actionRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FoundDetailActivity.this, ReportComplaintsActivity.class).putExtra("article_id", articleId));
            }
        });

        etComment = findViewById(R.id.etComment);
        btnAddImg = findViewById(R.id.btnAddImg);
        btnRelease = findViewById(R.id.btnRelease);

        btnAddImg.setOnClickListener(this);
        btnRelease.setOnClickListener(this);


        rvRefresh = findViewById(R.id.rvRefresh);
        rvRefresh.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the reply clear the list, and the onRefresh flag tells
                // it to end the refresh animation.
                onRefresh = true;
                page = 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getDetailListResponse();
                    }
                });
            }
        });
        rvRefresh.setOtherListener(new RefreshableView.otherCallBack() {
            @Override
            public void other() {
                HideKeyboard(rvRefresh);
            }
        });
        lvFoundDetail = (ListView) findViewById(R.id.lvFoundDetail);

        // The header is list position 0, which shifts every comment row down by one.
        View header = LayoutInflater.from(this).inflate(R.layout.header_found_detail, null);

        civAvatar = header.findViewById(R.id.civAvatar);
        tvName = header.findViewById(R.id.tvName);
        tvTime = header.findViewById(R.id.tvTime);
        tvContent = header.findViewById(R.id.tvContent);
        llImages = header.findViewById(R.id.llImages);

        // Header and footer are added before setAdapter, as older platform versions require.
        lvFoundDetail.addHeaderView(header);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        progress_bar = footerView.findViewById(R.id.progress_bar);
        description = footerView.findViewById(R.id.description);
        lvFoundDetail.addFooterView(footerView);
        list = new ArrayList<>();
        lvFoundDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and list.size() + 1 is the footer, so only comment rows
                // open the detail screen. With 3 comments, positions 1 to 3 open it while 0 and 4
                // are ignored. The comment id is read from the tag on the row's tvName view, cast
                // to int.
                if (position > 0 && position < list.size() + 1) {
                    startActivity(new Intent(FoundDetailActivity.this, CommentsDetailActivity.class)
                            .putExtra("comment_id", (int) view.findViewById(R.id.tvName).getTag())
                            .putExtra("article_id", articleId));
                }
            }
        });
        lvFoundDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the header and footer too. With 10 comments it is 12, and
                // a view showing items 5 through 11 (first 5, count 7) reaches 12 and loads the
                // next page. The non-empty check keeps the listener from paging before the first
                // page has arrived.
                if (list.size() != 0 && !onLoading && !noData) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        onLoading = true;
                        // Page is advanced before the request; a failed reply in resCallBack case
                        // 1 moves it back.
                        page++;
                        getDetailListResponse();
                    }
                }
            }
        });
        adapter = new FoundDetailAdapter(this, list);
        lvFoundDetail.setAdapter(adapter);
    }

    /**
     * 主题的框架数据信息
     */
    private void getHeaderResponse() {
        RequestParams params = new RequestParams();
        // Channel is optional: it is sent only when a positive id came in the intent.
        if (channelId > 0) {
            params.put("channel_id", channelId);
        }
        params.put("article_id", articleId);
        HttpReqClient.post("http://forum-api.example/release/api/front/forum/channels/articles/details", params, new BaseJsonHttpResponse(this, 0, this, true));
    }

    /**
     * 主题讨论列表信息
     */
    private void getDetailListResponse() {
        RequestParams params = new RequestParams();
        params.put("article_id", articleId);
        params.put("page", page);
        // Replies arrive in resCallBack with what == 1.
        HttpReqClient.post("http://forum-api.example/release/api/front/forum/channels/articles/comments", params, new BaseJsonHttpResponse(this, 1, this, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning from a comment detail or report screen
        // shows a fresh list.
        page = 1;
        getDetailListResponse();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionRight:
                shareDialog.show();
                break;
            case R.id.btnRelease:
                HideKeyboard(v);
                String content = etComment.getText().toString();
                // Empty input is rejected locally with a toast and no request is sent.
                if (StringUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("customer_id", PrefController.getAccount().getCustomer_id());
                    params.put("article_id", articleId);
                    params.put("content", content);
                    // With no picture chosen, paths.get(0) throws and the catch lets the comment
                    // go out without an image; the catch also covers put failing on the file.
                    try {
                        params.put("image", paths.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replies arrive in resCallBack with what == 2.
                    HttpReqClient.post("http://forum-api.example/release/api/front/forum/channels/articles/comments/create", params, new BaseJsonHttpResponse(FoundDetailActivity.this, 2, FoundDetailActivity.this, false));
                }
                break;
            case R.id.btnAddImg:
                HideKeyboard(v);
                // Toggles the picture picker; hiding it also discards any pictures chosen so far.
                if (llAddPic.getVisibility() == View.VISIBLE) {
                    llAddPic.setVisibility(View.GONE);
                    paths.clear();
                    picAdapter.notifyDataSetChanged();
                } else {
                    llAddPic.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llQQQ:
                shareToQQ();
                // Each share action closes the dialog after starting the share.
                shareDialog.dismiss();
                break;
            case R.id.llQZone:
                shareToQzone();
                shareDialog.dismiss();
                break;
            case R.id.llWeChat:
                WXShare.wechatShare(0, shareWeb,
                        shareTitle, shareDesc, shareImg);
                shareDialog.dismiss();
                break;
            case R.id.llWeChatMoments:
                WXShare.wechatShare(1, shareWeb,
                        shareTitle, shareDesc, shareImg);
                shareDialog.dismiss();
                break;
            case R.id.tvJB:
                startActivity(new Intent(this, ReportComplaintsActivity.class).putExtra("article_id", articleId));
                shareDialog.dismiss();
                break;
        }
    }

    // 分享到QQ
    private void shareToQQ() {
        // Results of this call arrive through this activity's IUiListener methods.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareDesc);
        params.putString("targetUrl", shareWeb);
        params.putString("imageUrl", shareImg);
        params.putString("appName", ResLoader.getString(R.string.app_name));
        BeautyApplication.geTencent().shareToQQ(FoundDetailActivity.this, params, FoundDetailActivity.this);
    }

    // 分享到QQ空间
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle); // 标题
        params.putString("summary", shareDesc); // 摘要
        params.putString("targetUrl", shareWeb); // 内容地址
        // This call takes the image as a list, so the single share image is wrapped in one.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(shareImg);
        params.putStringArrayList("imageUrl", imageUrls);
        BeautyApplication.geTencent().shareToQzone(FoundDetailActivity.this, params, FoundDetailActivity.this);
    }

    @Override
    public void resCallBack(int what, JSONObject response) {
        // what matches the tag passed to BaseJsonHttpResponse for each request.
        switch (what) {
            case 0:
                if (response != null) {
                    try {
                        // Any exception while parsing or filling the header is caught and printed,
                        // so views already set keep their values and the rest stay empty.
                        detailModel = new Gson().fromJson(response.toString(), FoundDetailModel.class);
                        FoundDetailModel.DetailCustomer customer = detailModel.getCustomer();
                        tvName.setText(customer.nickname);
                        ImageLoader.getInstance().displayImage(customer.avatar, civAvatar, Utils.getImageOptions(R.drawable.xt_ico27));
                        tvName.setText(customer.nickname);
                        tvTime.setText(detailModel.getPost_time());
                        tvContent.setText(detailModel.getContent());
                        List<FoundDetailModel.DetailImage> images = detailModel.getImages();
                        // Each image is appended as a full-width view whose height keeps the
                        // image's aspect ratio, plus 20 pixels. On a 1080-pixel screen an 800 by
                        // 600 image gets height 600 * 1080 / 800 + 20 = 830.
                        for (FoundDetailModel.DetailImage image : images) {
                            ImageView iv = new ImageView(this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Width, (int) (image.image_height * Width / image.image_width) + 20);
                            iv.setLayoutParams(params);
                            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ImageLoader.getInstance().displayImage(image.image_url, iv, Utils.getImageOptions(R.drawable.default300));
                            llImages.addView(iv);
                        }
                        // These values feed the share actions in onClick and the two Tencent share
                        // methods.
                        shareTitle = detailModel.getTitle();
                        shareDesc = detailModel.getContent();
                        shareImg = detailModel.getCustomer().avatar;
                        shareWeb = detailModel.getCustomer().avatar;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // The refresh animation ends whether or not the reply succeeded.
                if (onRefresh) {
                    onRefresh = false;
                    rvRefresh.finishRefreshing();
                }
                if (response != null) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        list.clear();
                    }
                    detailListModel = new Gson().fromJson(response.toString(), FoundDetailListModel.class);
                    if (detailListModel.getAddObj() != null && detailListModel.getAddObj().size() != 0) {
                        noData = false;
                        onLoading = false;
                        list.addAll(detailListModel.getAddObj());
                        adapter.notifyDataSetChanged();
                        // Since the header takes position 0, comment rows sit at 1 through
                        // list.size(). If the last visible position is the last comment, the
                        // footer reads as having nothing more. Otherwise it shows the loading
                        // text, and after page 1 the next page is requested at once without
                        // waiting for a scroll.
                        if (lvFoundDetail.getLastVisiblePosition() == list.size()) {
                            progress_bar.setVisibility(View.GONE);
                            description.setText(ResLoader.getString(R.string.have_none));
                        } else {
                            noData = false;
                            progress_bar.setVisibility(View.VISIBLE);
                            description.setText(ResLoader.getString(R.string.refreshing));
                            if (page == 1) {
                                page++;
                                getDetailListResponse();
                            }
                        }
                    } else {
                        // An empty or missing page stops scroll paging and shows the nothing-more
                        // footer.
                        noData = true;
                        onLoading = false;
                        progress_bar.setVisibility(View.GONE);
                        description.setText(ResLoader.getString(R.string.have_none));
                    }
                } else if (page > 1) {
                    // 加载失败，下次滑到底时重新加载这一页
                    onLoading = false;
                    // Moves back to the page that failed, so the next scroll to the bottom
                    // requests it again. A failed page 1 leaves page and list unchanged.
                    page--;
                }
                break;
            case 2:
                if (response != null) {
                    try {
                        // getBoolean throws if success is missing; the catch then shows no toast
                        // and keeps the input.
                        if (response.getBoolean("success")) {
                            Toast.makeText(this, "评论发表成功", Toast.LENGTH_SHORT).show();
                            // On success the input, the chosen pictures and the picker are reset,
                            // and the list reloads from page 1 so the new comment appears.
                            etComment.setText("");
                            paths.clear();
                            picAdapter.notifyDataSetChanged();
                            llAddPic.setVisibility(View.GONE);
                            page = 1;
                            getDetailListResponse();
                        } else {
                            Toast.makeText(this, "评论发表失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "评论发表失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 1 are handled the same way.
        if (resultCode == RESULT_OK) {
            String thePath = null;
            if (requestCode == 0) {
                // 返回数据为空，说明没有输出文件进行裁剪
                if (data == null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
                        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(dirFile, "img.jpg");
                        Uri outUri = Uri.fromFile(file);
                        CropUtils.getInstance().cropPicture(false, FoundDetailActivity.this, outUri, false);
                    }
                } else {
                    // With data, the returned Uri is resolved to a file path and that file is
                    // added to the chosen pictures.
                    Uri uri = data.getData();
                    thePath = CropUtils.getInstance().getPath(FoundDetailActivity.this, uri);
                    paths.add(new File(thePath));
                    picAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 1) {
                // 返回数据为空，说明没有输出文件进行裁剪
                if (data == null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
                        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(dirFile, "img.jpg");
                        Uri outUri = Uri.fromFile(file);
                        CropUtils.getInstance().cropPicture(false, FoundDetailActivity.this, outUri, false);
                    }
                } else {
                    Uri uri = data.getData();
                    thePath = CropUtils.getInstance().getPath(FoundDetailActivity.this, uri);
                    paths.add(new File(thePath));
                    picAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 2) {
                // A successful code 2 result only refreshes the picture grid from paths.
                if (data != null) {
                    picAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 2) {
            // 未成功返回时移除最后添加的图片
            try {
                // Any unsuccessful code 2 result drops the newest path. With no paths, get(-1)
                // throws and the catch leaves the list as it was.
                paths.remove(paths.get(paths.size() - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(UiError arg0) {
        // Called by the Tencent share SDK when a share fails.
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Object arg0) {
        // Called by the Tencent share SDK when a share completes.
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        // Called by the Tencent share SDK when the user cancels a share.
        Toast.makeText(this, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
