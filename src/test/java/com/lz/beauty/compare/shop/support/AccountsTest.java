package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.order.MyAddressModel;
import com.lz.beauty.compare.shop.support.ui.activity.LoadingActivity;
import com.lz.beauty.compare.shop.support.ui.activity.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.NoDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.RegisterActivity;
import com.lz.beauty.compare.shop.support.ui.activity.UserAgreementActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.PersonalDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.SearchDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.setting.SettingActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

/** Accounts: sign in, register, QQ, WeChat, agreement, personal details, log out. */
public class AccountsTest extends AppRobolectric {

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	@After
	public void noQqUser() {
		Tencent.clearTestUser();
	}

	/** The splash (which runs BeautyApplication.init), then the screen it opens. */
	private static <T extends Activity> T splashTo(Class<T> next) {
		LoadingActivity splash = start(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return follow(splash, next);
	}

	private static String newUser(int... communities) {
		String name = "u" + System.nanoTime();
		String id = api("register", "user_name", name, "password", "secret").optString("customer_id");
		for (int community : communities) {
			api("community/attention", "customer_id", id, "community_id", "" + community);
		}
		return name;
	}

	private static void signIn(LoginActivity login, String name, String password) {
		type(login, R.id.etAccount, name);
		type(login, R.id.etPassword, password);
		click(login, R.id.btnLogin);
	}

	/** Nothing started, nobody signed in, after the main looper has run. */
	private static void stays(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(PrefController.getAccount());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ActivityController<MainActivity> mainOnProfileTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((TabWidget) c.get().findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void wrongPasswordStaysThenGoodCredentialsOpenMain() {
		String name = newUser(1);
		LoginActivity login = splashTo(LoginActivity.class);
		long answered = http().getCompletedTaskCount();
		signIn(login, name, "wrong");
		waitFor(() -> http().getCompletedTaskCount() > answered);
		stays(login);
		assertFalse(login.isFinishing());
		signIn(login, name, "secret");
		follow(login, MainActivity.class);
		assertTrue(requested.toString(), requested.contains("https://api.shop.example/release/api/front/user_login"));
		assertEquals("Login", PrefController.getAccount().getType());
		assertEquals("1", PrefController.getAccount().getDefault_id());
	}

	@Test
	public void signInWithoutDistrictOpensDistrictSearch() {
		String name = newUser();
		LoginActivity login = splashTo(LoginActivity.class);
		signIn(login, name, "secret");
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(1, next[0].getIntExtra("from", 0));
		MyDistrictActivity districts = start(MyDistrictActivity.class, next[0]);
		follow(districts, SearchDistrictActivity.class);
	}

	@Test
	public void registerRefusesTakenNameThenSignsInAndReturnsToLogin() {
		LoginActivity login = splashTo(LoginActivity.class);
		click(login, R.id.tvRegister);
		Intent request = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = start(RegisterActivity.class, request);
		type(register, R.id.etAccount, "demo");
		type(register, R.id.etPassword, "secret");
		click(register, R.id.btnLogin);
		waitForToast("用户名已存在");
		assertNull(PrefController.getAccount());

		String name = "r" + System.nanoTime();
		type(register, R.id.etAccount, name);
		click(register, R.id.btnLogin);
		waitFor(register::isFinishing);
		assertEquals("注册成功！正在自动登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(name, PrefController.getAccount().getNickname());
		assertEquals("Login", PrefController.getAccount().getType());

		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		follow(login, NoDistrictActivity.class);
	}

	@Test
	public void qqSignInStoresQqAccountAndWithoutQqUserNothingChanges() {
		LoginActivity login = splashTo(LoginActivity.class);
		click(login, R.id.loginQQ);
		stays(login);

		String openid = "qq" + System.nanoTime();
		String avatar = "http://api.example/release/images/avatar_demo.png";
		Tencent.setTestUser(openid, "token", "7776000", "小企鹅", avatar, "女");
		click(login, R.id.loginQQ);
		follow(login, MyDistrictActivity.class);
		assertTrue(requested.toString(), requested.contains("https://api.shop.example/release/api/front/login"));
		LoginUserModel account = PrefController.getAccount();
		assertEquals("QQ", account.getType());
		assertEquals(openid, account.getOpenid());
		assertEquals("小企鹅", account.getNickname());
		assertEquals(avatar, account.getAvatar());
		assertEquals("0", account.getGender());
	}

	@Test
	public void weChatWithoutAccountShowsLoginFailedOnReturn() {
		LoadingActivity splash = start(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, next).setup();
		click(c.get(), R.id.loginWX);
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void agreementLoadsServerPageAndPhoneIconDials() throws Exception {
		LoginActivity login = splashTo(LoginActivity.class);
		click(login, R.id.tvUserAgreement);
		UserAgreementActivity agreement = follow(login, UserAgreementActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.wvAgreement)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户服务协议</title>"));
		}

		click(login, R.id.ivCall);
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void startSignsOutExpiredQqAccountAndKeepsValidOne() {
		LoginUserModel user = new LoginUserModel();
		user.setCustomer_id("1");
		user.setType("QQ");
		user.setOpenid("qq-expired");
		user.setAccess_token("token");
		user.setExpires_in("0");
		user.setDefault_id("1");
		user.setDefault_name("阳光花园");
		user.setDistricts(new ArrayList<LoginUserModel.District>());
		PrefController.storageAccount(user);
		splashTo(LoginActivity.class);
		assertEquals("授权已过期，请重新登陆！", ShadowToast.getTextOfLatestToast());
		assertNull(PrefController.getAccount());

		user.setExpires_in("7776000");
		PrefController.storageAccount(user);
		splashTo(MainActivity.class);
		assertEquals("QQ", PrefController.getAccount().getType());
	}

	@Test
	public void personalDetailsSetNicknameSexAgeAndHeaderShowsThem() {
		LoginUserModel account = signInNewUser(1);
		String name = account.getNickname();
		ActivityController<MainActivity> main = mainOnProfileTab();
		main.get().findViewById(R.id.llAccount).performClick();
		PersonalDetailActivity details = follow(main.get(), PersonalDetailActivity.class);
		main.pause();
		assertEquals(name, text(details, R.id.etContacts));
		assertEquals("男", text(details, R.id.tvSex));
		assertEquals("18-25岁", text(details, R.id.tvChooseAge));

		click(details, R.id.tvSex);
		Dialog wheel = ShadowDialog.getLatestDialog();
		wheel.findViewById(R.id.tvConfrim).performClick();
		click(details, R.id.tvChooseAge);
		View w = wheel.findViewById(R.id.wvvWheel);
		float row = 40 * details.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, row, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, row, 0));
		wheel.findViewById(R.id.tvConfrim).performClick();
		assertEquals("女", text(details, R.id.tvSex));
		assertEquals("26-35岁", text(details, R.id.tvChooseAge));

		type(details, R.id.etContacts, "新昵称");
		click(details, R.id.btnFinish);
		waitForToast("资料更新成功");
		assertTrue(requested.toString(), requested.contains("https://api.shop.example/release/api/front/profile/info"));
		assertTrue(details.isFinishing());
		LoginUserModel stored = PrefController.getAccount();
		assertEquals("新昵称", stored.getNickname());
		assertEquals("0", stored.getGender());
		assertEquals("2", stored.getAge());
		assertEquals("新昵称", api("user_login", "user_name", name, "password", "secret").optString("nickname"));

		main.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新昵称", text(main.get(), R.id.tvAccountName));
		assertEquals("26-35岁", text(main.get(), R.id.tvAge));
	}

	@Test
	public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
		signInNewUser(1);
		PersonalDetailActivity details = start(PersonalDetailActivity.class);
		click(details, R.id.civAvatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSel).performClick();
		Intent pick = shadowOf(details).getNextStartedActivity();
		File picked = File.createTempFile("album", ".png");
		Files.write(picked.toPath(), PNG);
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The crop screen writes its answer to the file it was given.
		Intent crop = shadowOf(details).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), PNG);
		shadowOf(details).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitForToast("头像上传成功");
		assertTrue(requested.toString(), requested.contains("https://api.shop.example/release/api/front/profile/avatar"));

		String avatar = PrefController.getAccount().getAvatar();
		assertTrue(avatar, avatar.startsWith("http://api.example/release/uploads/"));
		try (InputStream in = new URL(avatar).openStream()) {
			assertTrue(java.util.Arrays.equals(PNG, in.readAllBytes()));
		}
	}

	@Test
	public void logoutClearsAccountAndAddressAndOpensLogin() {
		signInNewUser(1);
		PrefController.storageAddress(new MyAddressModel.Address());
		ActivityController<MainActivity> main = mainOnProfileTab();
		ListView menu = (ListView) main.get().findViewById(R.id.lvProfile);
		menu.performItemClick(null, 9, 9);
		Intent request = shadowOf(main.get()).getNextStartedActivity();
		SettingActivity settings = start(SettingActivity.class, request);
		click(settings, R.id.btnLogout);
		waitFor(settings::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertNull(PrefController.getAccount());
		assertNull(PrefController.getAddress());

		shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, null);
		follow(main.get(), LoginActivity.class);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
		long sent = http().getTaskCount();
		LoginActivity login = splashTo(LoginActivity.class);
		click(login, R.id.btnLogin);
		assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etAccount, "demo");
		click(login, R.id.btnLogin);
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		stays(login);

		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.btnLogin);
		assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
		type(register, R.id.etAccount, "r" + System.nanoTime());
		click(register, R.id.btnLogin);
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.etPassword, "secret");
		click(register, R.id.cbCheck);
		click(register, R.id.btnLogin);
		assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(register.isFinishing());
		assertEquals(sent, http().getTaskCount());

		signInNewUser(1);
		PersonalDetailActivity details = start(PersonalDetailActivity.class);
		sent = http().getTaskCount();
		type(details, R.id.etContacts, "");
		click(details, R.id.btnFinish);
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(details.isFinishing());
		assertEquals(sent, http().getTaskCount());
	}
}
