/*
 * Signs a user in by password, QQ or WeChat, then routes to district setup or the main screen.
 * Password login and the QQ path both post to the server with a type 0 BaseJsonHttpResponse.
 * resCallBack then fills the shared userInfo from the reply, stores it through PrefController and
 * navigates. On the QQ path, onComplete receives a token, fetches the profile and calls
 * sendLoginRequest. The WeChat path only sends an auth request and checks the stored account when
 * this activity resumes. Registration comes back through onActivityResult with request code 101.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.keji.selfbd.support.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IUiListener {

    /**
     * Makes onResume skip the first resume after creation, so only returns from another screen are
     * examined.
     */
    private boolean isOnCreate = true;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvUserAgreement;
    private TextView tvRegister;
    private LoginUserModel userInfo;
    private LinearLayout loginWX;
    private LinearLayout loginQQ;
    /**
     * resCallBack copies this into the stored account's type; it is set to "Login" or "QQ" before
     * each request.
     */
    private String loginType;
    /**
     * Set by WeChatLogin. The next non-first onResume clears it and checks for an account saved
     * while this screen was away.
     */
    private boolean j2Login = false;
    private ImageView ivCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored account skips the form entirely. An empty default id goes to
        // NoDistrictActivity, anything else goes to MainActivity, and this activity finishes
        // before any view is set up.
        if (PrefController.getAccount() != null) {

            Intent intent = new Intent();

            if (StringUtils.isEmpty(PrefController.getAccount().getDefault_id())) {
                intent.setClass(this, NoDistrictActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }

            startActivity(intent);
            finish();

        } else {
            setContentView(R.layout.activity_login);

            etAccount = (EditText) findViewById(R.id.etAccount);
            etPassword = (EditText) findViewById(R.id.etPassword);
            btnLogin = (Button) findViewById(R.id.btnLogin);
            tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);
            tvRegister = (TextView) findViewById(R.id.tvRegister);
            ivCall = (ImageView) findViewById(R.id.ivCall);

            tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvUserAgreement.getPaint().setAntiAlias(true);

            btnLogin.setOnClickListener(this);
            tvUserAgreement.setOnClickListener(this);
            tvRegister.setOnClickListener(this);
            loginWX = (LinearLayout) findViewById(R.id.loginWX);
            loginQQ = (LinearLayout) findViewById(R.id.loginQQ);
            loginWX.setOnClickListener(this);
            loginQQ.setOnClickListener(this);
            ivCall.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnCreate) {
            isOnCreate = false;
        } else {
            if (j2Login) {
                j2Login = false;
                // The account must have been stored while the WeChat screen was in front;
                // otherwise a failure toast is shown and the form stays. Here an empty default id
                // leads to MyDistrictActivity with from=1.
                if (PrefController.getAccount() != null) {
                    if (StringUtils.isEmpty(PrefController.getAccount().getDefault_id())) {
                        startActivity(new Intent(this, MyDistrictActivity.class).putExtra("from", 1));
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                } else {
                    Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes this activity directly instead of using the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.loginWX:
                WeChatLogin();
                break;
            case R.id.loginQQ:
                QQLogin();
                break;
            case R.id.btnLogin:
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                // An empty account or password shows a toast and breaks out before any request, so
                // only non-empty values reach the server.
                if (StringUtils.isEmpty(account)) {
                    Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtils.isEmpty(password)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                loginType = "Login";
                // A fresh model is needed before the request because resCallBack writes into
                // userInfo and would dereference null without it.
                userInfo = new LoginUserModel();
                RequestParams params = new RequestParams();
                params.put("user_name", account);
                params.put("password", password);
                params.put("channel_id", BeautyApplication.getPushChannelId());
                params.put("device_type", "Android");
                // Request type 0 routes the reply to resCallBack case 0.
                HttpReqClient.post("https://api.shop.example/release/api/front/user_login", params, new BaseJsonHttpResponse(this, 0, this, false));
                break;
            case R.id.tvUserAgreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.tvRegister:
                // onActivityResult matches request code 101 to route the user after a
                // registration.
                startActivityForResult(new Intent(this, RegisterActivity.class), 101);
                break;
            case R.id.ivCall:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * 微信登录
     */
    private void WeChatLogin() {
        // The flag is set before sending because the result arrives while this activity is paused;
        // onResume checks it.
        j2Login = true;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        BeautyApplication.getIWXAPI().sendReq(req);
    }

    /**
     * QQ登录
     */
    private void QQLogin() {
        // This activity is the listener, so the token arrives in onComplete once onActivityResult
        // passes the result through Tencent.handleResultData.
        BeautyApplication.geTencent().login(this, "all", this);
    }

    /**
     * Reads gender from userInfo, so userInfo must be filled first. The loginType parameter is the
     * server's login_type code and is separate from the field of the same name.
     */
    private void sendLoginRequest(String loginType, String uid, String nickName, String avatarUrl) {
        RequestParams params = new RequestParams();
        params.put("login_type", loginType);
        params.put("username", uid);
        params.put("nick_name", nickName);
        params.put("avatar", avatarUrl);
        params.put("gender", userInfo.getGender());
        params.put("channel_id", BeautyApplication.getPushChannelId());
        params.put("device_type", "Android");
        HttpReqClient.post("https://api.shop.example/release/api/front/login", params, new BaseJsonHttpResponse(this, 0, this, false));
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object arg0) {
        // Replaces any earlier model, so data from a password attempt does not mix with this QQ
        // sign-in.
        userInfo = new LoginUserModel();
        try {
            // If openid, access_token or expires_in is missing, the parse throws and is only
            // printed, and the QQ path ends without a request.
            JSONObject jObject = new JSONObject(arg0.toString());
            final String openid = jObject.getString("openid");
            final String access_token = jObject.getString("access_token");
            final String expires_in = jObject.getString("expires_in");

            userInfo.setOpenid(openid);
            userInfo.setAccess_token(access_token);
            userInfo.setExpires_in(expires_in);
            // The token is set on the shared Tencent instance before UserInfo is built, because
            // UserInfo reads it through getQQToken.
            BeautyApplication.geTencent().setOpenId(openid);
            BeautyApplication.geTencent().setAccessToken(access_token, expires_in);
            QQToken Qq_token = BeautyApplication.geTencent().getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), Qq_token);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object arg0) {
                    // A null or empty profile result sends nothing.
                    if (arg0 != null && !arg0.toString().isEmpty()) {

                        // Inserts the openid before every closing brace in the profile text; the
                        // result is only printed.
                        String infoWithOpenId = arg0.toString().replace(
                                "}",
                                ",\"openid\":\"" + BeautyApplication.geTencent().getOpenId()
                                        + "\"}");
                        System.out.println("Complete Info ==>> " + infoWithOpenId);

                        try {
                            // Each field parses the profile again. A missing key leaves the
                            // remaining fields unset, but the login request is still sent.
                            userInfo.setAvatar(new JSONObject(arg0.toString())
                                    .getString("figureurl_qq_2"));
                            userInfo.setNickname(new JSONObject(arg0.toString())
                                    .getString("nickname"));
                            userInfo.setGender(new JSONObject(arg0.toString())
                                    .getString("gender"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        loginType = "QQ";
                        // Sends login type code "1" with the openid as the username.
                        sendLoginRequest("1", userInfo.getOpenid(), userInfo.getNickname(), userInfo.getAvatar());

                    }
                }

                @Override
                public void onError(UiError arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError arg0) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled, so a cancelled QQ or registration screen leaves the
        // form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_LOGIN) {
                try {
                    Tencent.handleResultData(data, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 101) {
                if (PrefController.getAccount() != null) {

                    if (StringUtils.isEmpty(PrefController.getAccount().getDefault_id())) {
                        startActivity(new Intent(this, NoDistrictActivity.class));
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Type 0 handles both password and QQ replies. Each field is read with getString, so a reply
     * missing any of them throws JSONException before anything is stored. The districts list comes
     * from a Gson parse of the same reply.
     */
    @Override
    public void resCallBack(int type, JSONObject response) {
        switch (type) {

            case 0:
                if (response != null) {

                    try {
                        userInfo.setCustomer_id(response.getString("customer_id"));
                        userInfo.setAvatar(response.getString("avatar"));
                        userInfo.setNickname(response.getString("nickname"));
                        userInfo.setAge(response.getString("age"));
                        userInfo.setDefault_id(response.getString("default_id"));
                        userInfo.setGender(response.getString("gender"));
                        userInfo.setType(loginType);
                        userInfo.setDefault_name(response.getString("default_name"));

                        LoginUserModel model = new Gson().fromJson(response.toString(), LoginUserModel.class);

                        userInfo.setDistricts(model.getDistricts());
                        // The account is stored before navigating so the next screen can read it
                        // through PrefController.getAccount.
                        PrefController.storageAccount(userInfo);

                        if (StringUtils.isEmpty(userInfo.getDefault_id())) {
                            startActivity(new Intent(this, MyDistrictActivity.class).putExtra("from", 1));
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
