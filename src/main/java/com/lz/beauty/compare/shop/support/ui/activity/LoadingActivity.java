/*
 * Shows a splash layout, runs application initialisation on the main thread, and two seconds later
 * routes to login, district setup or the main screen depending on the stored account. A single
 * handler carries both posted tasks, so onDestroy can cancel them together.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The worker thread only posts back to the handler, so BeautyApplication.init still runs
        // on the main thread, queued ahead of the delayed routing task.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        BeautyApplication.init();
                    }
                });
            }
        }).start();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent();
                // With no stored account the user goes to login. An account with an empty default
                // id goes to NoDistrictActivity, and any other account goes to MainActivity.
                if (PrefController.getAccount() != null) {
                    if (StringUtils.isEmpty(PrefController.getAccount().getDefault_id())) {
                        intent.setClass(LoadingActivity.this, NoDistrictActivity.class);
                    } else {
                        intent.setClass(LoadingActivity.this, MainActivity.class);
                    }
                } else {
                    intent.setClass(LoadingActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.loading_in, R.anim.loading_out);
                // Finishing removes the splash from the back stack, so Back on the next screen
                // does not return here.
                finish();
            }

        }, 2000);

    }

    // Leaving during the splash cancels the screen that would follow it
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        super.resCallBack(type, response);

    }

}
