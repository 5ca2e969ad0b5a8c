/*
 * Robolectric tests drive the phone tab of MainActivity, the category and search screens and the
 * contact detail, and check the call and QQ sheets and the intents they start. phoneTab signs in a
 * user for a community, opens the tab and waits for the type grid to load. row and count read the
 * lists' laid-out children and adapters, and sheet returns the list in the latest dialog.
 * Communities 1, 2 and 3 give 10, 16 and 3 types, which tests paging by eight.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.phone.PhoneDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.phone.PhoneSearchActivity;
import com.lz.keji.selfbd.support.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The phone directory: types, recommended contacts, category lists, search, detail and the call/QQ sheet. */
public class PhoneDirectoryTest extends AppRobolectric {

	/** Signs a new user in with the given default community and opens the phone tab by its indicator. */
	private static MainActivity phoneTab(int community) {
		// The community decides which types and contacts the tab loads.
		signInNewUser(community);
		MainActivity main = start(MainActivity.class);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Index 1 of the tab indicators is the phone tab.
		tabs.getChildTabViewAt(1).performClick();
		ShadowLooper.idleMainLooper();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gvType);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return main;
	}

	/** The view shown for one row or cell (laid out by the list itself). */
	private static View row(Activity a, int listId, int position) {
		return row((AdapterView<?>) a.findViewById(listId), position);
	}

	private static View row(AdapterView<?> list, int position) {
		ShadowLooper.idleMainLooper();
		// Only visible positions have child views. The position is made relative to the first
		// visible one, and the result is null for rows off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int count(Activity a, int listId) {
		return ((AdapterView<?>) a.findViewById(listId)).getAdapter().getCount();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list of the sheet just opened. */
	private static ListView sheet() {
		// Idling first lets the dialog's list fill before it is read.
		ShadowLooper.idleMainLooper();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (ListView) d.findViewById(R.id.lvPhone);
	}

	private static List<String> list(String... s) {
		return Arrays.asList(s);
	}

	@Test
	public void phoneTabShowsEightTypesThenTheRestAndTheRecommendedContacts() {
		MainActivity main = phoneTab(1);
		// Eight types show first. Load more shows all 10 and then hides itself.
		assertEquals(8, count(main, R.id.gvType));
		assertTrue(shown(main, R.id.tvLoadMore));
		click(main, R.id.tvLoadMore);
		assertEquals(10, count(main, R.id.gvType));
		assertFalse(shown(main, R.id.tvLoadMore));
		assertEquals(list("干洗店"), texts(row(main, R.id.gvType, 9)));

		assertEquals(3, count(main, R.id.lvTui));
		// The three recommended rows differ in whether they have a QQ icon, a phone icon, or both.
		View both = row(main, R.id.lvTui, 0), phoneOnly = row(main, R.id.lvTui, 1), qqOnly = row(main, R.id.lvTui, 2);
		assertEquals(list("平安开锁", "公安备案 24小时上门"), texts(both));
		assertEquals(list("海尔家电维修"), texts(phoneOnly));
		assertEquals(View.VISIBLE, both.findViewById(R.id.ivQQ).getVisibility());
		assertEquals(View.VISIBLE, both.findViewById(R.id.ivPhone).getVisibility());
		assertEquals(View.GONE, phoneOnly.findViewById(R.id.ivQQ).getVisibility());
		assertEquals(View.VISIBLE, phoneOnly.findViewById(R.id.ivPhone).getVisibility());
		assertEquals(View.VISIBLE, qqOnly.findViewById(R.id.ivQQ).getVisibility());
		assertEquals(View.GONE, qqOnly.findViewById(R.id.ivPhone).getVisibility());

		both.findViewById(R.id.ivPhone).performClick();
		// The phone sheet lists each contact name with its number, then a cancel entry.
		assertEquals(list("张师傅", "13800000001", "店面", "01065002001", "取消"), texts(sheet().getRootView()));
		qqOnly.findViewById(R.id.ivQQ).performClick();
		assertEquals(list("客服", "800003", "取消"), texts(sheet().getRootView()));

		phoneOnly.performClick();
		PhoneDetailActivity detail = follow(main, PhoneDetailActivity.class);
		waitFor(() -> texts(detail.findViewById(R.id.tvName)).contains("海尔家电维修"));
	}

	@Test
	public void typeCellListsThatTypesContactsWithoutSearchBar() {
		MainActivity main = phoneTab(1);
		row(main, R.id.gvType, 0).performClick();
		PhoneSearchActivity category = follow(main, PhoneSearchActivity.class);
		assertEquals("开锁换锁", ((TextView) category.findViewById(R.id.title)).getText().toString());
		// Opened from a type cell, the list screen hides the search bar and lists that type's two
		// contacts.
		assertFalse(shown(category, R.id.llSearch));
		waitFor(() -> count(category, R.id.lvPhone) == 2);
		assertEquals("平安开锁", texts(row(category, R.id.lvPhone, 0)).get(0));
		assertEquals("金钥匙锁业", texts(row(category, R.id.lvPhone, 1)).get(0));
	}

	@Test
	public void searchAsksForTextThenListsMatchesByNameOrMark() {
		MainActivity main = phoneTab(1);
		click(main, R.id.actionRight);
		PhoneSearchActivity search = follow(main, PhoneSearchActivity.class);
		assertTrue(shown(search, R.id.llSearch));
		click(search, R.id.btnSearch);
		// An empty search is refused with a toast.
		assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());

		type(search, R.id.etSearch, "疏通");
		click(search, R.id.btnSearch);
		waitFor(() -> count(search, R.id.lvPhone) == 1);
		assertEquals("快通管道", texts(row(search, R.id.lvPhone, 0)).get(0));

		// The second search replaces the first results. It waits for its own first row, then
		// checks that only one remains.
		type(search, R.id.etSearch, "海尔");
		click(search, R.id.btnSearch);
		waitFor(() -> "海尔家电维修".equals(texts(row(search, R.id.lvPhone, 0)).get(0)));
		assertEquals(1, count(search, R.id.lvPhone));
	}

	/** Opens the detail of the n-th recommended contact from the phone tab, once it has loaded. */
	private static PhoneDetailActivity detail(MainActivity main, int n, String name) {
		row(main, R.id.lvTui, n).performClick();
		PhoneDetailActivity detail = follow(main, PhoneDetailActivity.class);
		waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString()));
		return detail;
	}

	@Test
	public void contactDetailShowsWhatItHasAndOpensTheSheets() {
		MainActivity main = phoneTab(1);
		PhoneDetailActivity full = detail(main, 0, "平安开锁");
		assertEquals(list("公安备案 24小时上门"), texts(full.findViewById(R.id.tvMark)));
		assertEquals(list("专业开锁、换锁芯、修保险柜，持证上岗，小区内15分钟到达。"), texts(full.findViewById(R.id.tvDesc)));
		LinearLayout images = (LinearLayout) full.findViewById(R.id.llImages);
		assertTrue(shown(full, R.id.llImages));
		assertEquals(2, images.getChildCount());
		int width = full.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, images.getChildAt(0).getLayoutParams().width);
		// Each image is as wide as the screen and three quarters of that plus 20 high. For
		// example, a width of 480 gives a height of 380.
		assertEquals(width * 3 / 4 + 20, images.getChildAt(0).getLayoutParams().height);

		click(full, R.id.ivQQ);
		assertEquals(list("在线客服", "800001", "取消"), texts(sheet().getRootView()));
		click(full, R.id.ivPhone);
		assertEquals(list("张师傅", "13800000001", "店面", "01065002001", "取消"), texts(sheet().getRootView()));

		PhoneDetailActivity bare = detail(main, 1, "海尔家电维修");
		// A contact without a mark, description or images hides all three views.
		assertFalse(shown(bare, R.id.tvMark));
		assertFalse(shown(bare, R.id.tvDesc));
		assertFalse(shown(bare, R.id.llImages));
	}

	@Test
	public void sheetDialsAPhoneOpensAQqChatAndCancels() {
		MainActivity main = phoneTab(1);
		View contact = row(main, R.id.lvTui, 0);
		// Clears activities started earlier, so the checks below see only what the sheets start.
		shadowOf(main).clearNextStartedActivities();

		contact.findViewById(R.id.ivPhone).performClick();
		ListView phones = sheet();
		// The second phone entry dials its number and dismisses the sheet.
		phones.performItemClick(row(phones, 1), 1, 0);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065002001", dial.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		contact.findViewById(R.id.ivQQ).performClick();
		ListView qq = sheet();
		// The first QQ entry opens a chat intent carrying that QQ number.
		qq.performItemClick(row(qq, 0), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001", chat.getDataString());

		contact.findViewById(R.id.ivQQ).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancel closes the sheet and starts nothing.
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void typesPageByEightAndAnExactMultipleHidesLoadMoreAtTheEnd() {
		// Community 2 has 16 types, an exact multiple of eight. After one load more everything
		// shows and the button hides.
		MainActivity sixteen = phoneTab(2);
		assertEquals(8, count(sixteen, R.id.gvType));
		assertTrue(shown(sixteen, R.id.tvLoadMore));
		click(sixteen, R.id.tvLoadMore);
		assertEquals(16, count(sixteen, R.id.gvType));
		assertFalse(shown(sixteen, R.id.tvLoadMore));

		// Signs out before signing a new user in for community 3, whose 3 types fit on one page
		// with no load more.
		signedOut();
		MainActivity three = phoneTab(3);
		assertEquals(3, count(three, R.id.gvType));
		assertFalse(shown(three, R.id.tvLoadMore));
	}
}
