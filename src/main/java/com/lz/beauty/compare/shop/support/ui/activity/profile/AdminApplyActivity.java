/*
 * Collects an application to become an administrator, made up of a contact address, a description
 * and photos, and posts them as one request. Photos arrive through onActivityResult from request 0
 * or 1, or through refreshList, and are kept in paths, the list the grid adapter displays. Request
 * 2 returns from deleting a photo and request 1010 from the address picker. onResume fills the
 * address block from PrefController's stored address when there is one. Sending requires a
 * non-empty description and at least two attached photos, and a reply with errorCode 0 closes the
 * screen.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.found.WriteCommentsAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.order.MyAddressModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MyAddressActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.keji.selfbd.support.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请成为管理员
 */
public class AdminApplyActivity extends BaseActivity {
    private LinearLayout llChooseAddress, llHasLocation;
    private TextView tvName, tvPhone, tvLocation;
    private EditText etDesc;
    private GridView gvPics;
    private WriteCommentsAdapter adapter;
    /**
     * Photo files in the order they were added. The grid adapter shares this list, so a change
     * shows only after notifyDataSetChanged.
     */
    private List<File> paths;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_admin_apply);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.admin_apply);
        init();
    }

    private void init() {
        llChooseAddress = (LinearLayout) findViewById(R.id.llChooseAddress);
        llHasLocation = (LinearLayout) findViewById(R.id.llHasLocation);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        etDesc = (EditText) findViewById(R.id.etDesc);
        gvPics = (GridView) findViewById(R.id.gvPics);
        btnSend = (Button) findViewById(R.id.btnSend);

        paths = new ArrayList<File>();
        adapter = new WriteCommentsAdapter(this, paths, 2);
        gvPics.setAdapter(adapter);

        llChooseAddress.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void refreshList(File path) {
        // This appends to the shared list but does not refresh the grid itself.
        paths.add(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored address is read again on every resume. With none saved, the address block is
        // hidden.
        if (PrefController.getAddress() != null) {
            llHasLocation.setVisibility(View.VISIBLE);
            tvName.setText(PrefController.getAddress().name);
            tvPhone.setText(PrefController.getAddress().phone);
            tvLocation.setText(PrefController.getAddress().address);
        } else {
            llHasLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results add photos or set the address. Other result codes are acted on
        // only for request 2.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {//相机执行完
                // With no result intent, and only if external storage is mounted, img.jpg in the
                // public DCIM directory is handed to CropUtils for cropping.
                if (data == null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, "img.jpg");
                        CropUtils.getInstance().cropPicture(false, this, Uri.fromFile(tempFile), false);
                    }
                } else {
                    Uri uri = data.getData();
                    // CropUtils turns the returned uri into a file path, and the new photo is
                    // shown at once.
                    paths.add(new File(CropUtils.getInstance().getPath(AdminApplyActivity.this, uri)));
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 1) {//相册执行完
                if (data == null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, "img.jpg");
                        CropUtils.getInstance().cropPicture(false, this, Uri.fromFile(tempFile), false);
                    }
                } else {
                    Uri uri = data.getData();
                    paths.add(new File(CropUtils.getInstance().getPath(AdminApplyActivity.this, uri)));
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 2) {//删除照片
                if (data != null)
                    adapter.notifyDataSetChanged();
            } else if (requestCode == 1010) {//地址选择完毕
                llHasLocation.setVisibility(View.VISIBLE);
                // The picked address is read from the "address" serializable extra and only shown
                // in the text views; it is not stored here.
                MyAddressModel.Address address = (MyAddressModel.Address) data.getSerializableExtra("address");
                tvName.setText(address.name);
                tvPhone.setText(address.phone);
                tvLocation.setText(address.address);
            }
        } else {
            if (requestCode == 2) {//删除的时候没选择
                try {
                    // When request 2 ends without RESULT_OK, the last photo in paths is removed.
                    // On an empty list, get(-1) throws and the catch only logs it.
                    paths.remove(paths.get(paths.size() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llChooseAddress:
                Intent addressIntent = new Intent(this, MyAddressActivity.class);
                startActivityForResult(addressIntent, 1010);
                break;
            case R.id.btnSend:
                //判断填写的资料全不全
                String desc = etDesc.getText().toString();
                if (StringUtils.isEmpty(desc)) {
                    Toast.makeText(this, "请填写优势描述", Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestParams params = new RequestParams();
                // The contact fields below are copied from the text views, so they send whatever
                // the address block last showed, possibly empty text.
                params.put("customer_id", PrefController.getAccount().getCustomer_id());
                // "from" is always sent as the fixed value 1.
                params.put("from", 1);
                params.put("community_id", PrefController.getAccount().getDefault_id());
                params.put("contact_name", tvName.getText().toString());
                params.put("contact_phone", tvPhone.getText().toString());
                params.put("contact_address", tvLocation.getText().toString());
                params.put("content", desc);
                // i starts at 1 and goes up once per file that could be attached. After the loop it
                // equals the number of attached files + 1.
                int i = 1;
                // Parts are named image1, image2 and so on without gaps, because i only advances
                // after a successful put. For example, with three files where the second is
                // missing, the parts sent are image1 and image2 (the third file), and i ends at 3.
                for (File file : paths) {
                    try {
                        // A FileNotFoundException is only logged, and that image is not counted.
                        params.put("image" + i, file);
                        i++;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // i < 3 means fewer than 2 files were attached, so at least two photos are needed.
                // The check comes after the params are built, so nothing is posted before it
                // passes.
                if (i < 3) {
                    Toast.makeText(this, "请上传身份证正反照片共2张！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply comes back to resCallBack. The type is not checked there, since this
                // is the only request the screen makes.
                HttpReqClient.post("https://shop-api.example/release/api/front/admin/apply", params, new BaseJsonHttpResponse(this, 0, this, false));
                break;
        }
    }

    @Override
    public void resCallBack(int type, JSONObject response) {
        try {
            if (response != null && response.getInt("errorCode") == 0) {
                // Success closes the form. Any other errorCode keeps it open with the entered
                // data.
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A reply that cannot be read, such as one without errorCode, also shows the failure
            // toast.
            e.printStackTrace();
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }
}
