/*
 * Lets the user write a topic for a forum channel and attach pictures. The channel id and a
 * serialized channel header arrive in the launching Intent, and the header supplies the icon and
 * name shown at the top. Chosen pictures are appended to paths, the list the grid adapter
 * displays, through onActivityResult and refreshList. Pressing send posts the customer id, channel
 * id, text and each file to the create endpoint. resCallBack closes the screen once the reply
 * reports success.
 */
package com.lz.beauty.compare.shop.support.ui.activity.found;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.adapter.found.WriteCommentsAdapter;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.found.FoundListHeaderModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.imgcrop.CropUtils;
import com.lz.keji.selfbd.support.R;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewTopicActivity extends BaseActivity{
	private FoundListHeaderModel.HeaderChannel header;
	private int channelId;
	private CircleImageView ivChannelIcon;
	private TextView tvChannelName;
	private EditText etDesc;
	private GridView gvPics;
	private Button btnSend;
	private WriteCommentsAdapter adapter;
	/**
	 * Backing list of WriteCommentsAdapter; the grid shows a change only after
	 * notifyDataSetChanged, and the list order sets the image field numbers on send.
	 */
	private List<File> paths;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_topic);
		// 初始化标题栏
		initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.new_topic);
		// Defaults to 0 when the extra is missing.
		channelId = getIntent().getIntExtra("channel_id", 0);
		header = (FoundListHeaderModel.HeaderChannel) getIntent().getSerializableExtra("header");
		init();
	}
	
	private void init(){
		ivChannelIcon = (CircleImageView) findViewById(R.id.ivChannelIcon);
		tvChannelName = (TextView) findViewById(R.id.tvChannelName);
		etDesc = (EditText) findViewById(R.id.etDesc);
		gvPics = (GridView) findViewById(R.id.gvPics);
		btnSend = (Button) findViewById(R.id.btnSend);
		
		// A missing "header" extra leaves header null, and the resulting exception is caught, so
		// the screen still opens, just without an icon or a name.
		try {
			ImageLoader.getInstance().displayImage(header.image_url, ivChannelIcon,
					Utils.getImageOptions(R.drawable.empty));
			tvChannelName.setText(header.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		paths = new ArrayList<File>();
		adapter = new WriteCommentsAdapter(this,paths,3);
		gvPics.setAdapter(adapter);
		
		btnSend.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnSend:
				String desc = etDesc.getText().toString();
				// Text that StringUtils.isEmpty rejects gets a toast before any request is built,
				// so pictures alone cannot be sent.
				if (StringUtils.isEmpty(desc)) {
					Toast.makeText(this, "请填写话题描述", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = new RequestParams();
					params.put("customer_id", PrefController.getAccount().getCustomer_id());
					params.put("channel_id", channelId);
					params.put("content", desc);
					
					// Files go out as image1, image2 and so on in list order. The counter also
					// advances when a file is missing: with three files where the second is gone,
					// the fields are image1 and image3.
					int i = 1;
					for (File file : paths) {
						try {
							params.put("image" + i, file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						i++;
					}
					
					HttpReqClient.post("http://api.sample-host.example/release/api/front/forum/channels/articles/create",
							params, new BaseJsonHttpResponse(this, 0, this, false));
				}
				break;
		}
	}
	
	@Override
	public void refreshList(File path) {
		// Appends without notifying the adapter, so the grid catches up on the next
		// notifyDataSetChanged, such as the one after a successful request-2 result.
		paths.add(path);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			// A cancelled or failed result for request 2 removes the last appended file; on an
			// empty list paths.get(-1) throws and is caught, so nothing changes.
			if (requestCode == 2) {
				try {
					paths.remove(paths.get(paths.size() - 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// Requests 0 and 1 are handled identically.
			if (requestCode == 0) {
				Uri selectedUri = null;
				// With no returned data, the picture is taken from img.jpg in the public DCIM
				// folder and passed to CropUtils for cropping. Nothing is appended here, and
				// nothing happens at all when external storage is not mounted.
				if(data == null) {
					if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
						File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File tempFile = new File(dcim, "img.jpg");
						selectedUri = Uri.fromFile(tempFile);
						CropUtils.getInstance().cropPicture(false, this, selectedUri,false);
					}
				}else{
					selectedUri = data.getData();
					// A returned Uri is resolved to a file path by CropUtils and added directly,
					// without cropping.
					paths.add(new File(CropUtils.getInstance().getPath(this, selectedUri)));
					adapter.notifyDataSetChanged();
				}
			}else if(requestCode == 1){
				Uri selectedUri = null;
				if(data == null) {
					if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
						File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File tempFile = new File(dcim, "img.jpg");
						selectedUri = Uri.fromFile(tempFile);
						CropUtils.getInstance().cropPicture(false, this, selectedUri,false);
					}
				}else{
					selectedUri = data.getData();
					paths.add(new File(CropUtils.getInstance().getPath(this, selectedUri)));
					adapter.notifyDataSetChanged();
				}
			}else if (requestCode == 2) {
				// A successful request-2 result only refreshes the grid.
				if(data != null)
					adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void resCallBack(int type, JSONObject response) {
		// A null reply, or one whose success flag is false, shows the failure toast and keeps the
		// screen open; a reply without a success field throws and is only logged.
		if (response != null) {
			try {
				if (response.getBoolean("success")) {
					Toast.makeText(this, "话题发布成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, "话题发布失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "话题发布失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
