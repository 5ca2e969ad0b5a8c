/*
 * Shows the detail screen for one contact entry, chosen by the integer "contact_id" from the
 * launching intent. onCreate reads the id and binds the views, and every onResume posts a detail
 * request whose reply comes back to resCallBack with type 0. A reply with errorCode 0 is parsed
 * into detailModel, which fills the name, the optional mark and description, and one full-width
 * image per entry in the image list. The QQ and phone icons read detailModel, so taps before the
 * first successful reply do nothing.
 */
package com.lz.beauty.compare.shop.support.ui.activity.phone;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.phone.PhoneDetailModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.deletelist.ActionSheet;
import com.lz.keji.selfbd.support.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 黄页详情
 */
public class PhoneDetailActivity extends BaseActivity {
    /**
     * Parsed result of the latest successful reply. It is null until one arrives and is replaced
     * by each later reply on resume.
     */
    private PhoneDetailModel detailModel;
    private TextView tvName, tvMark, tvDesc;
    private ImageView ivQQ, ivPhone;
    /**
     * Screen width in pixels, read once in init and used to size every image added to llImages.
     */
    private float Width;
    private LinearLayout llImages;
    /**
     * Holds 0 when the intent has no "contact_id" extra. It is sent with every request and passed
     * on to the action sheet.
     */
    private int contact_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_phone_detail);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.detail);
        contact_id = getIntent().getIntExtra("contact_id", 0);
        init();
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Width = dm.widthPixels;

        tvName = (TextView) findViewById(R.id.tvName);
        tvMark = (TextView) findViewById(R.id.tvMark);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivPhone = (ImageView) findViewById(R.id.ivPhone);
        llImages = (LinearLayout) findViewById(R.id.llImages);

        // Both icons route to this activity's onClick, which dispatches on the view id.
        ivQQ.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
    }

    private void getResponse() {
        RequestParams params = new RequestParams();
        params.put("contact_id", contact_id);
        // Type 0 with this activity as the callback target means the reply comes back through
        // resCallBack under case 0.
        HttpReqClient.post("https://shop-api.example/release/api/front/phone/detail", params, new BaseJsonHttpResponse(this, 0, this, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the details each time the screen comes
        // back to the foreground.
        getResponse();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // details not loaded yet
        if (detailModel == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivQQ:
                // The third argument tells the two lists apart: 1 is passed for the QQ list and 0
                // for the phone list.
                ActionSheet.showPhoneNum(this, detailModel.getQqArray(), 1, contact_id);
                break;
            case R.id.ivPhone:
                ActionSheet.showPhoneNum(this, detailModel.getPhoneArr(), 0, contact_id);
                break;
        }
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        switch (type) {
            case 0:
                try {
                    // A null response or a nonzero errorCode leaves the views and detailModel
                    // unchanged. A reply without an errorCode key throws and is only logged by the
                    // catch below.
                    if (response != null && response.getInt("errorCode") == 0) {

                        detailModel = new Gson().fromJson(response.toString(), PhoneDetailModel.class);

                        //赋值
                        tvName.setText(detailModel.getContact_name());
                        // An empty mark hides its view, so no blank row is left.
                        if (StringUtils.isEmpty(detailModel.getContact_mark())) {
                            tvMark.setVisibility(View.GONE);
                        } else {
                            tvMark.setVisibility(View.VISIBLE);
                            tvMark.setText(detailModel.getContact_mark());
                        }
                        // The description follows the same rule: an empty value hides the view
                        // instead of showing empty text.
                        if (StringUtils.isEmpty(detailModel.getContact_desc())) {
                            tvDesc.setVisibility(View.GONE);
                        } else {
                            tvDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(detailModel.getContact_desc());
                        }

                        //获取图片
                        llImages.removeAllViews();
                        if (detailModel.getImages() == null || detailModel.getImages().size() == 0) {

                        } else {
                            llImages.setVisibility(View.VISIBLE);
                            for (PhoneDetailModel.Image image : detailModel.getImages()) {
                                ImageView iv = new ImageView(this);
                                // Each image is as wide as the screen and three quarters of that
                                // plus 20 pixels high. On a 1080 px screen that gives 1080 by 830.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Width, (int) (Width * 3 / 4) + 20);
                                iv.setLayoutParams(params);
                                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // Loading is asynchronous, using options built from the default300
                                // drawable.
                                ImageLoader.getInstance().displayImage(image.image, iv, Utils.getImageOptions(R.drawable.default300));
                                llImages.addView(iv);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
