/*
 * Builds the profile screen as a ListView with an account header, nine fixed menu rows and a
 * footer. init inflates the header, fills it from the stored account through setAccountStatus,
 * adds it before setting the adapter, and maps row clicks by position to activities. onResume
 * re-reads the account, so header changes show when the user comes back. The settings screen is
 * started for a result, and an OK result sends the user to the login screen and closes the host
 * activity. resCallBack is required by ResponseCallBack but does nothing here.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.Contants;
import com.lz.beauty.compare.shop.support.adapter.profile.ProfileAdapter;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.model.profile.ProfileModel;
import com.lz.beauty.compare.shop.support.ui.activity.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.TopicActivity;
import com.lz.beauty.compare.shop.support.ui.activity.notification.NotificationActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.AdminApplyActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.OrderActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.PersonalDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.setting.SettingActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileFragment extends BackHandledFragment implements View.OnClickListener, ResponseCallBack {
    public Context context;
    private View profile;
    private TextView tvAccountName;
    private TextView tvAge;
    private TextView tvCustomerId;
    private LinearLayout llAccount;
    private CircleImageView civAvatar;
    private ImageView ivSex;
    private List<ProfileModel> list;
    private ProfileAdapter adapter;
    private ListView lvProfile;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profile = inflater.inflate(R.layout.fragment_profile, null);
        context = getActivity();
        lvProfile = (ListView) profile.findViewById(R.id.lvProfile);
        init();
        return profile;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_header, null);
        tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
        tvAge = (TextView) view.findViewById(R.id.tvAge);
        tvCustomerId = (TextView) view.findViewById(R.id.tvCustomerId);
        llAccount = (LinearLayout) view.findViewById(R.id.llAccount);
        civAvatar = (CircleImageView) view.findViewById(R.id.civAvatar);
        ivSex = (ImageView) view.findViewById(R.id.ivSex);
        setAccountStatus();

        llAccount.setOnClickListener(this);
        // The header and footer are added before setAdapter. The header takes position 0, so menu
        // rows start at position 1 and the footer comes after the last row.
        lvProfile.addHeaderView(view);
        list = new ArrayList<>();
        adapter = new ProfileAdapter(getContext(), list);
        View foot = LayoutInflater.from(getContext()).inflate(R.layout.profile_bottom, null);
        lvProfile.addFooterView(foot);
        lvProfile.setAdapter(adapter);

        lvProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order in initList. Position 1 is its first entry.
                // Positions 2 to 4 open OrderActivity with type 0, 1 and 2 for the second to
                // fourth entries, and position 9 is the last entry. Position 0 (the header) and
                // the footer match no case and do nothing.
                if(getContext()!=null){
                    switch (position){
                        case 1:
                            startActivity(new Intent(getContext(),NotificationActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getContext(),OrderActivity.class).putExtra("type",0));
                            break;
                        case 3:
                            startActivity(new Intent(getContext(),OrderActivity.class).putExtra("type",1));
                            break;
                        case 4:
                            startActivity(new Intent(getContext(),OrderActivity.class).putExtra("type",2));
                            break;
                        case 5:
                            startActivity(new Intent(getContext(),MyDistrictActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(getContext(),PersonalDetailActivity.class));
                            break;
                        case 7:
                            startActivity(new Intent(getContext(),TopicActivity.class));
                            break;
                        case 8:
                            startActivity(new Intent(getContext(),AdminApplyActivity.class));
                            break;
                        case 9:
                            // Request code 101 lets onActivityResult recognise the return from the
                            // settings screen.
                            startActivityForResult(new Intent(getContext(),SettingActivity.class),101);
                            break;
                    }
                }
            }
        });
        initList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 101 acts. It opens LoginActivity and finishes the host
        // activity, so pressing back does not lead back to this screen.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 101:
                    startActivity(new Intent(getContext(),LoginActivity.class));
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * Each field reads the stored account again, so the header shows whatever is stored at the
     * time of the call.
     */
    private void setAccountStatus() {
        ImageLoader.getInstance().displayImage(PrefController.getAccount().getAvatar(), civAvatar, Utils.getImageOptions(R.drawable.xt_ico27));
        tvAccountName.setText(PrefController.getAccount().getNickname());
        // Gender "1" picks the boy icon; any other value picks the girl icon.
        if (PrefController.getAccount().getGender().equals("1")) {//男
            ivSex.setImageResource(R.drawable.boy);
        } else {
            ivSex.setImageResource(R.drawable.girl);
        }
        // The stored age is used as an index into Contants.ageArr. A non-numeric value or an index
        // outside the array throws; the error is printed and the age text keeps its previous
        // value.
        try {
            tvAge.setText(Contants.ageArr[Integer.parseInt(PrefController.getAccount().getAge())]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCustomerId.setText("ID:" + PrefController.getAccount().getCustomer_id());
    }

    private void initList() {
        // The row order here defines the position mapping in the click listener in init. Inserting
        // or moving a row shifts every later position, so that switch must change with it.
        ProfileModel model = new ProfileModel();
        model.setResId(R.drawable.aa1);
        model.setTitle("通知");
        list.add(model);

        ProfileModel model1 = new ProfileModel();
        model1.setResId(R.drawable.aa2);
        model1.setTitle("工单");
        list.add(model1);

        ProfileModel model2 = new ProfileModel();
        model2.setResId(R.drawable.aa3);
        model2.setTitle("咨询");
        list.add(model2);

        ProfileModel model6 = new ProfileModel();
        model6.setResId(R.drawable.aa4);
        model6.setTitle("投诉");
        list.add(model6);


        ProfileModel model3 = new ProfileModel();
        model3.setResId(R.drawable.aa5);
        model3.setTitle("部门");
        list.add(model3);

        ProfileModel model5 = new ProfileModel();
        model5.setResId(R.drawable.aa6);
        model5.setTitle("我的信息");
        list.add(model5);

        ProfileModel model8 = new ProfileModel();
        model8.setResId(R.drawable.aa7);
        model8.setTitle("话题");
        list.add(model8);

        ProfileModel model7 = new ProfileModel();
        model7.setResId(R.drawable.aa8);
        model7.setTitle("申请版主");
        list.add(model7);

        ProfileModel model9 = new ProfileModel();
        model9.setResId(R.drawable._7_12_1);
        model9.setTitle("设置");
        list.add(model9);
        // This runs once from init, after setAdapter, so the rows appear on first display. Calling
        // initList again would add duplicate rows, because list is never cleared.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes the header on each return, for instance from PersonalDetailActivity. The
            // try block keeps a failure here from crashing onResume.
            setAccountStatus();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the header's account row is registered with this listener; it opens the same
        // PersonalDetailActivity as menu position 6.
        switch (v.getId()){
            case R.id.llAccount:
                startActivity(new Intent(getContext(),PersonalDetailActivity.class));
                break;
        }
    }

    @Override
    public void resCallBack(int type, JSONObject response) {

    }
}
