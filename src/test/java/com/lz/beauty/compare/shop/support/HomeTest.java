/*
 * Robolectric tests drive the main screen's home tab through its real views. Each test signs in a
 * new user, starts MainActivity and waits for the banners and the notice list. It then clicks,
 * drags or scrolls and checks the started intents, dialogs, toasts and view state. The helpers
 * inject touch events through the window and idle the main looper after each step, so handlers run
 * before any assertion. One test captures System.out to see which pages were requested, and
 * another finds the banner threads by reflection.
 */
package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.http.response.BaseJsonHttpResponse;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.OrderSubmitActivity;
import com.lz.beauty.compare.shop.support.ui.activity.PicturePreviewActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.FoundDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.found.HomeDetailActivity;
import com.lz.keji.selfbd.support.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The home tab: banners, the property menu, the notice list, a notice's detail and its pictures. */
public class HomeTest extends AppRobolectric {

	/** Signs a new user in with the given default district and opens the home tab with its first page. */
	private static MainActivity home(int community) {
		signInNewUser(community);
		MainActivity main = start(MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.bannerPager);
		// The notice count is the adapter count minus 2, as the tests below use it, so more than 2
		// means at least one notice is shown; a footer that already says there is no more also
		// ends the wait.
		waitFor(() -> banner.getAdapter().getCount() > 0 && list(main).getCount() > 2 || "没有更多了".equals(footer(main)));
		// getNextStartedActivity removes each intent as it returns it, so the loop empties the
		// queue and later clicked() calls see only their own starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the sign-in's own start of this screen
		}
		return main;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lvHome);
	}

	private static String footer(Activity a) {
		// The footer reads "正在加载…" while more pages may come and "没有更多了" once a page came back
		// empty.
		return ((TextView) list(a).findViewById(R.id.description)).getText().toString();
	}

	/** A finger dragged slowly over the view (window coordinates), so the list scrolls without a fling. */
	private static void drag(View v, float fromY, float toY) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The drag runs down the horizontal centre of the view.
		float x = at[0] + v.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, at[1] + fromY);
		// Ten moves 20 ms apart step evenly from fromY to toY; for 300 to 50, move 5 is at top +
		// 175.
		for (int i = 1; i <= 10; i++) {
			touch(v, t, t + i * 20, MotionEvent.ACTION_MOVE, x, at[1] + fromY + (toY - fromY) * i / 10);
		}
		// The finger then holds still at toY for 200 ms and lifts 200 ms later, so the release
		// speed is near zero and no fling follows.
		touch(v, t, t + 500, MotionEvent.ACTION_MOVE, x, at[1] + toY);
		touch(v, t, t + 700, MotionEvent.ACTION_UP, x, at[1] + toY);
	}

	private static void touch(View v, long down, long time, int action, float x, float y) {
		((Activity) v.getContext()).getWindow().injectInputEvent(MotionEvent.obtain(down, time, action, x, y, 0));
		// Idling after each event lets the list handle it before the next one arrives.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the notice list down, page after page, until its footer says there is no more. */
	private static void scrollToEnd(MainActivity main) {
		// At most 30 drags, so a footer that never changes fails in the final wait instead of
		// looping forever.
		for (int i = 0; i < 30 && !"没有更多了".equals(footer(main)); i++) {
			drag(list(main), 300, 50);
			waitFor(() -> true);
		}
		waitFor(() -> "没有更多了".equals(footer(main)));
	}

	/** The notice row at index i of the list data, scrolled into view. */
	private static View row(MainActivity main, int i) {
		ListView lv = list(main);
		// Adapter position 0 is the header row, so data index i sits at position i + 1.
		lv.setSelection(i + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A ListView only has children for visible rows, so the index is taken relative to the
		// first visible position; for i = 5 with position 6 first, this is child 0.
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	private static Intent clicked(Activity a, View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void bannerTurnsAndPropertyMenuOpensOrdersAndPhones() {
		MainActivity main = home(1);
		ViewPager banner = (ViewPager) main.findViewById(R.id.bannerPager);
		assertEquals(3, banner.getAdapter().getCount());
		// The first banner page's tag holds its image URL.
		assertTrue(((String) banner.getChildAt(0).getTag()).endsWith("/banner_1.png"));
		// This waits for the banner to turn by itself, away from page 0.
		waitFor(() -> banner.getCurrentItem() != 0);

		int[] menus = {R.id.llMenuOne, R.id.llMenuTwo, R.id.llMenuThree};
		// Each of the first three menus opens the order screen with a "type" extra equal to its
		// index, 0 to 2.
		for (int type = 0; type < 3; type++) {
			Intent order = clicked(main, main.findViewById(menus[type]));
			assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
			assertEquals(type, order.getIntExtra("type", -1));
		}
		// The fourth menu opens a dialog sheet listing the property office and its phone.
		click(main, R.id.llMenuFour);
		List<String> sheet = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(sheet.toString(), sheet.contains("物业服务中心") && sheet.contains("01065001002"));
	}

	@Test
	public void withoutPropertyTheMenuOpensThePhonesSheet() {
		// District 3 has no property service, so its menus fall back to the phones sheet.
		MainActivity main = home(3);
		// the kept reply of an earlier district shows first, until this district's reply arrives
		waitFor(() -> main.findViewById(R.id.llHasWY).getVisibility() == View.GONE);
		assertTrue(main.findViewById(R.id.llMenuOne).isShown());
		for (int id : new int[] {R.id.llMenuOne, R.id.llMenuTwo, R.id.llMenuThree}) {
			// No activity starts; the sheet is dismissed so that the next pass reads a new latest
			// dialog.
			assertEquals(null, clicked(main, main.findViewById(id)));
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertTrue(sheet.isShowing());
			assertTrue(texts(sheet.getWindow().getDecorView()).contains("居委会"));
			sheet.dismiss();
		}
	}

	@Test
	public void noticesLoadTenAPageAsScrolledAndStopAtTheFirstEmptyPage() {
		PrintStream out = System.out;
		ByteArrayOutputStream requests = new ByteArrayOutputStream();
		// Autoflush, so every printed line reaches the buffer before it is read after the finally.
		System.setOut(new PrintStream(requests, true));
		try {
			MainActivity main = home(1);
			// The first page holds 10 notices.
			assertEquals(10, list(main).getAdapter().getCount() - 2);
			assertEquals("正在加载…", footer(main));
			scrollToEnd(main);
			// Scrolling to the end added 2 more, for 12 in all.
			assertEquals(12, list(main).getAdapter().getCount() - 2);
			assertEquals(View.GONE, list(main).findViewById(R.id.progress_bar).getVisibility());
			// One more drag after the end must not request another page.
			drag(list(main), 300, 50);
			waitFor(() -> true);
		} finally {
			// Restoring stdout in finally keeps later tests printing normally, even when an
			// assertion fails.
			System.setOut(out);
		}
		String log = requests.toString();
		assertTrue(log.contains("page=2") && log.contains("page=3"));
		// Page 3 was requested and came back empty, so loading stops there.
		assertFalse(log.contains("page=4"));
	}

	@Test
	public void returnTopScrollsUpAndPullToRefreshReloads() {
		MainActivity main = home(1);
		scrollToEnd(main);
		View returnTop = main.findViewById(R.id.rlReturnTop);
		// The return-top button shows once the list has scrolled away from the top.
		assertEquals(View.VISIBLE, returnTop.getVisibility());
		click(main, R.id.rlReturnTop);
		// Two seconds of looper time let the scroll back to the top finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, list(main).getFirstVisiblePosition());
		assertEquals(View.GONE, returnTop.getVisibility());

		View refresh = main.findViewById(R.id.rvRefresh);
		// Dragging down from near the top pulls to refresh.
		drag(refresh, 50, 350);
		// The refresh reloads only the first page of 10 and shows the property notice line first.
		waitFor(() -> list(main).getAdapter().getCount() - 2 == 10 && "正在加载…".equals(footer(main))
				&& texts(refresh).get(0).equals("物业服务已开通，可在线报修、咨询、投诉"));
	}

	@Test
	public void lastHomeReplyIsShownOnTheNextStartBeforeTheNetworkAnswers() throws Exception {
		// The first start keeps its home reply for the next start.
		home(1);
		offline();
		MainActivity again = start(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		// The banners come from the kept reply, since no request can succeed offline.
		assertEquals(3, ((ViewPager) again.findViewById(R.id.bannerPager)).getAdapter().getCount());
		// the unsent requests fail, so the progress bar they showed is hidden again
		assertEquals(View.GONE, again.actionProgress.getVisibility());
		// a thread without a Looper is told of the failure too, and its toast does not throw
		ShadowToast.reset();
		// The reply starts non-null, so assertNull proves the callback ran and was given null.
		Object[] reply = { "none" };
		// FutureTask.get rethrows anything the request threw as an ExecutionException, so a toast
		// that throws on this thread fails the test.
		FutureTask<Void> request = new FutureTask<Void>(() -> HttpReqClient.get("http://api.example/",
				new BaseJsonHttpResponse(again.getApplicationContext(), 0, (type, response) -> reply[0] = response, false)), null);
		new Thread(request).start();
		request.get();
		assertNull(reply[0]);
		// The main looper is idled before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeRowOpensByItsType() {
		MainActivity main = home(1);
		// Notice 0 opens the notice detail screen, and the article id goes along as a string
		// extra.
		Intent notice = clicked(main, row(main, 0));
		assertEquals(HomeDetailActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("1", notice.getStringExtra("article_id"));
		// Notice 3 opens the post detail screen instead.
		Intent post = clicked(main, row(main, 3));
		assertEquals(FoundDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1", post.getStringExtra("article_id"));
		// Notice 4 carries a link and opens it with ACTION_VIEW.
		Intent url = clicked(main, row(main, 4));
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://api.example/release/api/front/service_agreement", url.getDataString());
	}

	@Test
	public void noticeDetailShowsAuthorPostAndItsPicture() {
		MainActivity main = home(1);
		row(main, 0).performClick();
		HomeDetailActivity detail = follow(main, HomeDetailActivity.class);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tvName)).getText().length() > 0);
		// `requested` holds the URLs requested so far.
		assertTrue(requested.toString(), requested.contains("https://api.sample-host.example/release/api/front/annunciate/detail"));
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("物业小助手", "26-35岁", "男", "关于小区停水的通知",
				"因市政管网改造，5月22日8:00至18:00全小区停水，请提前储水。", "2024-05-20 09:00")));
		// A male author gets the boy background on the sex badge.
		assertEquals(R.drawable.boy, shadowOf(detail.findViewById(R.id.tvSex).getBackground()).getCreatedFromResId());
		// A single picture shows as one wide image, and the picture group stays hidden.
		assertTrue(detail.findViewById(R.id.ivHorizontal).isShown());
		assertFalse(detail.findViewById(R.id.llPicGroup).isShown());

		detail.findViewById(R.id.ivHorizontal).performClick();
		PicturePreviewActivity preview = follow(detail, PicturePreviewActivity.class);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
		// The preview holds only that picture and opens on it.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void previewPagesThroughTheNoticePicturesFromTheTappedOne() {
		MainActivity main = home(1);
		row(main, 5).performClick();
		HomeDetailActivity detail = follow(main, HomeDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.llPicGroup).isShown());
		assertTrue(detail.findViewById(R.id.ivPicTwo).isShown());
		// Notice 5 has two pictures; the third slot is INVISIBLE, not GONE, so the row keeps its
		// layout.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.ivPicThree).getVisibility());
		assertFalse(detail.findViewById(R.id.tvHasNum).isShown());

		detail.findViewById(R.id.ivPicTwo).performClick();
		PicturePreviewActivity preview = follow(detail, PicturePreviewActivity.class);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The second picture was tapped, so the preview opens on page 1.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aRowReusedForTwoPicturesShowsNoThirdPicture() {
		MainActivity main = home(1);
		ListView lv = list(main);
		// notice 4 has four pictures, notice 6 two
		View row = lv.getAdapter().getView(4, null, lv);
		ImageView third = (ImageView) row.findViewById(R.id.ivThree);
		assertTrue(third.getDrawable() != null);
		// That row is passed back as convertView, so it is rebound for notice 6.
		lv.getAdapter().getView(6, row, lv);
		// lets a load still on its way for the first item finish
		long until = System.currentTimeMillis() + 1000;
		// A second of wall-clock time passes before the check.
		waitFor(() -> System.currentTimeMillis() > until);
		// The third picture of the reused row must be cleared.
		assertNull(third.getDrawable());
	}

	@Test
	public void menuTappedBeforeAnyHomeReplyDoesNothing() {
		signInNewUser(1);
		// Going offline before the start means no home reply ever arrives.
		offline();
		try {
			MainActivity main = start(MainActivity.class);
			while (shadowOf(main).getNextStartedActivity() != null) {
				// the sign-in's own start of this screen
			}
			// An order menu and the phones menu both start nothing without a reply.
			for (int id : new int[] {R.id.llMenuOne, R.id.llMenuFour}) {
				assertNull(clicked(main, main.findViewById(id)));
			}
		} finally {
			// The finally puts the network back even when an assertion fails.
			online();
		}
	}

	/** The live banner threads of the home tab of the screen. */
	private static List<Thread> bannerThreads(Activity a) throws Exception {
		List<Thread> out = new ArrayList<Thread>();
		// The keys of getAllStackTraces are all the live threads.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("HomeOneFragment$BannerThread")) {
				// this$0 is the field through which an inner-class instance holds its enclosing
				// instance, here the fragment.
				Field home = t.getClass().getDeclaredField("this$0");
				home.setAccessible(true);
				// Only this screen's threads are kept, since other screens' threads may still be
				// alive.
				if (((Fragment) home.get(t)).getActivity() == a) {
					out.add(t);
				}
			}
		}
		return out;
	}

	@Test
	public void bannerThreadOfAStopEndsThoughTheScreenResumesWithinItsSleep() throws Exception {
		signInNewUser(1);
		// setup() runs create, start and resume, which starts the first banner thread.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			Thread first = bannerThreads(c.get()).get(0);
			// A quick stop and resume starts a new thread while the first one is still asleep.
			c.pause().stop().restart().resume();
			// For a moment two threads are alive, the old one and the new one.
			assertEquals(2, bannerThreads(c.get()).size());
			first.join(5000);
			// The old thread ends on its own within five seconds.
			assertFalse(first.isAlive());
			// This waits until http() reports no active tasks.
			waitFor(() -> http().getActiveCount() == 0);
		} finally {
			// Destroying in finally keeps this screen's threads from running into later tests.
			c.pause().stop().destroy();
		}
	}
}
