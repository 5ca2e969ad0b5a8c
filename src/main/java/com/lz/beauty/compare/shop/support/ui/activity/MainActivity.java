/*
 * Hosts the four main tabs in a FragmentTabHost and keeps the action bar, title and district
 * chooser in step with the selected tab. The title shows the stored account's default district
 * name. The middle header opens the district dialog, and adapterCallBack then refreshes the
 * registered back-handling fragment and the title. The activity also handles scan results from
 * ActivityIntegrator and server replies in resCallBack. There, type 0 opens a page from a scan
 * result and type 2 compares the installed version with the server's.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.interfaces.AdapterCallBack;
import com.lz.beauty.compare.shop.support.interfaces.BackHandledInterface;
import com.lz.beauty.compare.shop.support.model.ScanModel;
import com.lz.beauty.compare.shop.support.ui.activity.phone.PhoneSearchActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.found.FoundFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.home.HomeOneFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.phone.PhoneFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.profile.ProfileFragment;
import com.lz.beauty.compare.shop.support.utils.Jump2Page;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.widget.scan.ActivityIntegrator;
import com.lz.keji.selfbd.support.R;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
        BackHandledInterface, View.OnClickListener, AdapterCallBack {

    /**
     * Public and static, so it can be read from outside this class; it is set on every creation
     * and never reset here.
     */
    public static boolean newOnCreate = false;
    /**
     * Holds the current tab id so the right action button knows which screen to open. It starts on
     * HOME to match the first tab added.
     */
    private String selTab = HOME;
    private FragmentTabHost tabHost;
    private static final String HOME = "home";

    private static final String CHANPIN = "chanpin";

    private static final String FOUND = "found";
    private static final String PROFILE = "profile";

    private LinearLayout llMid;
    private ImageView ivXljt;

    /**
     * Built once in onCreate with this activity passed in, then shown again on each header tap.
     */
    private Dialog chooseDistrict;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        newOnCreate = true;
        chooseDistrict = Utils.chooseDistrict(this, this);
        initActionBar(0, false, R.drawable.plus, true, 0, false, R.string.home);
        actionRight.setOnClickListener(this);
        llMid = (LinearLayout) findViewById(R.id.llMid);
        ivXljt = (ImageView) findViewById(R.id.ivXljt);
        ivXljt.setVisibility(View.VISIBLE);
        llMid.setOnClickListener(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.frame);
        // Needs a stored account. The title shows the default district name, not the tab label.
        title.setText(PrefController.getAccount().getDefault_name());
        initTab();
        // Each tab change rebuilds the action bar and records selTab; only HOME and CHANPIN get a
        // right icon. PROFILE disables the header, hides its arrow and leaves the title as it was.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                switch (tabId) {
                    case HOME:
                        selTab = HOME;
                        initActionBar(0, false, R.drawable.plus, true, 0, false, R.string.home);
                        llMid.setEnabled(true);
                        ivXljt.setVisibility(View.VISIBLE);
                        title.setText(PrefController.getAccount().getDefault_name());
                        break;
                    case CHANPIN:
                        selTab = CHANPIN;
                        initActionBar(0, false, R.drawable.xt_ico19, true, 0, false, R.string.chanpin);
                        llMid.setEnabled(true);
                        ivXljt.setVisibility(View.VISIBLE);
                        title.setText(PrefController.getAccount().getDefault_name());
                        break;
                    case FOUND:
                        selTab = FOUND;
                        initActionBar(0, false, 0, false, 0, false, R.string.found);
                        llMid.setEnabled(true);
                        ivXljt.setVisibility(View.VISIBLE);
                        title.setText(PrefController.getAccount().getDefault_name());
                        break;
                    case PROFILE:
                        selTab = PROFILE;
                        initActionBar(0, false, 0, false, 0, false, R.string.profile);
                        llMid.setEnabled(false);
                        ivXljt.setVisibility(View.GONE);

                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the activity at once; the fragment-aware back() path is separate and has to
        // be called explicitly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The order of tabs here sets the indexes used by setCurrentTab: 0 HOME, 1 CHANPIN
     * (PhoneFragment), 2 FOUND, 3 PROFILE.
     */
    private void initTab() {
        tabHost.addTab(
                tabHost.newTabSpec(HOME).setIndicator(initTabView(R.drawable.tab_home_icon_selector, R.string.home)),
                HomeOneFragment.class, null);

        tabHost.addTab(
                tabHost.newTabSpec(CHANPIN).setIndicator(initTabView(R.drawable.tab_chanpin_icon_selector, R.string.chanpin)),
                PhoneFragment.class, null);
        tabHost.addTab(
                tabHost.newTabSpec(FOUND).setIndicator(initTabView(R.drawable.tab_found_icon_selector, R.string.found)),
                FoundFragment.class, null);
        tabHost.addTab(
                tabHost.newTabSpec(PROFILE).setIndicator(
                        initTabView(R.drawable.tab_profile_icon_selector, R.string.profile)),
                ProfileFragment.class, null);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    /**
     * The index follows initTab's order; for example, 3 selects the profile tab and triggers
     * onTabChanged.
     */
    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }


    /**
     * Inflated with a null parent, so the tab widget supplies the layout params when it adds the
     * view.
     */
    private View initTabView(int iconResId, int textResid) {
        View indicatorview = LayoutInflater.from(this).inflate(R.layout.tab, null);
        ImageView tabIcon = (ImageView) indicatorview.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(iconResId);
        TextView tabText = (TextView) indicatorview.findViewById(R.id.tabText);
        tabText.setText(textResid);
        return indicatorview;
    }

    private BackHandledFragment mBackHandedFragment;

    /**
     * Fragments register here so back() and adapterCallBack can reach the one on screen.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    public void back() {
        // The registered fragment handles Back first. If it declines or none is set, a back stack
        // of 0 or 1 entries finishes the activity and ends the process; a larger stack pops its
        // top entry. For example, 2 entries pops one, while 1 entry exits.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            System.out.println("SupportBackStack ===>> " + getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
                System.exit(0);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMid:
                chooseDistrict.show();
                break;
            case R.id.actionRight:
                // Comparing by identity matches because selTab only ever holds these same
                // constants; on FOUND or PROFILE the click does nothing.
                if (selTab == CHANPIN) {
                    startActivity(new Intent(this, PhoneSearchActivity.class));
                } else if (selTab == HOME) {
                    startActivity(new Intent(this, MyDistrictActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled, and the "result" extra holds the scanned text.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityIntegrator.REQUEST_CODE) {
                String urlData = data.getStringExtra("result");
                // Text without the API prefix shows an unknown-code toast. Inside that branch,
                // only text that also starts with the queue prefix is posted; anything else shows
                // a wrong-code toast.
                if (urlData.startsWith("http://api.shop.example/release/api/front/")) {
                    if (urlData.startsWith("http://queue.shop.example/v1/shops/queue-positions")) {
                        // Posted with type 0, so the reply reaches resCallBack case 0.
                        HttpReqClient.post(urlData, null,
                                new BaseJsonHttpResponse(this, 0, this, false));
                    } else {
                        Toast.makeText(this, "您扫描的二维码有误 :(", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "不知道您扫描的是神马呀 :(", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        switch (type) {
            case 0:
                if (response != null) {
                    // The reply is mapped to ScanModel and passed whole in the "data" extra; its
                    // app_page_id picks the destination through Jump2Page.
                    ScanModel scanData = new Gson().fromJson(response + "", ScanModel.class);
                    Intent intent = new Intent();
                    intent.putExtra("data", scanData);
                    Jump2Page.startActivity(scanData.getApp_page_id(), this, intent, false, 0);

                } else {
                    Toast.makeText(this, "数据错误,请重试！", Toast.LENGTH_SHORT).show();
                }
                break;

            // Type 2 carries version data. For example, versionCode 5 against version_number 6
            // shows a dialog, while 6 against 6 shows nothing. force_upgrade picks the one-button
            // dialog; otherwise two buttons appear and the right one opens the download page.
            case 2:
                if (response != null) {

                    PackageManager pm = getPackageManager();
                    try {
                        PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                        // Missing keys throw here and are caught below, where only a stack trace
                        // is printed.
                        if (pi.versionCode < response.getInt("version_number")) {

                            if (response.getBoolean("force_upgrade")) {

                                Dialog dialog = Utils.createOneBtnDiolog(this, "有新的版本可用");

                                dialog.findViewById(R.id.btnConfirm).setOnClickListener(new
                                                                                                View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick
                                                                                                            (View v) {
                                                                                                    }
                                                                                                });

                                dialog.show();

                            } else {

                                final Dialog dialog = Utils.createTwoBtnDiolog(this, "有新的版本可用", null, "更新");

                                dialog.findViewById(R.id.btnRight).setOnClickListener
                                        (new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String url = "http://download.shop.example/app";
                                                Intent intent = new Intent(Intent
                                                        .ACTION_VIEW);
                                                intent.setData(Uri.parse(url));
                                                startActivity(intent);
                                                // Dismissed after the browser intent starts, so
                                                // returning lands on the main screen without the
                                                // prompt.
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public void adapterCallBack(Object obj) {
        // Needs a fragment registered through setSelectedFragment; with none set this throws. The
        // title is then reread so a newly chosen default district is shown.
        mBackHandedFragment.refResponse();
        title.setText(PrefController.getAccount().getDefault_name());
    }
}
