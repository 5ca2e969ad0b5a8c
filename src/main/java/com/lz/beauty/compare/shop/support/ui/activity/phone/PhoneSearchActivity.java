/*
 * Lists phone-book shops for the account's default community, either by category or by free-text
 * search. If the intent carries a non-empty "title", the search bar is hidden, that title is
 * shown, and init requests the shops for "type_id" at once. Otherwise the user types text and taps
 * the search button. Both requests use type 0 and land in resCallBack, which refills tuiList from
 * the reply's recommend array and refreshes the adapter that shares that list.
 */
package com.lz.beauty.compare.shop.support.ui.activity.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.phone.PhoneTuiAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.phone.PhoneModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class PhoneSearchActivity extends BaseActivity {
    private EditText etSearch;
    private Button btnSearch;
    private ListView lvPhone;
    /**
     * The same list object is handed to tuiAdapter, so it is changed in place and never reassigned
     * after init.
     */
    private List<PhoneModel.Recommend> tuiList;
    private PhoneTuiAdapter tuiAdapter;
    private LinearLayout llSearch;
    private String titleStr;
    /**
     * Category id, 0 when the extra is absent. It is only sent in the title-driven request.
     */
    private int typeId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_phone_search);
        titleStr = getIntent().getStringExtra("title");
        typeId = getIntent().getIntExtra("type_id", 0);

        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.search);
        if (!StringUtils.isEmpty(titleStr)) {
            // The given title is shown in place of the search label passed to initActionBar.
            title.setText(titleStr);
        }
        init();
    }

    private void init() {
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        lvPhone = (ListView) findViewById(R.id.lvPhone);
        tuiList = new ArrayList<PhoneModel.Recommend>();
        tuiAdapter = new PhoneTuiAdapter(this, tuiList);
        lvPhone.setAdapter(tuiAdapter);

        btnSearch.setOnClickListener(this);

        // A category title means browsing mode: the text box is hidden and the list is fetched
        // immediately.
        if (!StringUtils.isEmpty(titleStr)) {
            llSearch.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            // The community comes from the stored account's default id, the same value the text
            // search sends.
            params.put("community_id", PrefController.getAccount().getDefault_id());
            params.put("type_id", typeId);
            HttpReqClient.post("https://shop-api.example/release/api/front/phone/shops", params, new BaseJsonHttpResponse(this, 0, this, false));
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSearch:
                String search = etSearch.getText().toString();
                // Empty input only shows a toast, and no request is made.
                if (StringUtils.isEmpty(search)) {
                    Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestParams params = new RequestParams();
                params.put("community_id", PrefController.getAccount().getDefault_id());
                params.put("search_content", search);

                HttpReqClient.post("https://shop-api.example/release/api/front/phone/search", params, new BaseJsonHttpResponse(this, 0, this, false));
                break;
        }
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        // The type is not checked, because both the category and the search request use type 0.
        try {
            if (response != null && response.getInt("errorCode") == 0) {
                PhoneModel model = new Gson().fromJson(response.toString(), PhoneModel.class);
                // Clearing before adding means each reply replaces the shown results rather than
                // appending to them.
                tuiList.clear();
                // A response with no recommend array leaves the list empty.
                if (model.getRecommendArray() != null)
                    tuiList.addAll(model.getRecommendArray());
                tuiAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
