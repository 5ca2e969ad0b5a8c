/*
 * Robolectric tests that drive the profile tab, the notice type and notice list screens, push
 * broadcasts, the settings screen, Weibo sharing and the red envelope and points adapters. Most
 * tests sign in a new user and then seed data through api calls made as customer "1", so the new
 * user has comments, replies and an order reply to be told about. Push events reach the app as
 * broadcasts built by push and pushNotice. A notice must be pushed before its type screen is
 * started, because the badges are read when that screen shows. The helpers rows, tap and typeRow
 * wait for a list to fill and then pick rows by adapter position or by their text.
 */
package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.adapter.point.MyExchangeAdapter;
import com.lz.beauty.compare.shop.support.adapter.point.PointsExchangeAdapter;
import com.lz.beauty.compare.shop.support.adapter.red.RedEnvelopeAdapter;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.red.RedPackageModel;
import com.lz.beauty.compare.shop.support.ui.activity.LoadingActivity;
import com.lz.beauty.compare.shop.support.ui.activity.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.CommentsDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.TopicActivity;
import com.lz.beauty.compare.shop.support.ui.activity.notification.NotificationActivity;
import com.lz.beauty.compare.shop.support.ui.activity.notification.NotificationDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.notification.NotificationListActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.AdminApplyActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.OrderActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.PersonalDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.setting.SettingActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.weibo.WeiboShare;
import com.lz.keji.selfbd.support.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile tab, notifications and push, settings, and the calls no screen makes yet. */
public class ProfileNotificationsTest extends AppRobolectric {

	/**
	 * Prefix of the push actions: with "RECEIVE" or "MESSAGE" appended it equals
	 * PushMessageReceiver.ACTION_RECEIVE or ACTION_MESSAGE, the two actions that receiver handles.
	 */
	private static final String PUSH = "com.baidu.android.pushservice.action.";

	private static void push(Intent intent) {
		// Goes through the application, so any receiver registered for the action gets the intent,
		// the same way a real push would arrive.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The condition holds at once, so the test does not wait on any state here; it only makes
		// one waitFor call before the caller goes on.
		waitFor(() -> true);
	}

	private static void pushNotice(int type) {
		// The type travels as JSON in custom_content: type 3 gives {"notice_type_id":3}, which the
		// tests below see as the "回复通知" badge; type 11 gives the "工单回复通知" badge.
		push(new Intent(PUSH + "MESSAGE").putExtra("message", "新通知").putExtra("custom_content", "{\"notice_type_id\":" + type + "}"));
	}

	/** The rows of a list once it holds at least n adapter items. */
	private static ListView rows(Activity a, int id, int n) {
		// Rows are counted without header and footer views. A list with one footer and 11 entries
		// has an adapter count of 12 and passes for n = 11. The child count check also requires at
		// least one row to be laid out.
		waitFor(() -> {
			ListView lv = (ListView) a.findViewById(id);
			return lv != null && lv.getAdapter() != null && lv.getChildCount() > 0
					&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n;
		});
		// Looked up again because the view found inside the lambda is not kept.
		return (ListView) a.findViewById(id);
	}

	/** Scrolls the row into view, then taps it. */
	private static void tap(ListView lv, int position) {
		// getChildAt indexes only the rows on screen, so a row that is off screen is first
		// scrolled to and waited for.
		if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
			lv.setSelection(position);
			waitFor(() -> position >= lv.getFirstVisiblePosition() && position <= lv.getLastVisiblePosition());
		}
		// The child index is the position minus the first visible one: with rows 5 to 9 on screen,
		// position 7 is child 2.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
	}

	/** The notice types screen's row of one type. */
	private static View typeRow(ListView types, String name) {
		// Only laid-out children are searched, so a type row that is scrolled off screen is not
		// found and the call fails.
		for (int i = 0; i < types.getChildCount(); i++) {
			if (texts(types.getChildAt(i)).contains(name)) {
				return types.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void profileTabShowsAccountAndItsNineRowsOpenTheirScreens() {
		// A new user is created and signed in for each test, so the counts and notices seen start
		// from that account's state.
		LoginUserModel user = signInNewUser(1);
		MainActivity main = start(MainActivity.class);
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		ListView lv = rows(main, R.id.lvProfile, 9);
		List<String> shown = new ArrayList<String>();
		// Positions 0 to 9 are rendered with getView, so rows off screen are checked too. Position
		// 0 is the account row with nickname, age and ID, and positions 1 to 9 are the nine menu
		// rows.
		for (int i = 0; i <= 9; i++) {
			shown.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		}
		assertTrue(shown.containsAll(Arrays.asList(user.getNickname(), "18-25岁", "ID:" + user.getCustomer_id(), "通知", "工单", "咨询", "投诉",
				"部门", "我的信息", "话题", "申请版主", "设置")));
		assertEquals(R.drawable.boy, shadowOf(((ImageView) main.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());
		ImageView avatar = (ImageView) main.findViewById(R.id.civAvatar);
		// The avatar counts as loaded once it is a BitmapDrawable that was not created from
		// R.drawable.xt_ico27.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.xt_ico27);

		// Entry k is the screen for list position k + 1. Three rows open OrderActivity and are
		// told apart only by the type extra.
		Class<?>[] screens = { NotificationActivity.class, OrderActivity.class, OrderActivity.class, OrderActivity.class, MyDistrictActivity.class,
				PersonalDetailActivity.class, TopicActivity.class, AdminApplyActivity.class, SettingActivity.class };
		for (int i = 1; i <= 9; i++) {
			tap(lv, i);
			Activity opened = follow(main, screens[i - 1].asSubclass(Activity.class));
			// Positions 2, 3 and 4 must pass type 0, 1 and 2.
			if (i >= 2 && i <= 4) {
				assertEquals(i - 2, opened.getIntent().getIntExtra("type", -1));
			}
		}
	}

	@Test
	public void noticeTypesShowIconsAndEachRowOpensItsScreen() {
		String me = signInNewUser(1).getCustomer_id();
		// The new user posts, customer 1 comments on the post, customer 1 replies to the new
		// user's comment, and the new user's order gets a reply from customer 1. This gives each
		// of the four types at least one entry.
		String post = api("forum/channels/articles/create", "customer_id", me, "channel_id", "1", "content", "我家的猫").optString("article_id");
		api("forum/channels/articles/comments/create", "customer_id", "1", "article_id", post, "content", "好可爱的猫");
		String comment = api("forum/channels/articles/comments/create", "customer_id", me, "article_id", "2", "content", "菜店几点开门").optString("comment_id");
		api("forum/channels/articles/comments/replies/create", "customer_id", "1", "comment_id", comment, "content", "早上七点");
		String order = api("order/submit", "customer_id", me, "community_id", "1", "type", "0", "title", "水管漏水", "description", "厨房水管").optString("order_id");
		api("order/reply", "customer_id", "1", "order_id", order, "content", "师傅下午上门");

		NotificationActivity types = start(NotificationActivity.class);
		ListView lv = rows(types, R.id.lvNotification, 4);
		String[] names = { "管理员通知", "评论通知", "回复通知", "工单回复通知" };
		int[] icons = { R.drawable._1, R.drawable._2, R.drawable._3, R.drawable._11 };
		Class<?>[] screens = { NotificationDetailActivity.class, CommentsDetailActivity.class, FoundDetailActivity.class, OrderDetailActivity.class };
		// For each type, the texts its detail screen must show. Types 1 and 2 show the comment
		// text and the article text, not the notice itself.
		String[][] shows = { { "系统维护通知", "平台将于本周日凌晨2点至4点进行系统维护，期间部分功能暂不可用。", "2024-05-18 09:00" }, { "好可爱的猫" },
				{ "南门新开了一家便民菜店，蔬菜每天早上到货。" }, { "水管漏水" } };
		for (int i = 0; i < 4; i++) {
			View row = typeRow(lv, names[i]);
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.ivItemIcon)).getDrawable()).getCreatedFromResId());
			// Nothing was pushed in this test, so every unread badge must be hidden.
			assertEquals(View.GONE, row.findViewById(R.id.tvItemNotify).getVisibility());
			// This relies on the type rows sitting at positions 0 to 3 in the order of names.
			tap(lv, i);
			NotificationListActivity list = follow(types, NotificationListActivity.class);
			assertEquals(names[i], ((TextView) list.findViewById(R.id.title)).getText().toString());
			tap(rows(list, R.id.lvNotification, 1), 0);
			Activity opened = follow(list, screens[i].asSubclass(Activity.class));
			List<String> want = Arrays.asList(shows[i]);
			waitFor(() -> texts(opened.getWindow().getDecorView()).containsAll(want));
		}
	}

	@Test
	public void noticeListLoadsPageByPageAndPullRefreshes() {
		String me = signInNewUser(1).getCustomer_id();
		String post = api("forum/channels/articles/create", "customer_id", me, "channel_id", "1", "content", "出闲置自行车").optString("article_id");
		// Eleven comments give eleven type 2 notices, more than fit on one page, so the list has
		// to load a second page.
		for (int i = 1; i <= 11; i++) {
			api("forum/channels/articles/comments/create", "customer_id", "1", "article_id", post, "content", "评论" + i);
		}
		NotificationListActivity list = start(NotificationListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class).putExtra("notice_type_id", 2));
		ListView lv = rows(list, R.id.lvNotification, 11);
		// Scrolling to position 11, just past the last entry, makes the list show its end row.
		lv.setSelection(11);
		waitFor(() -> texts(lv).contains("没有更多了"));
		// The adapter holds one more row than there are entries: the "没有更多了" row.
		assertEquals(11, lv.getAdapter().getCount() - 1);
		// the footer row opens nothing
		tap(lv, 11);

		// A twelfth comment is created after the list has loaded, so it only appears if the pull
		// refresh reloads the list.
		api("forum/channels/articles/comments/create", "customer_id", "1", "article_id", post, "content", "评论12");
		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0);
		View refresh = list.findViewById(R.id.rvRefresh);
		long t = SystemClock.uptimeMillis();
		float x = refresh.getWidth() / 2f;
		// A drag from y 20 down to 420, in moves of 40 pixels over 500 ms, is a pull long enough
		// to start a refresh.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int y = 60; y <= 420; y += 40) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 420, 0));
		waitFor(() -> lv.getAdapter().getCount() - 1 == 12);
		// The newest entry is shown first.
		assertTrue(texts(lv.getChildAt(0)).contains("评论12"));
	}

	@Test
	public void pushBindChannelIsSentAtSignInAndMessageRaisesItsTypeCount() {
		// The bind broadcast comes before sign-in, so the channel id is known by the time sign-in
		// runs.
		push(new Intent(PUSH + "RECEIVE").putExtra("errorCode", 0).putExtra("channelId", "ch-42"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured only while signing in. The finally block puts System.out back even if
		// sign-in throws, so later output is not lost.
		System.setOut(new PrintStream(printed, true));
		try {
			signInNewUser(1);
		} finally {
			System.setOut(out);
		}
		// The sign-in request must carry the bound channel as channel_id.
		assertTrue(printed.toString().contains("channel_id=ch-42"));

		pushNotice(3);
		ListView lv = rows(start(NotificationActivity.class), R.id.lvNotification, 4);
		TextView badge = (TextView) typeRow(lv, "回复通知").findViewById(R.id.tvItemNotify);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// A type 3 push raises only its own row's count.
		assertEquals(View.GONE, typeRow(lv, "评论通知").findViewById(R.id.tvItemNotify).getVisibility());
	}

	@Test
	public void unreadCountAddsUpAndOpeningTheTypeResetsIt() {
		signInNewUser(1);
		pushNotice(11);
		pushNotice(11);
		// A controller is kept so the screen can be paused and resumed later in the test.
		ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class).setup();
		ListView lv = rows(c.get(), R.id.lvNotification, 4);
		// Two pushes of type 11 add up to "2".
		assertEquals("2", ((TextView) typeRow(lv, "工单回复通知").findViewById(R.id.tvItemNotify)).getText().toString());
		tap(lv, 3);
		follow(c.get(), NotificationListActivity.class);
		// Opening the type's list stores 0 under the "notification" key "11".
		assertEquals(0, PrefController.loadIntParam("notification", "11"));
		// Pausing and resuming makes the screen show its counts again. The test then waits for the
		// badge to hide, which it does only once the stored count of 0 is read.
		c.pause().resume();
		waitFor(() -> typeRow(lv, "工单回复通知").findViewById(R.id.tvItemNotify).getVisibility() == View.GONE);
	}

	@Test
	public void settingsShowCacheSizeClearItAndOpenServiceSheets() throws Exception {
		File dir = new File(Contants.BEAUTY_PATH);
		// The cache folder is emptied first, so the size shown comes from the one file written
		// here.
		Utils.delete(dir);
		new File(dir, "pic_cache").mkdirs();
		try (FileOutputStream f = new FileOutputStream(new File(dir, "pic_cache/a.png"))) {
			// 2048 bytes are 2048 / 1024 = 2 KB, shown with two decimals as "2.00KB".
			f.write(new byte[2048]);
		}
		SettingActivity settings = start(SettingActivity.class);
		TextView cache = (TextView) settings.findViewById(R.id.tvCache);
		assertEquals("清除缓存（2.00KB）", cache.getText().toString());
		click(settings, R.id.llClearCache);
		assertEquals("清除缓存（0B）", cache.getText().toString());
		// Clearing empties the folder but keeps the folder itself.
		assertTrue(dir.isDirectory() && dir.listFiles().length == 0);

		click(settings, R.id.ivTel);
		Dialog tel = ShadowDialog.getLatestDialog();
		assertTrue(texts(tel.getWindow().getDecorView()).containsAll(Arrays.asList("客服电话", "4001234567")));
		// The first dialog is closed before the QQ dialog is opened.
		tel.dismiss();
		click(settings, R.id.ivQQ);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("客服QQ", "4001234567")));
	}

	@Test
	public void weiboShareFetchesTheImageAndTheStandInCancels() {
		LoadingActivity splash = start(LoadingActivity.class);
		// Two seconds of main looper time let the first screen move on to the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LoginActivity login = follow(splash, LoginActivity.class);
		new WeiboShare().sendMultiMessage(login, "社区服务", "来看看", "http://api.example/release/images/banner_1.png", "http://api.example/");
		// The Weibo share API answers every request with onCancel, posted to the main looper, so
		// the only answer the app can show here is the cancel toast.
		waitForToast("分享已取消！");
	}

	private static RedPackageModel.Gift gift(String amount, String status) {
		// Every field but amount and status is fixed, so the rows differ only in those two.
		RedPackageModel.Gift g = new RedPackageModel.Gift();
		g.title = "新人红包";
		g.min_limin_amount = "满50可用";
		g.valid_date_range = "2024-06-01至2024-06-30";
		g.amount = amount;
		g.status = status;
		return g;
	}

	@Test
	public void redEnvelopeRowsSplitTheAmountAndShowTheStatus() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<RedPackageModel.Gift> gifts = new ArrayList<RedPackageModel.Gift>(
				Arrays.asList(gift("12.50", ""), gift("8", "1"), gift("", "2")));
		RedEnvelopeAdapter adapter = new RedEnvelopeAdapter(a, gifts);
		ListView parent = new ListView(a);
		// For each row, the integer part, the decimal part and the status text, with null meaning
		// the status is hidden. "12.50" splits into "12." and "50", "8" into "8" and "0", and an
		// empty amount into "0." and "0". An empty status hides the label, while "1" and "2" show
		// "已使用" and "已过期".
		String[][] want = { { "12.", "50", null }, { "8", "0", "已使用" }, { "0.", "0", "已过期" } };
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals(want[i][0], ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
			assertEquals(want[i][1], ((TextView) row.findViewById(R.id.tvAmountPoint)).getText().toString());
			TextView status = (TextView) row.findViewById(R.id.tvRedStatus);
			assertEquals(want[i][2] == null ? View.GONE : View.VISIBLE, status.getVisibility());
			if (want[i][2] != null) {
				assertEquals(want[i][2], status.getText().toString());
			}
			assertTrue(texts(row).containsAll(Arrays.asList("新人红包", "满50可用", "2024-06-01至2024-06-30")));
		}
	}

	@Test
	public void pointsAdaptersInflateTheirRows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(a);
		// Both adapters are built from a context alone and still render position 0 with their
		// fixed texts.
		View credit = new PointsExchangeAdapter(a).getView(0, null, parent);
		assertTrue(texts(credit).containsAll(Arrays.asList("积分商品", "兑换")));
		View exchange = new MyExchangeAdapter(a).getView(0, null, parent);
		assertTrue(texts(exchange).containsAll(Arrays.asList("兑换商品", "已兑换")));
	}
}
