/*
 * Shows a grid of phone categories and a list of recommendations for the account's default
 * community, both filled from one POST response. Each onResume or refResponse call re-sends the
 * request. resCallBack parses the JSON with Gson, stores every category in allTypes and copies at
 * most eight into showTypes, which backs the grid adapter. Clicking the load-more text appends the
 * next eight from allTypes, with nextLoadStart marking where that batch begins. init must run
 * before a response arrives, because resCallBack and onClick use the lists and adapters it
 * creates.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.phone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.phone.PhoneTuiAdapter;
import com.lz.beauty.compare.shop.support.adapter.phone.PhoneTypeAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.model.phone.PhoneModel;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.widget.MyGridView;
import com.lz.beauty.compare.shop.support.utils.widget.MyListView;
import com.lz.keji.selfbd.support.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneFragment extends BackHandledFragment implements ResponseCallBack, View.OnClickListener {
    public Context context;
    private TextView tvLoadMore;
    private View phone;
    private List<PhoneModel.Type> allTypes;
    private List<PhoneModel.Type> showTypes;
    private MyGridView gvType;
    private PhoneTypeAdapter typeAdapter;
    /**
     * Index in allTypes of the first category not yet shown; it is only set when more than eight
     * categories arrive.
     */
    private int nextLoadStart;

    private List<PhoneModel.Recommend> tuiList;
    private PhoneTuiAdapter tuiAdapter;
    private MyListView lvTui;

    public PhoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phone = inflater.inflate(R.layout.fragment_phone, null);
        context = getActivity();
        gvType = (MyGridView) phone.findViewById(R.id.gvType);
        tvLoadMore = (TextView) phone.findViewById(R.id.tvLoadMore);
        lvTui = (MyListView) phone.findViewById(R.id.lvTui);
        tvLoadMore.setOnClickListener(this);
        // init runs here, before onResume sends the first request, so the adapters exist when the
        // callback fills their lists.
        init();
        return phone;
    }

    private void init() {
        allTypes = new ArrayList<>();
        showTypes = new ArrayList<>();
        // The adapter is given showTypes itself, so later edits to that list plus
        // notifyDataSetChanged update the grid without a new adapter.
        typeAdapter = new PhoneTypeAdapter(getContext(), showTypes);
        gvType.setAdapter(typeAdapter);

        tuiList = new ArrayList<>();
        tuiAdapter = new PhoneTuiAdapter(getContext(), tuiList);
        lvTui.setAdapter(tuiAdapter);
    }

    private void getResponse() {
        RequestParams params = new RequestParams();
        params.put("community_id", PrefController.getAccount().getDefault_id());
        // The community id comes from the stored account, and this fragment is passed as the
        // callback for the reply.
        HttpReqClient.post("http://service.example/release/api/front/phone/type", params, new BaseJsonHttpResponse(getContext(), 0, this, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment reloads the data and collapses the
        // grid back to eight items.
        getResponse();
    }

    @Override
    public void refResponse() {
        super.refResponse();
        getResponse();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        try {
            if (response != null && response.getInt("errorCode") == 0) {
                PhoneModel model = new Gson().fromJson(response.toString(), PhoneModel.class);
                allTypes.clear();
                allTypes.addAll(model.getTypeArray());
                showTypes.clear();
                // With eight or fewer categories, all are shown and load-more is hidden. With 20,
                // items 0-7 are shown and nextLoadStart becomes 8.
                if (allTypes.size() <= 8) {
                    showTypes.addAll(allTypes);
                    tvLoadMore.setVisibility(View.GONE);
                } else {
                    tvLoadMore.setVisibility(View.VISIBLE);
                    nextLoadStart = 8;
                    for (int i = 0; i < 8; i++) {
                        showTypes.add(allTypes.get(i));
                    }
                }
                typeAdapter.notifyDataSetChanged();
                tuiList.clear();
                tuiList.addAll(model.getRecommendArray());
                tuiAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // When fewer than a full batch remains, the rest is added and the button is hidden. With
        // 20 categories and nextLoadStart 16, 20 < 24, so items 16-19 are added.
        if(allTypes.size()<nextLoadStart+8){
            tvLoadMore.setVisibility(View.GONE);
            for(int i=nextLoadStart;i<allTypes.size();i++){
                showTypes.add(allTypes.get(i));
            }
        }else {
            for(int i = nextLoadStart;i<nextLoadStart + 8;i++){
                showTypes.add(allTypes.get(i));
            }
            // If the batch ends exactly at the last item, as with 16 categories from start 8, the
            // button is hidden and nextLoadStart is left as it is. Otherwise nextLoadStart moves
            // on by eight.
            if(allTypes.size() == nextLoadStart+8){
                tvLoadMore.setVisibility(View.GONE);
            }else {
                nextLoadStart+=8;
            }

        }
        typeAdapter.notifyDataSetChanged();
    }
}
