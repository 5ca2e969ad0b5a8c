/*
 * Checks where the splash screen leads depending on the account stored in preferences: with no
 * account it opens login, with an empty default district it opens NoDistrictActivity, and with a
 * default it opens MainActivity. Each test seeds PrefController through storeAccount before the
 * splash starts, moves the main looper two seconds of fake time so the splash's delayed step
 * fires, then lets follow() check the started activity's class.
 */
package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.ui.activity.LoadingActivity;
import com.lz.beauty.compare.shop.support.ui.activity.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.NoDistrictActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

/** The start job: the splash leads, after its two seconds, to the screen the stored account calls for. */
public class AppStartTest extends AppRobolectric {

	/**
	 * Writes an account straight into preferences without the backend; its district list is empty,
	 * so only default_id and default_name decide the splash's choice.
	 */
	private static void storeAccount(String defaultId, String defaultName) {
		LoginUserModel user = new LoginUserModel();
		user.setCustomer_id("1");
		user.setType("Login");
		user.setNickname("demo");
		user.setDefault_id(defaultId);
		user.setDefault_name(defaultName);
		user.setDistricts(new ArrayList<LoginUserModel.District>());
		PrefController.storageAccount(user);
	}

	private static <T extends android.app.Activity> T splashTo(Class<T> next) {
		LoadingActivity splash = start(LoadingActivity.class);
		// idleFor advances the looper's clock and runs whatever the splash posted with a delay of
		// up to two seconds, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return follow(splash, next);
	}

	@Test
	public void withoutAccountSplashOpensLogin() {
		LoginActivity login = splashTo(LoginActivity.class);
		assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
	}

	@Test
	public void withoutDefaultDistrictSplashOpensNoDistrict() {
		storeAccount("", "");
		splashTo(NoDistrictActivity.class);
	}

	@Test
	public void withDefaultDistrictSplashOpensMainWithFourTabs() {
		storeAccount("1", "阳光花园");
		MainActivity main = splashTo(MainActivity.class);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		assertEquals(4, tabs.getTabCount());
		assertEquals("阳光花园", ((TextView) main.findViewById(R.id.title)).getText().toString());
	}
}
