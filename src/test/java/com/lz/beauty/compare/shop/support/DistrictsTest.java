/*
 * Exercises the district screens against the backend replacement: NoDistrictActivity's add icon
 * and QR scan, SearchDistrictActivity's follow, unfollow and set-default buttons,
 * MyDistrictActivity's list and install mode, and the district switch dialog on MainActivity's
 * title. Tests sign in a fresh user through signInNewUser, optionally following communities, then
 * compare three views of the same state: the rows on screen, the stored account (storedDistricts)
 * and the server's record (serverDistricts), both as comma-separated ids with an asterisk on the
 * default. Helpers such as row and tap poll the list until replies from the HTTP threads have been
 * bound.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.ui.activity.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.NoDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.MyDistrictActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.SearchDistrictActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.widget.scan.ActivityIntegrator;
import com.lz.keji.selfbd.support.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Districts: the first district, search and follow, my districts, switching from the main title. */
public class DistrictsTest extends AppRobolectric {

	/** A signed-in user without a district reopens the app and lands on NoDistrictActivity. */
	private static NoDistrictActivity noDistrict() {
		signInNewUser();
		// A second LoginActivity, started now that the account is stored, must forward to
		// NoDistrictActivity; follow() fails if it starts any other class.
		NoDistrictActivity a = follow(start(LoginActivity.class), NoDistrictActivity.class);
		// Clears intents the new screen started while setting up, so later getNextStartedActivity
		// calls see only what the test itself triggers.
		drain(a);
		return a;
	}

	/** Forgets the screens started so far (the queue of started activities is shared). */
	private static void drain(Activity a) {
		// The loop has no body: each poll removes one recorded intent, and it ends once null comes
		// back.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/** Taps the scan icon and answers the scanner's intent with the text, as Android would. */
	private static void scan(NoDistrictActivity a, String text) {
		click(a, R.id.ivScan);
		// The scan icon must start the ZXing scan action for a result, under ActivityIntegrator's
		// request code; the asserts below fail otherwise.
		ShadowActivity.IntentForResult scanner = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
		assertEquals(ActivityIntegrator.REQUEST_CODE, scanner.requestCode);
		// The scanner intent is also recorded in the plain started-activity queue; removing it
		// here keeps a later follow() from reading the scanner instead of the next screen.
		shadowOf(a).getNextStartedActivity();
		// Delivers the text under the "result" extra to the activity's onActivityResult, with the
		// request code of the recorded scanner intent.
		shadowOf(a).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list shows a row with a text that contains the name and returns it. */
	private static View row(final ListView list, final String name) {
		// A one-element array, because the lambda may only assign into effectively final locals.
		final View[] found = new View[1];
		waitFor(() -> {
			// Each poll also moves the looper 20 ms of fake time, so work the app posts with a
			// short delay gets to run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (int i = 0; i < list.getChildCount(); i++) {
				for (String t : texts(list.getChildAt(i))) {
					// Matching uses contains, so a row matches when any of its texts includes the
					// name; the first such child in layout order wins.
					if (t.contains(name)) {
						found[0] = list.getChildAt(i);
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	private static void tap(ListView list, String name, String button) {
		View row = row(list, name);
		// Both views are tried because the label, not the view id, names the action; the one
		// clicked must be visible and show exactly the wanted text.
		for (int id : new int[] {R.id.tvSetDefault, R.id.tvCancel}) {
			TextView b = (TextView) row.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && button.equals(b.getText().toString())) {
				b.performClick();
				return;
			}
		}
		// The message lists the row's texts, to show which labels were on offer.
		throw new AssertionError(name + " has no " + button + ": " + texts(row));
	}

	private static boolean rowShows(ListView list, String name, String text) {
		return texts(row(list, name)).contains(text);
	}

	/** The server's communities of the user, as "id" or "id*" for the default. */
	private static String serverDistricts(String customerId) {
		// The reply must hold a communities array; without it a is null and a.length() throws.
		JSONArray a = api("community/mine", "customer_id", customerId).optJSONArray("communities");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			// For communities 1 and 2 with 2 as the default, the result is "1,2*".
			s.append(i == 0 ? "" : ",").append(a.optJSONObject(i).optInt("community_id")).append(a.optJSONObject(i).optBoolean("isDefault") ? "*" : "");
		}
		return s.toString();
	}

	/** The stored account's districts in the same form. */
	private static String storedDistricts() {
		StringBuilder s = new StringBuilder();
		// Reads the account anew on each call, so polling it inside waitFor sees what the app
		// stores after a reply.
		for (LoginUserModel.District d : PrefController.getAccount().getDistricts()) {
			s.append(s.length() == 0 ? "" : ",").append(d.district_id).append(d.isDefault ? "*" : "");
		}
		return s.toString();
	}

	@Test
	public void noDistrictAddIconOpensMyDistrictsInInstallModeWithTheSearchOnTop() {
		NoDistrictActivity a = noDistrict();
		click(a, R.id.ivAddDistrict);
		// The add icon finishes NoDistrictActivity while it starts MyDistrictActivity, which in
		// turn opens the search screen by itself.
		assertTrue(a.isFinishing());
		MyDistrictActivity mine = follow(a, MyDistrictActivity.class);
		// A from extra of 1 is what these tests call install mode.
		assertEquals(1, mine.getIntent().getIntExtra("from", 0));
		SearchDistrictActivity search = follow(mine, SearchDistrictActivity.class);
		assertTrue(texts(search.getWindow().getDecorView()).contains("搜索"));
	}

	@Test
	public void scanResultOpensDistrictWithIdOrWithoutOrComplains() {
		NoDistrictActivity a = noDistrict();
		// A text with this prefix and an id leads to my districts and then to the search screen,
		// which must list the district with id 3, 老街坊社区.
		scan(a, "liezhong_keji_xiaoqu:3");
		SearchDistrictActivity search = follow(follow(a, MyDistrictActivity.class), SearchDistrictActivity.class);
		row((ListView) search.findViewById(R.id.llMyDistrict), "老街坊社区");

		a = start(NoDistrictActivity.class);
		drain(a);
		// This second scan text must still open MyDistrictActivity, but with no districtId extra,
		// neither on it nor on the search intent it starts.
		scan(a, "000");
		MyDistrictActivity mine = follow(a, MyDistrictActivity.class);
		assertNull(mine.getIntent().getStringExtra("districtId"));
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(SearchDistrictActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("districtId"));

		a = start(NoDistrictActivity.class);
		drain(a);
		// An unrelated URL may only toast: the screen stays open and nothing is started.
		scan(a, "http://example.com/");
		assertEquals("您扫描的二维码有误 :(", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void searchFollowsUnfollowsAndSetsDefaultKeepingTheAccountInStep() {
		String id = signInNewUser().getCustomer_id();
		SearchDistrictActivity search = start(SearchDistrictActivity.class);
		// An empty search box is refused with a toast before any request is made.
		click(search, R.id.btnSearch);
		assertEquals("请输入部门负责人电话", ShadowToast.getTextOfLatestToast());

		type(search, R.id.etSearch, "花园");
		click(search, R.id.btnSearch);
		ListView list = (ListView) search.findViewById(R.id.llMyDistrict);
		tap(list, "翠湖花园", "关注");
		// Following the first district makes it the default as well: the stored list becomes just
		// "2*" and default_id becomes 2.
		waitFor(() -> "2*".equals(storedDistricts()));
		assertEquals("2", PrefController.getAccount().getDefault_id());
		assertTrue(rowShows(list, "翠湖花园", "默认部门"));

		tap(list, "阳光花园", "关注");
		waitFor(() -> "2*,1".equals(storedDistricts()));
		// 阳光花园's row, bound again to show the default 翠湖花园 as a scrolled list does, sends
		// nothing when its 默认部门 button is tapped
		View recycled = row(list, "阳光花园");
		// The view showing 阳光花园 is bound below to the default district's position, as ListView
		// reuses a scrolled-off view, and its tvCancel is clicked; the pool's task count must not
		// grow.
		int followed = list.getPositionForView(recycled), byDefault = list.getPositionForView(row(list, "翠湖花园"));
		// With the pool idle and its queue empty, getTaskCount can only move if the click below
		// submits a request.
		waitFor(() -> http().getActiveCount() == 0 && http().getQueue().isEmpty());
		long sentBefore = http().getTaskCount();
		list.getAdapter().getView(byDefault, recycled, list).findViewById(R.id.tvCancel).performClick();
		assertEquals(sentBefore, http().getTaskCount());
		// Binds the view back to its own position, so the next tap finds 阳光花园's real buttons.
		list.getAdapter().getView(followed, recycled, list);
		tap(list, "阳光花园", "设为默认");
		// Setting the other district as default moves the asterisk: "2*,1" becomes "2,1*".
		waitFor(() -> "2,1*".equals(storedDistricts()));
		assertEquals("阳光花园", PrefController.getAccount().getDefault_name());

		tap(list, "翠湖花园", "取消关注");
		waitForToast("已取消关注！");
		// Unfollowing district 2, no longer the default, leaves "1*" both in the stored account
		// and on the server, and the search row offers 关注 again.
		waitFor(() -> "1*".equals(storedDistricts()));
		assertEquals("1*", serverDistricts(id));
		waitFor(() -> rowShows(list, "翠湖花园", "关注"));
	}

	@Test
	public void myDistrictsSetsDefaultUnfollowsAndOpensSearch() {
		String id = signInNewUser(1, 2).getCustomer_id();
		MyDistrictActivity mine = start(MyDistrictActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.llMyDistrict);
		// signInNewUser(1, 2) makes community 1 the default, so its row shows 默认部门 and the row of
		// 2 shows 关注部门.
		assertTrue(rowShows(list, "阳光花园", "默认部门"));
		assertTrue(rowShows(list, "翠湖花园", "关注部门"));

		tap(list, "翠湖花园", "设为默认");
		waitFor(() -> rowShows(list, "翠湖花园", "默认部门") && rowShows(list, "阳光花园", "关注部门"));
		// The server keeps the ids in the same order; only the asterisk moves to 2.
		assertEquals("1,2*", serverDistricts(id));
		assertEquals("翠湖花园", PrefController.getAccount().getDefault_name());

		tap(list, "阳光花园", "取消关注");
		waitForToast("已取消关注！");
		// In my districts an unfollowed district's row goes away instead of being relabelled as on
		// the search screen.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("2*", serverDistricts(id));

		click(mine, R.id.actionRight);
		follow(mine, SearchDistrictActivity.class);
	}

	@Test
	public void installModeHidesBackWithoutDistrictsAndRefusesItUntilADefaultExists() {
		signInNewUser();
		// Sign-in without a default opens my districts in install mode.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Read from the application's shadow because the queue of started intents is shared; this
		// is the intent sign-in left there.
		assertEquals(MyDistrictActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("from", 0));
		MyDistrictActivity mine = start(MyDistrictActivity.class, next);
		// With no districts yet, install mode hides the back action; MyDistrictActivity also opens
		// the search screen on its own.
		waitFor(() -> mine.findViewById(R.id.actionLeft).getVisibility() == View.INVISIBLE);
		SearchDistrictActivity search = follow(mine, SearchDistrictActivity.class);

		click(mine, R.id.actionLeft);
		// While no default exists, back is refused with a toast and nothing is started or
		// finished.
		assertEquals("请选择默认部门", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mine).getNextStartedActivity());
		assertFalse(mine.isFinishing());

		type(search, R.id.etSearch, "老街坊");
		click(search, R.id.btnSearch);
		tap((ListView) search.findViewById(R.id.llMyDistrict), "老街坊社区", "关注");
		// In install mode, following the first district makes it the default, here id 3.
		waitFor(() -> "3".equals(PrefController.getAccount().getDefault_id()));
		click(search, R.id.actionLeft);
		// Once a default exists, back from my districts starts MainActivity and finishes itself.
		click(mine, R.id.actionLeft);
		follow(mine, MainActivity.class);
		assertTrue(mine.isFinishing());
	}

	@Test
	public void mainTitleSwitchesTheDefaultDistrictAndReloadsTheTab() {
		String id = signInNewUser(1, 2).getCustomer_id();
		MainActivity main = start(MainActivity.class);
		TextView title = (TextView) main.findViewById(R.id.title);
		assertEquals("阳光花园", title.getText().toString());
		ListView home = (ListView) main.findViewById(R.id.lvHome);
		TextView footer = (TextView) home.findViewById(R.id.description);
		// The home list first loads more than ten rows; selecting the last row again and again
		// pulls further pages until the footer reads 没有更多了.
		waitFor(() -> home.getCount() > 10);
		waitFor(() -> {
			home.setSelection(home.getCount() - 1);
			return "没有更多了".equals(footer.getText().toString());
		});

		// Tapping the title's middle shows a dialog of the followed districts, the default marked
		// with xt_ico33a and the other with xt_ico33.
		click(main, R.id.llMid);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.lvSearch);
		assertEquals(R.drawable.xt_ico33a, shadowOf(((ImageView) row(list, "阳光花园").findViewById(R.id.ivSel)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.xt_ico33, shadowOf(((ImageView) row(list, "翠湖花园").findViewById(R.id.ivSel)).getDrawable()).getCreatedFromResId());

		// The app's requests run one at a time, and the notices request waits until the home
		// reply has been handled, as when that reply comes first.
		ThreadPoolExecutor pool = http();
		// Three permits let the default switch, the district list and the home request through;
		// any fourth task blocks in beforeExecute until the gate is released, holding back the
		// notices request.
		Semaphore gate = new Semaphore(3); // the default switch, the district list, the home request
		// One thread with an unbounded queue runs the requests strictly in the order they were
		// submitted.
		ThreadPoolExecutor oneByOne = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				gate.acquireUninterruptibly();
			}
		};
		// Swapped in before the click, so every request from the switch passes the gate; the
		// finally block puts the original pool back.
		client().setThreadPool(oneByOne);
		try {
			row(list, "翠湖花园").performClick();
			assertFalse(dialog.isShowing());
			// Three completed tasks means the permitted requests are done while any later one
			// still waits at the gate.
			waitFor(() -> oneByOne.getCompletedTaskCount() == 3);
			waitFor(() -> "翠湖花园".equals(title.getText().toString()));
			// More permits than requests remain, so nothing stays blocked from here on.
			gate.release(100);
			assertEquals("1,2*", serverDistricts(id));
			// the new district's first page replaces the old district's notices
			JSONArray expected = api("annunciate/list", "page", "1", "community_id", "2").optJSONArray("annunciate");
			// getCount() minus 2 leaves out position 0 and the footer, the same range the loop
			// below reads, from 1 to count - 2.
			waitFor(() -> oneByOne.getActiveCount() == 0 && oneByOne.getQueue().isEmpty() && home.getCount() - 2 >= expected.length());
			List<String> shown = new ArrayList<String>();
			for (int i = 1; i < home.getCount() - 1; i++) {
				shown.add(((HomeModel.Annunciate) home.getItemAtPosition(i)).content);
			}
			List<String> wanted = new ArrayList<String>();
			for (int i = 0; i < expected.length(); i++) {
				wanted.add(expected.optJSONObject(i).optString("content"));
			}
			assertTrue(wanted.get(0).startsWith("小区门禁系统本周升级"));
			// Equal lists in equal order show that the old district's notices were replaced rather
			// than appended to.
			assertEquals(wanted, shown);
		} finally {
			// Released again here so a failed assertion cannot leave the single thread blocked
			// when oneByOne is shut down.
			gate.release(100);
			client().setThreadPool(pool);
			oneByOne.shutdown();
		}
	}
}
