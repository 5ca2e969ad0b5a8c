/*
 * Shows the communities the current customer belongs to, fetched again on every onResume and every
 * upDateData call. When launched with "from" 1, it first opens SearchDistrictActivity on top of
 * itself and forwards a non-empty "districtId". Each successful reply clears list, resets
 * isSearch, and sets a new MyDistrictAdapter over the list. The left action finishes when from is
 * 0. When from is 1, it first requires a default id in the account and then moves on to
 * MainActivity.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.profile.MyDistrictAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.profile.MyDistrictModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我所属的小区
 */
public class MyDistrictActivity extends BaseActivity {
    private ListView llMyDistrict;
    private MyDistrictAdapter adapter;
    private List<MyDistrictModel.Community> list;
    private LinearLayout llSearch;
    private View vLine;
    /**
     * Cleared on each successful reply. While it is true, the left action fetches the list again
     * instead of leaving.
     */
    private boolean isSearch = false;
    private int from;
    private String districtId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_my_district);
        // Enables the right action with the plus icon, which opens the community search.
        initActionBar(R.drawable.xt_ico44, true, R.drawable.plus, true, 0, false, R.string.my_distric);
        // Launches without the extra count as 0, the case where the screen was opened from the
        // profile area.
        from = getIntent().getIntExtra("from", 0);//0从我的里面点击进来 1从安装的页面进来
        districtId = getIntent().getStringExtra("districtId");//如果是从安装页面进来的 districtId不为空 需要传进去
        if (from == 1) {
            Intent intent = new Intent(this, SearchDistrictActivity.class);
            if (!StringUtils.isEmpty(districtId)) {
                intent.putExtra("districtId", districtId);
            }
            // The search screen starts on top of this one, and this screen's onResume fetches the
            // list again when the user comes back.
            startActivity(intent);
        }
        init();
    }

    private void init() {
        actionRight.setOnClickListener(this);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        vLine = findViewById(R.id.vLine);
        // The search row and its divider are always hidden on this screen.
        llSearch.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);

        llMyDistrict = (ListView) findViewById(R.id.llMyDistrict);
        list = new ArrayList<MyDistrictModel.Community>();
    }

    private void getResponse() {
        RequestParams params = new RequestParams();
        params.put("customer_id", PrefController.getAccount().getCustomer_id());
        // Type 0 routes the reply to case 0 in resCallBack.
        HttpReqClient.post("https://shop-api.example/release/api/front/community/mine", params, new BaseJsonHttpResponse(this, 0, this, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getResponse();
    }

    @Override
    public void upDateData(Object obj) {
        // Any call fetches the full list again, whatever obj is.
        getResponse();
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called, so the left and right actions are handled only in this
        // switch.
        switch (v.getId()) {
            case R.id.actionLeft:
                if (isSearch) {
                    getResponse();
                } else {
                    if (from == 0)
                    {
                        finish();
                    } else {
                        // An empty default id and the string "-1" both count as having no default
                        // community.
                        if (StringUtils.isEmpty(PrefController.getAccount().getDefault_id()) || PrefController.getAccount().getDefault_id().equals("-1")) {
                            Toast.makeText(this, "请选择默认部门", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                            // finish after starting MainActivity removes this screen from the back
                            // stack.
                            finish();
                        }
                    }
                }
                break;
            case R.id.actionRight:
                startActivity(new Intent(this, SearchDistrictActivity.class));
                break;
        }
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        switch (type) {
            case 0:
                try {
                    if (response != null && response.getInt("errorCode") == 0) {
                        MyDistrictModel model = new Gson().fromJson(response.toString(), MyDistrictModel.class);
                        list.clear();
                        isSearch = false;
                        if (model.getCommunities() == null || model.getCommunities().size() == 0) {
                            // With no communities the left action is hidden. With one or more it
                            // is shown again.
                            actionLeft.setVisibility(View.INVISIBLE);
                        } else {
                            actionLeft.setVisibility(View.VISIBLE);
                            list.addAll(model.getCommunities());
                        }
                        // A new adapter is built for each reply over the same list object.
                        adapter = new MyDistrictAdapter(this, list, 0);//这个限制是不显示按钮
                        llMyDistrict.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
